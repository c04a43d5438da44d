/*
 * Passes the photo album's result to CutoutActivity: a finished selection, which may be null, goes
 * to selectImage, the original flag is dropped, and cancelling does nothing.
 */
package com.cymezo.idPhotoVerify.cutout

import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo

class PhotoSelectCallback(private val activity: CutoutActivity) : SelectCallback() {
    override fun onCancel() {
    }

    override fun onResult(list: ArrayList<Photo>?, original: Boolean) {
        activity.selectImage(list)
    }
}
