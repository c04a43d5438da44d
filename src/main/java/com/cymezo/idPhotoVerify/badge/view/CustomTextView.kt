package com.cymezo.idPhotoVerify.badge.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text field of a badge or card template: text wider than the field is drawn smaller
 * until it fits, so a long company name stays whole on the printed picture.
 */
class CustomTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        fitText()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (isLaidOut) fitText()
    }

    private fun fitText() {
        val available = width - paddingLeft - paddingRight
        val content = text?.toString().orEmpty()
        if (available <= 0 || content.isEmpty()) return
        val wanted = paint.measureText(content)
        if (wanted > available) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * available / wanted)
        }
    }
}
