/*
 * Converts bitmaps to and from Base64 text and renders a string into a new bitmap. Encoding
 * compresses to PNG in memory before applying java.util.Base64, and decoding reverses that through
 * BitmapFactory. createTextBitmap paints at a fixed 100f text size. Single-line text gets a bitmap
 * as wide as the measured string and as tall as the font's top-to-bottom span, drawn with
 * Canvas.drawText. Text containing a newline is laid out by a StaticLayout as wide as its widest
 * line.
 */
package com.cymezo.idPhotoVerify.util

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.cymezo.baselibrary.media.LogUtils
import java.io.ByteArrayOutputStream
import java.util.Base64
import kotlin.math.absoluteValue

class BitmapUtils {
    companion object {
        @SuppressLint("NewApi")
        fun encodeBitmapToBase64(bitmap: Bitmap?): String? {
            val outputStream = ByteArrayOutputStream()
            // A null bitmap writes nothing to the stream, so the result is an empty string rather
            // than null.
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val bytes = outputStream.toByteArray()
            return Base64.getEncoder().encodeToString(bytes)
        }


        @SuppressLint("NewApi")
        fun decodeBase64ToBitmap(base64String: String?): Bitmap? {
            // Null input or malformed Base64 throws inside the try and yields null;
            // decodeByteArray also returns null for bytes that are not an image.
            try {
                val decodedBytes = Base64.getDecoder().decode(base64String)
                return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }


        fun createTextBitmap(text: String, color: Int): Bitmap {
            // 创建画笔
            val textPaint = TextPaint()
            // 设置器一些属性
            textPaint.apply {
                textSize = 100f

                this.color = color
                style = Paint.Style.FILL
                isAntiAlias = true
            }
            // 获取文本需要的长度和高度
            val measureTextWidth = kotlin.math.ceil(textPaint.measureText(text).toDouble())
                .toInt()
            val f = textPaint.fontMetrics
            // The font's top is negative (above the baseline) and its bottom positive, so their
            // absolute values are summed to get the full line height.
            val height = kotlin.math.ceil(((f.bottom.absoluteValue) + (f.top.absoluteValue)).toDouble())
                .toInt()

            LogUtils.logError("sfy::::::" + text)
            var translateNotNull: StaticLayout? = null
            val textBitmap: Bitmap = if (text.contains("\n")) {
                val str = text.split("\n")

                // Starts at 20 px, so the bitmap is never narrower than 20 px even when every line
                // is empty.
                var measureTextWidth = 20
                for (s in str) {
                    val width = kotlin.math.ceil(textPaint.measureText(s).toDouble()).toInt()
                    if (width > measureTextWidth) {
                        measureTextWidth = width
                    }

                }

                // The width equals the widest line, so no line wraps further. The layout height
                // covers every line at spacing multiplier 1 with no extra spacing.
                translateNotNull = StaticLayout(
                    text,
                    textPaint,
                    measureTextWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    true
                )


                Bitmap.createBitmap(
                    measureTextWidth,
                    translateNotNull.height,
                    Bitmap.Config.ARGB_8888
                )
            } else {
                // Empty text measures zero width, so the width is kept at least 1 px for Bitmap.createBitmap.
                Bitmap.createBitmap(
                    measureTextWidth.coerceAtLeast(1), height,
                    Bitmap.Config.ARGB_8888
                )
            }

            // 将Bitmap放到Canvas里，接下来就可以将文字画到Canvas上了
            val canvas = Canvas(textBitmap)
            // Same newline test as above, so translateNotNull is set whenever this branch
            // dereferences it.
            if (text.contains("\n")) {
                translateNotNull!!.draw(canvas);
            } else {
                // The baseline sits at |ascent|, so glyph tops start near row 0. For example, an
                // ascent of -93 puts the baseline at y = 93.
                canvas.drawText(text, 0f, kotlin.math.abs(f.ascent), textPaint)
            }
            // 返回Bitmap
            return textBitmap
        }

    }
}
