/*
 * Clicking passes the stored login result to the activity's saveAndGetInfo and then dismisses the
 * activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 保存并获取最新信息
 */

class SaveAndGetInfoListener (private val refineActivity: SavePreviewPrintRefineActivity,
                              private val loginResult: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        refineActivity.saveAndGetInfo(loginResult)
        // mDialog must be set when the click arrives, or the !! throws.
        refineActivity.mDialog!!.dismiss()
    }

}
