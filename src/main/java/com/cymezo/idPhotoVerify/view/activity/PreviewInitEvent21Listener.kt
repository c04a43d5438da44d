/*
 * Sends a back-button click on the preview screen to the activity's back dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

class PreviewInitEvent21Listener(private val activity: SavePreviewPrintActivity) {

    fun onBackClick(view: View?) {
        activity.showBackDialog()
    }
}
