/*
 * When clicked, starts a credential login on the activity's login model using the credential held
 * in a login result, then dismisses the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 登录
 */
class LoginCredentialListener2(private val refineActivity: SavePreviewPrintRefineActivity,
                              private val loginResult: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // The credential must be non-null, or the !! throws and the dialog stays open.
        refineActivity.mLoginModel.loginWithCredential(loginResult.credential!!)
        refineActivity.mDialog!!.dismiss()
    }
}
