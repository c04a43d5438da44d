/*
 * Listener for the camera-permission dialog: cancel only dismisses it, while go dismisses it and
 * then requests external-storage write permission for the order screen.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog

class PermissionCameraAlbumFirstListener(
    val permissionCameraDialog: PermissionCameraDialog,
    val activity: OrderDetailActivity
) : PermissionCameraDialog.PermissionDialogListerner {
    override fun cancle() {
        permissionCameraDialog.dismiss()
    }

    override fun goClick() {
        permissionCameraDialog.dismiss()
        // The outcome arrives in the activity's onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions(
            activity, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), 1
        )
    }
}
