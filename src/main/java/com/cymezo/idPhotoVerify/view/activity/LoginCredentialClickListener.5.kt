/*
 * Confirm handler that logs in with the stored login result's credential and then dismisses the
 * activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

private class LoginCredentialClickListener5(private val activity: SavePreviewPrintActivity, private val bean: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // The credential and mDialog must not be null, or this throws.
        activity.mLoginModel.loginWithCredential(bean.credential!!)
        activity.mDialog!!.dismiss()
    }
}
