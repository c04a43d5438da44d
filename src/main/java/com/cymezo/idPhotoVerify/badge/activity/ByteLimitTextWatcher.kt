package com.cymezo.idPhotoVerify.badge.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.cymezo.baselibrary.media.LogUtils
import kotlin.jvm.internal.Ref

class ByteLimitTextWatcher(
    private val selectionStartRef: Ref.IntRef,
    private val editText: EditText,
    private val selectionEndRef: Ref.IntRef,
    private val activity: BadgeProductionActivity,
    private val maxLength: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        selectionStartRef.element = editText.selectionStart; selectionEndRef.element = editText.selectionEnd
        editText.removeTextChangedListener(this)
        // Drop characters before the cursor until the text fits within maxLength
        while (activity.calculateLength(s.toString()) > maxLength) {
            LogUtils.showInfoToast("${maxLength}")
            s!!.delete(selectionStartRef.element - 1, selectionEndRef.element)
            selectionStartRef.element -= 1; selectionEndRef.element -= 1
        }
        editText.setSelection(selectionStartRef.element)
        editText.addTextChangedListener(this)
    }
}
