/*
 * Applies the post dialog's input on confirm. A blank entry returns early after closing the
 * dialog. Otherwise the GBK byte count is checked against twice maxLength, and only passing text
 * is written to the target view and mirrored into the activity's mTextPost.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cymezo.baselibrary.media.LogUtils
import java.nio.charset.Charset

class PostDialogConfirmClick(private val editText: EditText, private val activity: CardMakingActivity, private val maxLength: Int, private val textView: TextView) : Function1<View?, Unit> {
    fun handleConfirmClick(view: View?) {
        if (editText.text.toString().trim().isEmpty()) {
            activity.mTextDialog.dismiss()
            return
        }
        // GBK encodes CJK characters as two bytes, so they count twice against the limit
        val lengthString = editText.text.toString().toByteArray(Charset.forName("GBK"))
        // With maxLength 5 the limit is 10 bytes, so five Chinese characters pass exactly, while
        // six (12 bytes) show the toast and keep the dialog open for editing.
        if (lengthString.size > maxLength * 2) LogUtils.showInfoToast("最多输入" + maxLength + "个字符") else {
            activity.mTextDialog.dismiss()
            textView.text = editText.text.toString()
            activity.mTextPost = textView.text.toString()
        }
    }

    override fun invoke(p1: View?) {
        handleConfirmClick(p1)
    }
}
