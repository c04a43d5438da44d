package com.cymezo.idPhotoVerify.view.activity

import android.view.View

class PreviewInitEvent21Listener(private val activity: PreviewActivity) {

    fun onBackClick(view: View?) {
        activity.showBackDialog()
    }
}
