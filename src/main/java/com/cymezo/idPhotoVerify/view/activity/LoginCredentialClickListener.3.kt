/*
 * On tap, logs in with the login result's credential through the activity's login model, then
 * dismisses its dialog; a null credential or dialog throws.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginCredentialClickListener3(
    private val activity: ProductActivity,
    private val result: LoginResultBean
) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        activity.mLoginModel.loginWithCredential(result.credential!!)
        activity.mDialog!!.dismiss()
    }
}
