/*
 * Checks the name typed in the badge dialog on confirm, then closes the dialog and copies the text
 * to the target view and to mTextName.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cymezo.baselibrary.media.LogUtils
import java.nio.charset.Charset
import kotlin.jvm.internal.Lambda

internal class BadgeNameConfirmListener(
    private val text: EditText,
    private val activity: BadgeProductionActivity,
    private val maxChars: Int,
    private val targetView: TextView
) : Lambda<Unit>(1), Function1<View?, Unit> {
    fun onNameConfirmClick(it: View?) {
        // Only this emptiness test trims, so whitespace-only input just closes the dialog, while
        // the stored text keeps any surrounding spaces.
        val enteredName: String = text.text.toString().trim()
        if (enteredName.isEmpty()) {
            // 空名字 -> 取消
            activity.mTextDialog.dismiss()
            return
        }
        // 检查字节长度
        val bytes = text.text.toString().toByteArray(Charset.forName("GBK"))
        // The cap is maxChars*2 GBK bytes, with two bytes per Chinese character and one per ASCII
        // character; with maxChars 8, eight Chinese characters pass and nine leave the dialog
        // open.
        if (bytes.size > maxChars * 2) {
            LogUtils.showInfoToast("最多输入${maxChars}个字符")
            return
        }
        activity.mTextDialog.dismiss()
        targetView.text = text.text.toString()
        activity.mTextName = targetView.text.toString()
    }

    override fun invoke(p1: View?) {
        onNameConfirmClick(p1)
    }
}
