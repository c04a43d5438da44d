/*
 * A function object that returns SuccessRedemptionCodeDialog.getInstance() whenever it is invoked,
 * for callers that expect a dialog factory.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.idPhotoVerify.view.dialog.SuccessRedemptionCodeDialog

internal object SuccessCodeDialogProvider : () -> SuccessRedemptionCodeDialog {
    override fun invoke(): SuccessRedemptionCodeDialog = SuccessRedemptionCodeDialog.getInstance()
}
