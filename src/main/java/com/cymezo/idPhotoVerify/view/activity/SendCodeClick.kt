/*
 * A click handler for the send-code button that asks the model to send a code only when the
 * agreement box is checked and the phone field holds exactly 11 characters. Otherwise it shows one
 * toast explaining why.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R

class SendCodeClick(private val activity: LoginActivity) : Function1<View?, Unit> {
    override fun invoke(v: View?) {
        // The length check counts characters, not digits. So an unchecked box with any number
        // shows the agreement toast, and a checked box with 10 characters shows the phone-number
        // toast.
        if (activity.findViewById<CheckBox>(R.id.checkbox).isChecked && activity.findViewById<EditText>(R.id.et_phone).text.length == 11) {
            activity.mModel.sendCode(activity.findViewById<EditText>(R.id.et_phone).text.toString())
        } else if (!activity.findViewById<CheckBox>(R.id.checkbox).isChecked) {
            LogUtils.showSuccessToast("请先阅读并同意《用户协议》|《隐私协议》")
        } else if (activity.findViewById<EditText>(R.id.et_phone).text.length != 11) {
            LogUtils.showSuccessToast("请输入正确的手机号码")
        }
    }
}
