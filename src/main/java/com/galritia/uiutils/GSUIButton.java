/*
 * Makes a button background show its state: each non-null background set on the view is wrapped in
 * a one-layer ButtonStateDrawable. On each state change the wrapper darkens the layer with a color
 * filter while pressed and lowers its alpha while not enabled.
 */
package com.galritia.uiutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.galritia.service.GSLogger;

/**
 * Button whose background drawable reacts to the pressed and enabled states.
 */

public class GSUIButton extends androidx.appcompat.widget.AppCompatButton {

    public GSUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSUIButton(Context context) {
        super(context);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        GSLogger.log("gsuiicon setBackgroundDrawable");
        // A null background is passed on unwrapped, which clears it.
        if (drawable != null) {
            super.setBackgroundDrawable(new ButtonStateDrawable(drawable));
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }

    private static class ButtonStateDrawable extends LayerDrawable {
        /**
         * Scales each color channel by 0xCC out of 0xFF, so white draws as about 204 per channel;
         * the add value 1 reaches blue only.
         */
        protected ColorFilter pressedColorFilter = new LightingColorFilter(Color.LTGRAY, 1);
        protected int disabledAlpha = 100;
        protected int enabledAlpha = 255;

        public ButtonStateDrawable(Drawable layer) {
            super(new Drawable[]{layer});
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean enabled = false;
            boolean pressed = false;

            // Any state missing from the array counts as off, so an empty array gives no filter
            // and alpha 100.
            for (int state : states) {
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;
            }

            // Mutates first so the filter and alpha do not reach other drawables sharing this
            // one's state.
            mutate();

            if (pressed)
                setColorFilter(pressedColorFilter);
            else
                setColorFilter(null);

            setAlpha(enabled ? enabledAlpha : disabledAlpha);

            invalidateSelf();

            return super.onStateChange(states);
        }
    }
}
