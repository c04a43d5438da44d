/*
 * When clicked, passes the stored login result to the activity's saveAndGetInfo and then dismisses
 * the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class SaveAndGetInfoAltListener(private val refineActivity: SavePreviewPrintRefineActivity,
                                private val loginResult: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // The dialog is dismissed only after saveAndGetInfo returns.
        refineActivity.saveAndGetInfo(loginResult)
        refineActivity.mDialog!!.dismiss()
    }
}
