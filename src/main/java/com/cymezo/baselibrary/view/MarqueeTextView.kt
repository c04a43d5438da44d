package com.cymezo.baselibrary.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text view that scrolls its text as a marquee: it reports itself focused so the
 * marquee runs without the view holding focus.
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * Always true, so the marquee keeps running even while another view holds real focus.
     */
    override fun isFocused(): Boolean = true
}
