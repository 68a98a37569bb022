package com.galritia.uiutils

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import kotlin.math.roundToInt

/** Typefaces, text sizes and dimensions; design sizes are given at twice their dp size. */
object FontUtils {
    enum class FontFace(val weight: Int) {
        /**
         * The weight is a 100 to 1000 value passed to Typeface.create.
         */
        TypeFace_OpenSans_300(300),
        TypeFace_OpenSans_500(500)
    }

    enum class DeviceType { PHONE, TABLET }

    /**
     * Creating a typeface by weight needs API level 28 or later.
     */
    @JvmStatic fun typefaceFor(face: FontFace): Typeface = Typeface.create(Typeface.SANS_SERIF, face.weight, false)

    @JvmStatic fun applyFont(view: TextView, face: FontFace, context: Context) {
        view.typeface = typefaceFor(face)
    }

    /** A design text size as the size to show, following the user's font scale. */
    @JvmStatic fun scaledTextSize(size: Float): Float = size / 2 * Resources.getSystem().configuration.fontScale

    /** Dp as whole pixels. */
    @JvmStatic fun dimensionInPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).roundToInt()

    /**
     * Tablet means a smallest width of 600dp or more, so rotating the device does not change it.
     */
    @JvmStatic fun deviceTypeOf(context: Context): DeviceType =
        if (context.resources.configuration.smallestScreenWidthDp >= 600) DeviceType.TABLET else DeviceType.PHONE
}
