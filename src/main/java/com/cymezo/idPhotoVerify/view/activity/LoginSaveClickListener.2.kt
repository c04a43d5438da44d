/*
 * On tap, passes the login result unchanged to the activity's saveAndGetInfo step, then dismisses
 * the activity's dialog, which must be non-null.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginSaveClickListener2(
    private val activity: ProductActivity,
    private val result: LoginResultBean
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        activity.saveAndGetInfo(result)
        activity.mDialog!!.dismiss()
    }
}
