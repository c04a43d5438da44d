/*
 * Binds a NoMultiClick so its action posts the TAKE_ALBUM event through BottomDialogPostTakeAlbum.
 */
package com.cymezo.idPhotoVerify.view.dialog

import com.cymezo.baselibrary.base.NoMultiClick

val BottomDialogBindTakeAlbum: (NoMultiClick) -> Unit = {
    bindTakeAlbumClick(it)
}

private fun bindTakeAlbumClick(noMultiClick: NoMultiClick) {
    noMultiClick.setAction(BottomDialogPostTakeAlbum)
}
