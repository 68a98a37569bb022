/*
 * Makes a text view that wraps onto several lines shrink its measured width to its widest line,
 * dropping the blank space the wrapped layout leaves at the right; single-line text keeps the
 * normal measurement.
 */
package com.galritia.uiutils

import android.content.Context
import android.text.Layout
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import kotlin.math.ceil

class TightTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatTextView(context, attrs, defStyle) {
    private fun measureMaxLineWidth(layout: Layout): Float {
        return (0 until layout.lineCount).map { i ->
            layout.getLineWidth(i)
        }.maxOrNull() ?: 0f
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Layout is null before text is laid out, and with fewer than two lines the width from
        // super is kept.
        layout?.let { layout ->
            if (layout.lineCount < 2) return
            val maxLineWidth = measureMaxLineWidth(layout)
            // Round the widest line up to whole pixels
            val maxLineWidthRounded = ceil(maxLineWidth.toDouble()).toFloat()
            // Example: a 200 px layout whose widest line is 150.3 px rounds to 151, leaving 49, so
            // the measured width shrinks by 49 while padding and height are kept.
            val remainingWidth = layout.width - maxLineWidthRounded

            val remainingWidthRounded = remainingWidth.toInt()
            setMeasuredDimension(measuredWidth - remainingWidthRounded, measuredHeight)
        }
    }
}
