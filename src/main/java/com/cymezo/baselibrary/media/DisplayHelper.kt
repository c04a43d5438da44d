/*
 * Converts dp to pixels using the context's display density; the companion holds static helpers
 * that format cents as yuan and read the screen's aspect ratio.
 */
package com.cymezo.baselibrary.media

import android.content.Context
import android.graphics.Point
import java.math.BigDecimal
import java.text.DecimalFormat

class DisplayHelper(private val context: Context) {
    
    companion object PriceFormatter {
        // 获取屏幕尺寸
        private fun getScreenSize(context: Context): Point {
            val displayMetrics = context.resources.displayMetrics
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            return Point(width, height)
        }

        // 分转元
        // showDecimals : true 转成元保留两位小数, false 去掉小数末尾的0
        @JvmOverloads
        fun formatPrice(price: Long, showDecimals: Boolean = true): String {
            // With decimals, two places are always kept, e.g. 1234 gives "12.34". Otherwise
            // trailing zeros are stripped, e.g. 1200 gives "12" and 1250 gives "12.5", and 0
            // returns "0" directly.
            return if (showDecimals) {
                DecimalFormat("######0.00").format(price / 100.0)
            } else if (price == 0L) {
                "0"
            } else {
                BigDecimal.valueOf(price)
                    .divide(BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros()
                    .toPlainString()
            }
        }

        // 获取屏幕宽高比
        fun getScreenRatio(context: Context): Float {
            val point = getScreenSize(context)
            // Height over width, e.g. 2400 by 1080 gives about 2.22.
            return point.y.toFloat() / point.x
        }
    }

    // dp转换为像素
    fun dp2px(dp: Int): Int {
        // Adding 0.5 before truncating rounds positive values to nearest, e.g. 10 dp at density
        // 2.75 gives 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    // dp转换为像素
    fun dp2px(dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    // dp转换为像素，不取整
    fun dp2pxFloat(dp: Float): Float = dp * context.resources.displayMetrics.density
}
