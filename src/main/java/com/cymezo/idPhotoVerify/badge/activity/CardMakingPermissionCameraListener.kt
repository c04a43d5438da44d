/*
 * Listener for the camera permission dialog. Cancel dismisses it and sets
 * AppConfig.isShowAlbumTips to true. Go dismisses it and asks the system directly for image read
 * permission.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.Manifest
import android.os.Build

import androidx.core.app.ActivityCompat

import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog

class CardMakingPermissionCameraListener(
    private val dialog: PermissionCameraDialog?,
    private val activity: CardMakingActivity
) : PermissionCameraDialog.PermissionDialogListerner {
    override fun cancle() {
        dialog!!.dismiss()
        AppConfig.isShowAlbumTips = true
    }

    override fun goClick() {
        dialog!!.dismiss()
        // Request code 2 is what the activity's permission result callback receives;
        // READ_MEDIA_IMAGES is requested above SDK 32, and READ_EXTERNAL_STORAGE otherwise.
        ActivityCompat.requestPermissions(
            activity, arrayOf(
                if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES
                else
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ), 2
        )
    }
}
