/*
 * Dialog button handler that logs in with the LoginResultBean's credential, then dismisses the
 * dialog; credential and mDialog must be non-null.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginResultCredentialListener2(private val activity:ReSizeActivity,val bean: LoginResultBean) : NoMultiClickListener()
{

    override fun onNoMultiClick(v: View) {
        activity.mLoginModel.loginWithCredential(bean.credential!!)
        activity.mDialog!!.dismiss()
    }
}
