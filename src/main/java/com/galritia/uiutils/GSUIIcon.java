package com.galritia.uiutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Class handles the different drawable states for an image view.
 * If drawable is enabled and pressed then it applies pressed color filter.
 * If drawable is only enabled then it set the default image color, no color filter to apply
 * If drawable is not enabled then it removes the color filter and applies alpha to the image.
 */

public class GSUIIcon extends AppCompatImageView {
    private Context context;
    private boolean overrideDrawable = false;

    public GSUIIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GSUIIcon(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // With overrideDrawable set, a background is applied unwrapped, without state effects.
        // setImageDrawable wraps whatever the flag says.
        if (drawable != null && !overrideDrawable) {
            super.setBackgroundDrawable(new IconStateDrawable(drawable));
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Every image drawable is wrapped in IconStateDrawable; null clears the image.
        super.setImageDrawable(drawable != null ? new IconStateDrawable(drawable) : null);
    }

    @Override
    public void setImageResource(int resourceId) {
        // Loads the drawable through this view's context, then goes through setImageDrawable so
        // that it also gets wrapped.
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        setImageDrawable(drawable);
    }

    public void setOverrideGalritiaDrawable(boolean overrideDrawable) {
        this.overrideDrawable = overrideDrawable;
    }

    /**
     * Class to handle each state of the drawable with the specific changes
     */

    private static class IconStateDrawable extends LayerDrawable {
        /**
         * Multiplies each channel by dark grey and adds 1, so the icon darkens noticeably while
         * pressed.
         */
        protected ColorFilter pressedColorFilter = new LightingColorFilter(Color.DKGRAY, 1);
        /**
         * A disabled icon is drawn at 100 out of 255 alpha, about 39 percent.
         */
        protected int disabledAlpha = 100;

        public IconStateDrawable(Drawable layer) {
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

            // States that are absent count as false. An empty array is treated as disabled.
            for (int state : states) {
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;
            }

            // mutate() stops the filter and alpha change from reaching other drawables that share
            // the same resource.
            mutate();
            // Pressed only darkens the icon while it is enabled. A pressed but disabled icon gets
            // the disabled treatment.
            if (enabled && pressed)
                setColorFilter(pressedColorFilter);
            else if (!enabled) {
                setColorFilter(null);
                setAlpha(disabledAlpha);
            } else
                setColorFilter(null);
            // An enabled icon is opaque again after being disabled.
            if (enabled)
                setAlpha(255);

            invalidateSelf();

            return super.onStateChange(states);
        }
    }
}
