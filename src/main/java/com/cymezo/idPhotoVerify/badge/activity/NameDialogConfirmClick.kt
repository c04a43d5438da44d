/*
 * Validates and applies the text typed into the name dialog when it is confirmed. Empty or
 * whitespace-only input closes the dialog without touching the view. Otherwise the byte length
 * decides whether to warn with a toast or to copy the text into the view and the activity's
 * mTextName.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cymezo.baselibrary.media.LogUtils
import java.nio.charset.Charset

class NameDialogConfirmClick(private val editText: EditText, private val activity: CardMakingActivity, private val maxLength: Int, private val textView: TextView) : Function1<View?, Unit> {
    fun handleConfirmClick(view: View?) {
        // Only the emptiness test trims the text. Accepted text is stored untrimmed, so leading
        // and trailing spaces remain and count toward the byte limit.
        if (editText.text.toString().trim().isEmpty()) {
            activity.mTextDialog.dismiss()
        } else {
            // GBK encodes CJK characters as two bytes, so they count twice against the limit
            val lengthString = editText.text.toString().toByteArray(Charset.forName("GBK"))
            if (lengthString.size > maxLength * 2) LogUtils.showInfoToast("最多输入" + maxLength + "个字符") else {
                activity.mTextDialog.dismiss()
                textView.text = editText.text.toString()
                activity.mTextName = textView.text.toString()
            }
        }
    }

    override fun invoke(p1: View?) {
        handleConfirmClick(p1)
    }
}
