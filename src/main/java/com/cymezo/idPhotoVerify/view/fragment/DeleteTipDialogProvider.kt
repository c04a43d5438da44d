/*
 * Each call supplies a new MessageDialog built by newInstance(10).
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

internal object DeleteTipDialogProvider : () -> MessageDialog {

    override fun invoke(): MessageDialog {
        return MessageDialog.newInstance(10)
    }
}
