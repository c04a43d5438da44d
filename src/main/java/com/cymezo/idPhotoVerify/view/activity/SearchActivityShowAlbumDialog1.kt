/*
 * Listener for the album permission prompt: the go button dismisses the dialog and requests
 * image-reading permission from the system, while cancel dismisses it and sets
 * AppConfig.isShowAlbumTips.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.os.Build
import androidx.core.app.ActivityCompat
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog

class SearchActivityShowAlbumDialog1(
    private val dialog: PermissionCameraDialog,
    private val activity: SearchActivity
) : PermissionCameraDialog.PermissionDialogListerner {
    override fun goClick() {
        dialog.dismiss()
        // API levels above S_V2 (Android 13 onward) request READ_MEDIA_IMAGES and older ones
        // READ_EXTERNAL_STORAGE; the result reaches the activity with request code 2.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE),
            2
        )
    }

    override fun cancle() {
        dialog.dismiss()
        // Only the cancel path sets this flag; granting through goClick leaves it untouched.
        AppConfig.isShowAlbumTips = true
    }
}
