/*
 * Handles a click just as LoginSaveClickListener does: the bean goes to saveAndGetInfo, then
 * mDialog, which must be non-null, is dismissed.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginSaveOtherClickListener(private val activity: CropActivity, private val bean: LoginResultBean): NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        activity.saveAndGetInfo(bean)
        activity.mDialog!!.dismiss()
    }
}
