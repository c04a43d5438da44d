/*
 * On click, logs in with the BindResult's credential and then dismisses the activity's dialog; a
 * null credential throws before login, and a null dialog throws after it.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult

class BindCredentialClickListener(private val activity: ProductRefineActivity, private val result: BindResult) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        activity.mLoginModel.loginWithCredential(result.credential!!)
        activity.mDialog!!.dismiss()
    }
}
