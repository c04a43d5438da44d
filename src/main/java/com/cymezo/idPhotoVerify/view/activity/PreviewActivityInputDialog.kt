/*
 * A single shared Function0 whose invoke returns MessageDialog.newInstance for the fixed code 9.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import kotlin.jvm.functions.Function0

/**
 * 创建输入相关的dialog
 */
class PreviewActivityInputDialog private constructor() : Function0<MessageDialog> {

    override fun invoke(): MessageDialog {
        return MessageDialog.newInstance(9)
    }

    companion object {
        /**
         * The private constructor leaves this as the only instance, usable as a () ->
         * MessageDialog.
         */
        val instance = PreviewActivityInputDialog()
    }
}
