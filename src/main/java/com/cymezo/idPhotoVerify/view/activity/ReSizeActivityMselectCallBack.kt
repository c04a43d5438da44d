/*
 * Album-selection callback that hands the first chosen photo's path to the activity for loading,
 * and shows a toast when the list is null or empty.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.media.LogUtils

import java.util.ArrayList

class ReSizeActivityMselectCallBack(private val activity:ReSizeActivity) : SelectCallback() {

    override fun onResult(list: ArrayList<Photo>?, isOriginal: Boolean) {
        if (!list.isNullOrEmpty()) {

            // Only the first photo is used, and any further selections are ignored.
            val path = list[0].path

            // A photo whose path is null makes the !! throw here.
            activity.loadPath(path!!)

        } else LogUtils.showInfoToast("找不到图片路径或已删除！")
    }

    override fun onCancel() {

    }

}
