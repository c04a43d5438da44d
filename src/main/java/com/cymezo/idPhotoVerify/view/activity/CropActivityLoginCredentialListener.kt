/*
 * Login result dialog click: passes the credential to the activity's login model, then dismisses
 * mDialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 登录结果弹窗：用 credential 登录并关闭弹窗
 */
class CropActivityLoginCredentialListener(
    private val activity: CropActivity,
    private val loginResult: LoginResultBean
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        // A null credential throws before the dismiss runs.
        activity.mLoginModel.loginWithCredential(loginResult.credential!!)
        activity.mDialog!!.dismiss()
    }
}
