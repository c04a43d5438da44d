package com.cymezo.groupphoto.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * A round colour swatch: a circle filled with one colour, or a top-to-bottom gradient of several
 * (its background), with an optional image (resource id, 0 for none) drawn over it.
 */
class GroupCircleButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    init {
        // No default button background; setInCircleColor supplies the swatch.
        background = null
    }

    fun setInSrc(resId: Int) {
        if (resId == 0) setImageDrawable(null) else setImageResource(resId)
    }

    fun setInCircleColor(vararg colors: Int) {
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            if (colors.size == 1) intArrayOf(colors[0], colors[0]) else colors.copyOf()).apply {
                shape = GradientDrawable.OVAL
                // A 2-pixel grey border.
                setStroke(2, 0xFFCCCCCC.toInt()) // a white swatch shows on a white dialog
            }
    }
}
