/*
 * Supplies a new MessageDialog, created with argument 7, each time this object is invoked as a
 * function.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

internal object NoClothesDialogFactory2 : () -> MessageDialog {
    override fun invoke():MessageDialog {
        return MessageDialog.newInstance(7)
    }
}
