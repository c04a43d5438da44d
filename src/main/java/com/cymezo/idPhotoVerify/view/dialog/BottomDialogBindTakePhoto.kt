/*
 * Binds a NoMultiClick so its action posts the TAKE_PHOTO event through BottomDialogPostTakePhoto.
 */
package com.cymezo.idPhotoVerify.view.dialog

import com.cymezo.baselibrary.base.NoMultiClick

val BottomDialogBindTakePhoto: (NoMultiClick) -> Unit = {
    bindTakePhotoClick(it)
}

private fun bindTakePhotoClick(noMultiClick: NoMultiClick) {
    noMultiClick.setAction(BottomDialogPostTakePhoto)
}
