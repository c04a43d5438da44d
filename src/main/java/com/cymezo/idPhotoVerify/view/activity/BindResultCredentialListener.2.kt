/*
 * Dialog button handler that logs in with the BindResult's credential, then dismisses the
 * activity's dialog; credential and mDialog must be non-null.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult

class BindResultCredentialListener2(private val activity:ReSizeActivity,val bindResult: BindResult) : NoMultiClickListener()
{

    override fun onNoMultiClick(v: View) {
        activity.mLoginModel.loginWithCredential(bindResult.credential!!)
        activity.mDialog!!.dismiss()
    }
}
