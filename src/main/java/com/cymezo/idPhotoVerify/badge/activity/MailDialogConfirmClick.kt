/*
 * Handles the confirm click of the mail text dialog. Blank input only closes the dialog. Input
 * that is too long shows a toast and leaves the dialog open. Accepted input is copied into the
 * target view and then into the activity's mTextMail, so both hold the same string.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cymezo.baselibrary.media.LogUtils
import java.nio.charset.Charset

class MailDialogConfirmClick(private val editText: EditText, private val activity: CardMakingActivity, private val maxLength: Int, private val textView: TextView) : Function1<View?, Unit> {
    fun handleConfirmClick(view: View?) {
        if (editText.text.toString().trim().isEmpty()) {
            activity.mTextDialog.dismiss()
            return
        }
        // GBK encodes CJK characters as two bytes, so they count twice against the limit
        val lengthString = editText.text.toString().toByteArray(Charset.forName("GBK"))
        // With maxLength 10 the limit is 20 bytes: twenty Latin letters pass, but eleven Chinese
        // characters (22 bytes) trigger the toast.
        if (lengthString.size > maxLength * 2) LogUtils.showInfoToast("最多输入" + maxLength + "个字符") else {
            activity.mTextDialog.dismiss()
            textView.text = editText.text.toString()
            activity.mTextMail = textView.text.toString()
        }
    }

    override fun invoke(p1: View?) {
        handleConfirmClick(p1)
    }
}
