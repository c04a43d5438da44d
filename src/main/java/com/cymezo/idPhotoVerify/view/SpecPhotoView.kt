/*
 * Draws a spec preview: it reserves a text band under the frame when there is a label, fits a
 * frame of the spec's aspect ratio into the rest, fills it with a vertical gradient, stretches the
 * photo over it and writes the size label centred below. Each setter stores its value and
 * invalidates; onDraw works everything out from the current view size.
 */
package com.cymezo.idPhotoVerify.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.cymezo.baselibrary.model.SpecColorBean

/**
 * Product preview of a spec photo: a frame with the spec's aspect ratio (setSize), filled with the
 * chosen background colour (setColor, a gradient from start_color to enc_color; null for none),
 * the cut-out photo drawn over it (setBitmap), and the size "W x H px / w x h mm" under the frame.
 */
class SpecPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#181818")
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.density
    }
    private val frame = RectF()
    private var pxSize: List<Int>? = null
    private var mmSize: List<Int>? = null
    private var color: SpecColorBean? = null
    private var bitmap: Bitmap? = null

    fun setSize(pxSize: List<Int>?, mmSize: List<Int>?) {
        this.pxSize = pxSize
        this.mmSize = mmSize
        invalidate()
    }

    fun setColor(color: SpecColorBean?) {
        this.color = color
        invalidate()
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        invalidate()
    }

    /**
     * Each part appears only when its list has two entries: px [295, 413] and mm [25, 35] give
     * "295 x 413 px / 25 x 35 mm"; neither gives an empty label and no text band.
     */
    private fun label(): String {
        val px = pxSize
        val mm = mmSize
        val parts = ArrayList<String>()
        if (px != null && px.size >= 2) parts.add("${px[0]} x ${px[1]} px")
        if (mm != null && mm.size >= 2) parts.add("${mm[0]} x ${mm[1]} mm")
        return parts.joinToString(" / ")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = label()
        val textHeight = if (text.isEmpty()) 0f else textPaint.textSize * 1.6f
        val availW = width.toFloat()
        val availH = height - textHeight
        if (availW <= 0f || availH <= 0f) return
        val px = pxSize
        // The spec's pixel ratio wins; without it the photo's own ratio is used, and with neither
        // nothing is drawn.
        val ratio = when {
            px != null && px.size >= 2 && px[1] > 0 -> px[0].toFloat() / px[1]
            bitmap != null && bitmap!!.height > 0 -> bitmap!!.width.toFloat() / bitmap!!.height
            else -> return
        }
        // Fits by width first, then by height. A 300 x 400 view at density 2 keeps a 38.4px text
        // band, so availH is 361.6; the ratio 295/413 gives h 420, which is too tall, so h becomes
        // 361.6 and w about 258.
        var w = availW
        var h = w / ratio
        if (h > availH) {
            h = availH
            w = h * ratio
        }
        frame.set((width - w) / 2, (availH - h) / 2, (width + w) / 2, (availH + h) / 2)
        color?.let {
            // The colours are read as 0xRRGGBB; Color.rgb ignores any higher bits and makes both
            // ends opaque.
            bgPaint.shader = LinearGradient(
                0f, frame.top, 0f, frame.bottom,
                Color.rgb(it.start_color shr 16 and 0xFF, it.start_color shr 8 and 0xFF, it.start_color and 0xFF),
                Color.rgb(it.enc_color shr 16 and 0xFF, it.enc_color shr 8 and 0xFF, it.enc_color and 0xFF),
                Shader.TileMode.CLAMP
            )
            canvas.drawRect(frame, bgPaint)
        }
        // Passing a null source rect stretches the whole bitmap to the frame without keeping its
        // aspect.
        bitmap?.let { canvas.drawBitmap(it, null, frame, bitmapPaint) }
        if (text.isNotEmpty()) canvas.drawText(text, width / 2f, availH + textPaint.textSize * 1.2f, textPaint)
    }
}
