/*
 * Trims an EditText after each edit until activity.calculateLength reports at most maxLength,
 * showing a toast on every trim and restoring the cursor afterwards. The cursor positions are
 * written into one-element arrays shared with the caller.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.cymezo.baselibrary.media.LogUtils

class ByteLimitTextWatcher(
    private val selectionStartRef: IntArray,
    private val editText: EditText,
    private val selectionEndRef: IntArray,
    private val activity: BadgeProductionActivity,
    private val maxLength: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        selectionStartRef[0] = editText.selectionStart; selectionEndRef[0] = editText.selectionEnd
        // Detaching the watcher first keeps the deletions below from calling afterTextChanged
        // again; it is attached again after the cursor is set.
        editText.removeTextChangedListener(this)
        // Drop characters before the cursor until the text fits within maxLength; with the cursor at
        // the start, the last characters are dropped
        while (activity.calculateLength(s.toString()) > maxLength) {
            LogUtils.showInfoToast("${maxLength}")
            // Example: with the cursor at 0 in a 12-character text, the cursor moves to 12, so the
            // next delete removes index 11.
            if (selectionStartRef[0] == 0) { selectionStartRef[0] = s!!.length; selectionEndRef[0] = s.length }
            // Deletes from one before the cursor up to the selection end, so any selected text is
            // also removed on the first pass.
            s!!.delete(selectionStartRef[0] - 1, selectionEndRef[0])
            selectionStartRef[0] -= 1; selectionEndRef[0] -= 1
        }
        editText.setSelection(selectionStartRef[0])
        editText.addTextChangedListener(this)
    }
}
