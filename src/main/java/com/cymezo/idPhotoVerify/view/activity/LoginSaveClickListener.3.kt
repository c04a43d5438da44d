/*
 * On click, passes the login bean to saveAndGetInfo and then dismisses the dialog; the dialog is
 * dismissed only if saveAndGetInfo returns without throwing.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginSaveClickListener3(private val activity: ProductRefineActivity,
                             private val bean: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        activity.saveAndGetInfo(bean)
        activity.mDialog!!.dismiss()
    }
}
