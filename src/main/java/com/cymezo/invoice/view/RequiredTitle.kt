/*
 * Puts a red star before the text of a label, marking a field that must be filled.
 */
package com.cymezo.invoice.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The title of a field the user must fill: its text follows a red "*".
 */
class RequiredTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Each setText call adds its own star, so setting the text read back from getText gives
        // two; null text leaves only the star.
        val marked = SpannableStringBuilder("*").apply {
            setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(text ?: "")
        }
        super.setText(marked, BufferType.SPANNABLE)
    }
}
