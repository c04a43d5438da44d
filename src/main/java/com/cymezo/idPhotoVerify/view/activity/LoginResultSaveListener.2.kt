/*
 * Saves the given login result through the activity's saveAndGetInfo, then dismisses mDialog,
 * which must be non-null when clicked.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginResultSaveListener2(private val bean: LoginResultBean,private val activity:ReSizeActivity) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        activity.saveAndGetInfo(bean)
        activity.mDialog!!.dismiss()
    }
}
