/*
 * Handles a click by logging in with the bean's credential through the activity's login model,
 * then dismissing the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginCredentialClickListener(private val activity: CropActivity, private val bean: LoginResultBean) :
    NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        // A null credential throws here, so the dialog stays open.
        activity.mLoginModel.loginWithCredential(bean.credential!!)
        activity.mDialog!!.dismiss()
    }
}
