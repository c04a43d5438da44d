/*
 * Button listener for the camera permission dialog in BadgeCameraActivity: it either declines or
 * asks the system for camera access. Both buttons require a non-null dialog.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog

class CameraPermissionDialogListener(
    private val dialog: PermissionCameraDialog?,
    private val activity: BadgeCameraActivity
) : PermissionCameraDialog.PermissionDialogListerner {
    override fun cancle() {
        dialog!!.dismiss()
        // Declining only closes the dialog and sets AppConfig.isShowTips; no permission is
        // requested.
        AppConfig.isShowTips = true
    }

    override fun goClick() {
        dialog!!.dismiss()
        // Request code 1 tags this camera request, and the storage listener uses 2, so results for
        // the two requests carry different codes.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.CAMERA),
            1
        )
    }
}
