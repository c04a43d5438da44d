/*
 * Passes the login result unchanged to the activity's saveAndGetInfo and then dismisses the
 * dialog, which must be non-null or NullPointerException is thrown.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class PreviewInitLogin22ClickListener(
    private val activity: SavePreviewPrintActivity,
    private val result: LoginResultBean
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        this.activity.saveAndGetInfo(this.result)
        this.activity.mDialog!!.dismiss()
    }
}
