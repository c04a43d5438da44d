/*
 * Keeps an EditText within maxLength, as measured by the activity's calculateLength, by trimming
 * characters before the cursor after each edit. Cursor positions are written into the shared
 * IntRef holders, so whoever holds those refs can read the last selection.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.cymezo.baselibrary.media.LogUtils

import kotlin.jvm.internal.Ref

// 辅助：自定义TextWatcher（实现字符限制）
class MaxLengthTextWatcher(
    private val selectionStart: Ref.IntRef,
    private val text: EditText,
    private val selectionEnd: Ref.IntRef,
    private val activity: CardMakingActivity,
    private val maxLength: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // 记录当前光标位置
        selectionStart.element = text.getSelectionStart()
        selectionEnd.element = text.getSelectionEnd()

        // 移除监听，避免递归触发
        text.removeTextChangedListener(this)

        // 超出长度时提示并逐个删除光标前的字符
        while (activity.calculateLength(s.toString()) > maxLength) {
            LogUtils.showInfoToast("" + maxLength + "")
            // Deleting from selectionStart - 1 to selectionEnd removes the one character before
            // the cursor, plus the selected range when text is selected.
            s!!.delete(selectionStart.element - 1, selectionEnd.element) // 删除最后一个无效字符
            selectionStart.element--
            selectionEnd.element--
        }

        // 恢复光标位置
        text.setSelection(selectionStart.element)

        // 重新添加监听
        text.addTextChangedListener(this)
    }
}
