/*
 * Handles a click by passing the login result to the activity's saveAndGetInfo, then dismissing
 * mDialog, which must not be null.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginSaveClickListener (private val activity: CropActivity, private val bean: LoginResultBean): NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        activity.saveAndGetInfo(bean)
        activity.mDialog!!.dismiss()
    }
}
