/*
 * Single shared function object that calls MessageDialog.newInstance(7) each time it is invoked.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

class NoClothesDialogProvider private constructor() : () -> MessageDialog {
    override fun invoke(): MessageDialog {
        return MessageDialog.newInstance(7)
    }

    companion object {
        val instance = NoClothesDialogProvider()
    }
}
