/*
 * Callback that starts photo selection via BitmapUtils, handing it the activity and its
 * mselectCallBack.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.baselibrary.media.BitmapUtils

/**
 * 从相册选图。
 */
internal class CropActivitySelectPhotosAction(private val activity: CropActivity) : () -> Unit {
    override fun invoke() {
        BitmapUtils.selectPhotos(activity, activity.mselectCallBack)
    }
}
