package com.galritia.galritia

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * GSQRCodeOverlayFocusArea provides the rounded square focus area for QR code scanning
 */
class GSQRCodeOverlayFocusArea @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    
    /**
     * Alpha 0x99 of 0xFF is about 60%, so the camera preview stays visible through the dimmed
     * region.
     */
    private val dimPaint: Paint = Paint().apply {
        color = Color.parseColor("#99000000") // about 60% opaque black
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val focusArea = RectF()
    private var clipPath = Path()
    private val overlayBounds = Rect()

    /**
     * Returns the focus rectangle area
     */
    fun getFocusRect(): RectF {
        // The same instance is updated in place on every draw. It stays all zeros until the first
        // onDraw.
        return focusArea
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Calculate responsive sizing
        val minDimension = minOf(width, height)
        // The side is at least 230dp, or 70% of the shorter view side if that is larger, then
        // capped at 500dp. For example, a 400dp-wide view gives max(230, 280) = 280dp.
        val focusSize = maxOf(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                230f,
                Resources.getSystem().displayMetrics
            ),
            minDimension * 0.7f
        )

        // Limit maximum size for larger screens (like tablets)
        val maxSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            500f,
            Resources.getSystem().displayMetrics
        )
        val finalFocusSize = minOf(focusSize, maxSize)

        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            Resources.getSystem().displayMetrics
        )

        // Integer halves, so an odd width or height drops half a pixel before the float maths.
        val centerX = width / 2
        val centerY = height / 2
        val half = finalFocusSize / 2

        val focusLeft = centerX - half
        val focusTop = centerY - half

        // Update overlay bounds
        overlayBounds.apply {
            left = 0
            top = 0
            // View-local coordinates, so this always equals 0,0 to width,height.
            right = getRight() - getLeft()
            bottom = getBottom() - getTop()
        }

        // Update focus area rectangle
        focusArea.apply {
            left = focusLeft
            top = focusTop
            right = focusLeft + finalFocusSize
            bottom = focusTop + finalFocusSize
        }

        // Create clipping path for the cutout area
        clipPath.apply {
            // The path is reused across draws. Without reset, each frame would add another rounded
            // rect.
            reset()
            addRoundRect(
                focusArea,
                radius,
                radius,
                Path.Direction.CCW
            )
        }

        // Clip out the focus area and draw the dimmed background
        canvas.clipOutPath(clipPath)
        // After clipOutPath, this fill only dims outside the rounded square, leaving the cutout
        // undimmed.
        canvas.drawRect(overlayBounds, dimPaint)
    }
}
