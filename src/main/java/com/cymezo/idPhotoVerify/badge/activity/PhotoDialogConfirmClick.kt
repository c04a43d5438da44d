/*
 * Confirms the photo dialog's text entry. Blank input closes the dialog and keeps the previous
 * value. Text within the byte limit replaces the target view's text, and that view's text is then
 * saved into the activity's mTextPhoto. Text over the limit only raises a toast.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cymezo.baselibrary.media.LogUtils
import java.nio.charset.Charset

class PhotoDialogConfirmClick(private val editText: EditText, private val activity: CardMakingActivity, private val maxLength: Int, private val textView: TextView) : Function1<View?, Unit> {
    fun handleConfirmClick(view: View?) {
        if (editText.text.toString().trim().isEmpty()) activity.mTextDialog.dismiss() else {
            // GBK encodes CJK characters as two bytes, so they count twice against the limit
            val lengthString = editText.text.toString().toByteArray(Charset.forName("GBK"))
            // For example, with maxLength 8 the limit is 16 bytes, so "ab" plus seven Chinese
            // characters (16 bytes) is accepted, while one more character makes it 18 bytes and
            // rejected.
            if (lengthString.size > maxLength * 2) LogUtils.showInfoToast("最多输入" + maxLength + "个字符") else {
                activity.mTextDialog.dismiss()
                textView.text = editText.text.toString()
                activity.mTextPhoto = textView.text.toString()
            }
        }
    }

    override fun invoke(p1: View?) {
        handleConfirmClick(p1)
    }
}
