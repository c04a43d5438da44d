/*
 * Handles the camera permission explanation dialog. Confirming dismisses it and requests CAMERA
 * with request code 1; the album listener uses 2.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

import android.Manifest
import androidx.core.app.ActivityCompat
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog

internal class CameraDialogListener(
    private val dialog: PermissionCameraDialog,
    private val activity: IdPhotoCarmeraActivity
) : PermissionCameraDialog.PermissionDialogListerner {
    override fun goClick() {
        dialog.dismiss()
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.CAMERA), 1
        )
    }

    override fun cancle() {
        dialog.dismiss()
        // A refusal sets the camera tip flag, isShowTips, while the album listener sets
        // isShowAlbumTips instead.
        AppConfig.isShowTips = true
    }
}
