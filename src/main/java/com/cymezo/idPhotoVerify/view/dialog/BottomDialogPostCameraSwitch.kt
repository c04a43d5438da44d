/*
 * Posts to the LiveEventBus channel CAMERA_SWITCH when invoked, ignoring the clicked View
 * argument.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

val BottomDialogPostCameraSwitch: (View?) -> Unit = {
    postCameraSwitch(it)
}

private fun postCameraSwitch(v: View?) {
    LiveEventBus.get<String>("CAMERA_SWITCH").post("")
}
