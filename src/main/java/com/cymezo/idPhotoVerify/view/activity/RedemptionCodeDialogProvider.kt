/*
 * Single shared function object that calls RedemptionCodeDialog.newInstance(1) on each invocation;
 * the private constructor leaves instance as the only object.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.RedemptionCodeDialog

class RedemptionCodeDialogProvider private constructor() : () -> RedemptionCodeDialog {
    override fun invoke(): RedemptionCodeDialog {
        return RedemptionCodeDialog.newInstance(1)
    }

    companion object{
        val instance = RedemptionCodeDialogProvider()
    }
}
