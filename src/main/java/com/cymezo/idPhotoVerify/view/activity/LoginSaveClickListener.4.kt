/*
 * Passes the stored login result to the activity's saveAndGetInfo, then dismisses the activity's
 * dialog, which must not be null.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

private class LoginSaveClickListener4(private val activity: SavePreviewPrintActivity, private val bean: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        activity.saveAndGetInfo(bean)
        activity.mDialog!!.dismiss()
    }
}
