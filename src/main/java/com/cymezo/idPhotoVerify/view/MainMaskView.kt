package com.cymezo.idPhotoVerify.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Mask over the camera preview: dims everything outside a centred frame that has the aspect ratio
 * of the selected spec's pixel size (setSize), and outlines the frame.
 */
class MainMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#99000000") }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val frame = RectF()
    private val path = Path()
    private var ratio = 0f

    /** pxSize is [width, height] in pixels; null or incomplete clears the frame. */
    fun setSize(pxSize: List<Int>?) {
        // A zero height, like a missing size, leaves ratio 0, and then nothing is drawn.
        ratio = if (pxSize != null && pxSize.size >= 2 && pxSize[1] > 0) pxSize[0].toFloat() / pxSize[1] else 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (ratio <= 0f || width == 0 || height == 0) return
        // The frame takes 80% of the width, or 80% of the height if it would be taller: a 1080 x
        // 1920 view and size [295, 413] give about 864 x 1210.
        var w = width * 0.8f
        var h = w / ratio
        if (h > height * 0.8f) {
            h = height * 0.8f
            w = h * ratio
        }
        frame.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        path.reset()
        // Even-odd fill leaves the frame, drawn inside the full rect, undimmed.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addRect(frame, Path.Direction.CW)
        canvas.drawPath(path, dimPaint)
        canvas.drawRect(frame, framePaint)
    }
}
