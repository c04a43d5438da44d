/*
 * Retry button handler that logs in again with the bean's stored credential and then dismisses
 * mDialog; both credential and mDialog must be non-null.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginResultRetryCredentialListener(private val activity:ReSizeActivity,private val bean: LoginResultBean) : NoMultiClickListener()
{

    override fun onNoMultiClick(v: View) {
        activity.mLoginModel.loginWithCredential(bean.credential!!)
        activity.mDialog!!.dismiss()
    }
}
