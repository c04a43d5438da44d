/*
 * Click handler that passes the held login result to the activity's saveAndGetInfo and then
 * dismisses the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class ReSizeActivityInitLogin3Click(private val activity: ReSizeActivity, private val bean: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        activity.saveAndGetInfo(bean)
        // mDialog must be set by the time of the click, or the !! throws.
        activity.mDialog!!.dismiss()
    }
}
