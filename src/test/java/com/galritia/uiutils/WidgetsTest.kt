/*
 * Checks the custom widgets' drawing and input behaviour with native graphics. A button or icon
 * wraps its drawable in a LayerDrawable: pressing puts a LightingColorFilter on the first layer,
 * and disabling drops the alpha. Other tests cover a tooltip that follows a lifecycle, a text view
 * sized to its widest line, an edit text's delete hook, the QR overlay's focus square and one
 * error's message and data.
 */
package com.galritia.uiutils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import com.galritia.galritia.GSQRCodeOverlayFocusArea
import com.galritia.galritia.R
import com.galritia.uiutils.list.elements.GSEditText
import com.galritia.viewdata.GSPurchaseNotAllowedInLocationException
import kotlin.math.ceil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Returns null when the first layer has no LightingColorFilter, which is how the tests see the
     * unpressed state.
     */
    private fun pressedMultiply(wrap: LayerDrawable) =
        (wrap.getDrawable(0).colorFilter as? LightingColorFilter)?.colorMultiply

    @Test fun buttonDarkensWhenPressedAndFadesWhenDisabled() {
        val button = GSUIButton(context)
        button.background = GradientDrawable()
        // The cast holds only because setting a background on GSUIButton replaces it with a
        // LayerDrawable around the given one.
        val wrap = button.background as LayerDrawable
        button.isPressed = true
        // Pressing multiplies by light grey at full alpha 255. Disabled and unpressed, the filter
        // is gone and alpha is 100, and enabling again restores 255.
        assertEquals(Color.LTGRAY, pressedMultiply(wrap))
        assertEquals(255, wrap.alpha)
        button.isPressed = false
        button.isEnabled = false
        assertNull(pressedMultiply(wrap))
        assertEquals(100, wrap.alpha)
        button.isEnabled = true
        assertEquals(255, wrap.alpha)
    }

    @Test fun iconWrapsImagesAndBackgroundsUnlessOverridden() {
        val icon = GSUIIcon(context)
        icon.setImageResource(R.drawable.ic_flash_on)
        val wrap = icon.drawable as LayerDrawable
        icon.isPressed = true
        // An icon presses to dark grey, darker than a button's light grey.
        assertEquals(Color.DKGRAY, pressedMultiply(wrap))
        icon.isEnabled = false
        assertNull(pressedMultiply(wrap))
        assertEquals(100, wrap.alpha)
        icon.isEnabled = true
        assertEquals(255, wrap.alpha)
        // Clearing the image leaves no drawable rather than an empty wrapper.
        icon.setImageDrawable(null)
        assertNull(icon.drawable)

        icon.background = GradientDrawable()
        assertTrue(icon.background is LayerDrawable)
        val plain = GradientDrawable()
        // Once the override is on, a new background is kept as the same object, not wrapped.
        icon.setOverrideGalritiaDrawable(true)
        icon.background = plain
        assertSame(plain, icon.background)
    }

    @Test fun toolTipDismissesItsPopupWhenTheScreenPauses() {
        var dismissed = false
        val popup = object : PopupWindow() {
            override fun dismiss() { dismissed = true }
        }
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The tooltip observes the activity's lifecycle. Pausing the activity must call dismiss on
        // its popup, which the anonymous subclass records.
        screen.get().lifecycle.addObserver(GSUIToolTip(popup))
        screen.pause()
        assertTrue(dismissed)
    }

    @Test fun tightTextViewShrinksToItsWidestLine() {
        val view = TightTextView(context)
        view.text = "Tight text wraps into two lines here"
        // The width is at most 200 px, and 0 as a spec means an unspecified height. The text wraps
        // into two lines, and the view must then report the ceiling of its widest line instead of
        // the width it was allowed.
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST), 0)
        val layout = view.layout
        assertEquals(2, layout.lineCount)
        val widest = maxOf(layout.getLineWidth(0), layout.getLineWidth(1))
        // Keeping the widest line below 199 makes the shrink distinguishable from the full 200.
        assertTrue(widest < 199)
        assertEquals(ceil(widest).toInt(), view.measuredWidth)
    }

    @Test fun editTextTellsDeleteListenerAndStillDeletes() {
        val edit = GSEditText(context)
        edit.setText("ab")
        edit.setSelection(2)
        var told = 0
        edit.setDelegate { told++ }
        // Deleting one character before the cursor through the input connection must call the
        // delegate once and still remove the "b".
        edit.onCreateInputConnection(EditorInfo())!!.deleteSurroundingText(1, 0)
        assertEquals(1, told)
        assertEquals("a", edit.text.toString())
    }

    @Test fun overlayFocusRectIsCentredSquareBetween230And500dp() {
        // Lays the overlay out at the given size and top offset, draws it once, then reads the
        // focus rect.
        fun focus(w: Int, h: Int, top: Int = 0) = GSQRCodeOverlayFocusArea(context).run {
            layout(0, top, w, top + h)
            draw(Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)))
            getFocusRect()
        }
        // At 300x600 the square is 230 wide and centred: left (300-230)/2=35, top (600-230)/2=185.
        // A top offset of 56 gives the same rect, so it is in view coordinates. At 400x600 it is
        // 280 wide. At 1000x1600 it is 500 wide, centred on (500, 800).
        assertEquals(RectF(35f, 185f, 265f, 415f), focus(300, 600))
        assertEquals(RectF(35f, 185f, 265f, 415f), focus(300, 600, top = 56))
        assertEquals(RectF(60f, 160f, 340f, 440f), focus(400, 600))
        assertEquals(RectF(250f, 550f, 750f, 1050f), focus(1000, 1600))
    }

    @Test fun purchaseNotAllowedNamesTheLocationAndHidesRetryAndCode() {
        // The message names the given location, and the error data turns off both retry and the
        // shown error code.
        val error = GSPurchaseNotAllowedInLocationException("Atlantis")
        assertEquals("Purchases are not allowed in Atlantis.", error.getErrorMessage())
        assertEquals(false, error.getErrorData()!!["isRetryEnabled"])
        assertEquals(false, error.getErrorData()!!["showErrorCode"])
    }
}
