/*
 * Opens the photo picker after making sure the right read permission is granted. Above API 32 it
 * checks READ_MEDIA_IMAGES; otherwise it checks READ_EXTERNAL_STORAGE. If the permission is
 * granted, BitmapUtils.selectPhotos runs at once with the activity's mselectCallBack. If not,
 * permissionHelper requests it and opens the picker from a callback.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.cymezo.baselibrary.media.BitmapUtils

class PhotoButtonClickListener(private val activity:ReSizeActivity) : (View?) -> Unit{

    override fun invoke(view: View?) {
        // SDK_INT above 32 means API 33 or later, where reading images needs READ_MEDIA_IMAGES
        // instead of external storage access.
        if (Build.VERSION.SDK_INT > 32) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_MEDIA_IMAGES
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // If permissionHelper is null, the safe call skips the request and the tap does
                // nothing. Of the lambdas passed, one opens the picker, one is empty and one shows
                // the album ask dialog.
                activity.permissionHelper?.requestPermissions(
                    1003,
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES), {
                        BitmapUtils
                            .selectPhotos(
                                activity,
                                activity.mselectCallBack
                            )
                    },
                    {}, { activity.showAlbumAskDialog() },
                    "用户拍摄图片保存原图、及订单制作完成后保存证件照"
                )
            } else {
                //已经授权了
                BitmapUtils
                    .selectPhotos(activity, activity.mselectCallBack)
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                activity.permissionHelper?.requestPermissions(
                    1003,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), {
                        BitmapUtils
                            .selectPhotos(
                                activity,
                                activity.mselectCallBack
                            )
                    },
                    {}, { activity.showAlbumAskDialog() },
                    "用户拍摄图片保存原图、及订单制作完成后保存证件照"
                )
            } else {
                BitmapUtils
                    .selectPhotos(
                        activity,
                        activity.mselectCallBack
                    )
            }
        }
    }
}
