/*
 * Starts the EasyPhotos album picker from the activity, turning off its puzzle menu and setting
 * fixed original-menu options; chosen photos come back through the activity's mselectCallBack.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View
import com.huantansheng.easyphotos.EasyPhotos
import com.cymezo.baselibrary.media.PickerConfig

class PickPhotoListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = onPickPhotoClicked(view)

    fun onPickPhotoClicked(v: View?) {
        EasyPhotos.createAlbum(activity, false, false, PickerConfig.imageEngine())
                .setPuzzleMenu(false)
                .setOriginalMenu(false, true, null)
                .start(activity.mselectCallBack)
    }
}
