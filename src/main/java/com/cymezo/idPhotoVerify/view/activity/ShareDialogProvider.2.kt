/*
 * Exposes one shared function object that returns ShareDialog.getInstance() when called, usable
 * wherever a () -> ShareDialog factory is accepted.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.ShareDialog

/**
 *  描述 ：提供分享弹框的单例
 */
class ShareDialogProvider2 private constructor() : () -> ShareDialog {

    override fun invoke(): ShareDialog {
        return ShareDialog.getInstance()
    }

    companion object {
        val instance = ShareDialogProvider2()
    }
}
