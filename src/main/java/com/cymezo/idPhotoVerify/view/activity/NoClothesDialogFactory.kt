/*
 * Acts as a no-argument function that builds a new MessageDialog with argument 7 on each call.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

internal class NoClothesDialogFactory : () -> MessageDialog {

    override fun invoke(): MessageDialog = MessageDialog.newInstance(7)

    companion object {
        val instance = NoClothesDialogFactory()
    }
}
