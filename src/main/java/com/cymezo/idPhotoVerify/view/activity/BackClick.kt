/*
 * Forwards a back-button view click to the wrapped activity's onBackPressed.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

internal class BackClick(private val activity: CutoutCropActivity) {

    fun onBackClick(v: View) {
        CutoutCropActivity@activity.onBackPressed()
    }
}
