/*
 * Passes the login result's credential to the activity's login model on click, then dismisses the
 * activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * Listener for login
 */
class LoginCredentialClickListener6(private val activity: SavePreviewPrintRefineActivity,
                                   private val bean: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // A null credential throws here, before the dialog is dismissed.
        activity.mLoginModel.loginWithCredential(bean.credential!!)
        activity.mDialog!!.dismiss()
    }
}
