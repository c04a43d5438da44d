/*
 * Click listener that sends the login result's credential to the activity's login model and then
 * dismisses the dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 将登录结果的凭证交给登录模型并关闭对话框
 */
internal class LoginResultCredentialListener(private val activity: BodyActivity, private val bean: LoginResultBean) :
        NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // A null credential throws here before the dismiss runs.
        activity.mLoginModel.loginWithCredential(bean.credential!!)
        activity.mDialog!!.dismiss()
    }
}
