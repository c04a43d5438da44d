/*
 * Sends one clothes click to either cancel or choose, depending on the activity's mHasClothers
 * flag at click time.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

class ClothesClickListener(private val activity: SavePreviewPrintActivity) {
    fun onClothesClick(view: View) {
        if (activity.mHasClothers) {
            activity.clothesCancelClick()
        } else {
            activity.clothesChooseClick()
        }
    }
}
