/*
 * Click handler that logs in through the activity's login model with a LoginResultBean's
 * credential, then dismisses the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginCredentialAltListener(
        private val activity: SavePreviewPrintActivity,
        private val loginResult: LoginResultBean
) : NoMultiClickListener(){
        override fun onNoMultiClick(v: View) {
                // The credential must be non-null, or this throws and the dialog stays open.
                activity.mLoginModel.loginWithCredential(loginResult.credential!!)
                activity.mDialog!!.dismiss()
        }
}
