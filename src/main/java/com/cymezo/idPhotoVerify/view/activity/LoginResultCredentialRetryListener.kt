/*
 * Click listener with the same body as LoginResultCredentialListener: it logs in with the stored
 * credential and then closes the dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 将登录结果的凭证交给登录模型并关闭对话框
 */
internal class LoginResultCredentialRetryListener(private val activity: BodyActivity, private val bean: LoginResultBean) :
        NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // The credential must be non-null at click time.
        activity.mLoginModel.loginWithCredential(bean.credential!!)
        activity.mDialog!!.dismiss()
    }
}
