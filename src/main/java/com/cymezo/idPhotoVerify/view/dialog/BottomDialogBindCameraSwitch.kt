/*
 * Binds a NoMultiClick so its action posts the CAMERA_SWITCH event through
 * BottomDialogPostCameraSwitch.
 */
package com.cymezo.idPhotoVerify.view.dialog

import com.cymezo.baselibrary.base.NoMultiClick

val BottomDialogBindCameraSwitch: (NoMultiClick) -> Unit = {
    bindCameraSwitchClick(it)
}

private fun bindCameraSwitchClick(noMultiClick: NoMultiClick) {
    noMultiClick.setAction(BottomDialogPostCameraSwitch)
}
