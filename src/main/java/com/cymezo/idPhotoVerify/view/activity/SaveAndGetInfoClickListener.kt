/*
 * Handles a click on the login prompt by passing the login result to the activity's saveAndGetInfo
 * and then closing the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class SaveAndGetInfoClickListener(
        val activity: SavePreviewPrintActivity,
        val bean: LoginResultBean
) : NoMultiClickListener() {
    override fun onNoMultiClick(view: View) {
        activity.saveAndGetInfo(bean)
        activity.mDialog!!.dismiss()
    }

}
