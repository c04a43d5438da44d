package com.cymezo.groupphoto.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * A round colour swatch: a circle filled with one colour, or a top-to-bottom gradient of several,
 * with an optional image (resource id, 0 for none) drawn over it.
 */
class GroupCircleButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var colors: IntArray = intArrayOf()

    init {
        background = null
    }

    fun setInSrc(resId: Int) {
        if (resId == 0) setImageDrawable(null) else setImageResource(resId)
    }

    fun setInCircleColor(vararg colors: Int) {
        this.colors = colors.copyOf()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (colors.isNotEmpty()) {
            val radius = Math.min(width, height) / 2f
            val cx = width / 2f
            val cy = height / 2f
            if (colors.size == 1) {
                circlePaint.shader = null
                circlePaint.color = colors[0]
            } else {
                circlePaint.shader = LinearGradient(cx, cy - radius, cx, cy + radius, colors, null, Shader.TileMode.CLAMP)
            }
            canvas.drawCircle(cx, cy, radius, circlePaint)
        }
        super.onDraw(canvas)
    }
}
