/*
 * Builds a new MessageDialog through newInstance(2) on each invoke, using the one shared factory
 * held in messageDialogInstance.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

internal class NoBackgroundDialogFactory : Function0<MessageDialog> {
    companion object {
        val messageDialogInstance = NoBackgroundDialogFactory()
    }

    override fun invoke(): MessageDialog {
        return MessageDialog.newInstance(2)
    }
}
