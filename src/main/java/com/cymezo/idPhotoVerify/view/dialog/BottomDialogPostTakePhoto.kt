/*
 * Posts to the LiveEventBus channel TAKE_PHOTO when invoked, ignoring the View argument.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

val BottomDialogPostTakePhoto: (View?) -> Unit = {
    postTakePhoto(it)
}

private fun postTakePhoto(v: View?) {
    LiveEventBus.get<String>("TAKE_PHOTO").post("")
}
