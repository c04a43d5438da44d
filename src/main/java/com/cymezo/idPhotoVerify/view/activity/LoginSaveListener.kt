/*
 * Click handler that passes its LoginResultBean unchanged to saveAndGetInfo before dismissing
 * mDialog, matching LoginSaveAltListener; a null mDialog throws only after saving.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginSaveListener(
        private val activity: SavePreviewPrintActivity,
        private val loginResult: LoginResultBean
) : NoMultiClickListener(){
        override fun onNoMultiClick(v: View) {
                activity.saveAndGetInfo(loginResult)
                activity.mDialog!!.dismiss()
        }
}
