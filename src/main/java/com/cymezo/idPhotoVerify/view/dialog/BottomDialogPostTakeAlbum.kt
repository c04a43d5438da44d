/*
 * Posts to the LiveEventBus channel TAKE_ALBUM when invoked, ignoring the View argument.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

val BottomDialogPostTakeAlbum: (View?) -> Unit = {
    postTakeAlbum(it)
}

private fun postTakeAlbum(v: View?) {
    LiveEventBus.get<String>("TAKE_ALBUM").post("")
}
