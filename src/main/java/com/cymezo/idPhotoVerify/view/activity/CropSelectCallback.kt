/*
 * Receives the album picker's result for CropActivity: the first selected photo's path goes to
 * loadPath, and a null or empty list shows an info toast instead.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.media.LogUtils

import java.util.ArrayList

class CropSelectCallback(private val activity: CropActivity) : SelectCallback() {
    override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
        if (photos != null && photos.isNotEmpty()) {
            activity.loadPath(photos[0].path)
        } else {
            LogUtils.showInfoToast("找不到图片路径或已删除！")
        }
    }

    /**
     * Cancelling the picker is ignored: nothing is loaded and no toast is shown.
     */
    override fun onCancel() {

    }
}
