/*
 * Handles the album permission explanation dialog. Confirming dismisses it and requests image-read
 * permission from the activity; cancelling dismisses it and records the refusal in AppConfig.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

import android.Manifest
import android.os.Build
import androidx.core.app.ActivityCompat
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog

internal class AlbumDialogListener(
    private val dialog: PermissionCameraDialog,
    private val activity: IdPhotoCarmeraActivity
) : PermissionCameraDialog.PermissionDialogListerner {
    override fun goClick() {
        dialog.dismiss()
        // API levels above 32 ask for READ_MEDIA_IMAGES and older ones for READ_EXTERNAL_STORAGE.
        // Request code 2 keeps this result apart from the camera request, which uses 1.
        ActivityCompat.requestPermissions(
            activity, arrayOf(
                if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
            ), 2
        )
    }

    override fun cancle() {
        dialog.dismiss()
        // A refusal sets the album-permission tip flag, which is separate from the camera flag
        // isShowTips.
        AppConfig.isShowAlbumTips = true
    }
}
