package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

internal object NoClothesDialogFactory : () -> MessageDialog {
    override fun invoke():MessageDialog {
        return MessageDialog.newInstance(7)
    }
}
