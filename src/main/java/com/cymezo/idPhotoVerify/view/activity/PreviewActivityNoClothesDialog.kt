/*
 * A single shared Function0 whose invoke returns MessageDialog.newInstance for the fixed code 7.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import kotlin.jvm.functions.Function0

/**
 * 创建无衣服相关的dialog
 */
class PreviewActivityNoClothesDialog private constructor() : Function0<MessageDialog> {

    override fun invoke(): MessageDialog {
        return MessageDialog.newInstance(7)
    }

    companion object {
        /**
         * The private constructor makes this the only instance, passable wherever a () ->
         * MessageDialog is expected.
         */
        val instance = PreviewActivityNoClothesDialog()
    }
}
