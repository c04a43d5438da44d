/*
 * Confirms an order deletion by sending the types of all checked options to the model's delete
 * call as reasons.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.ProgressDialogHelper

class DeleOrderConfirmClick(val activity: OrderDetailActivity) {

    fun onConfirmDelete(view: View) {
        // Clearing first keeps reasons from an earlier confirmation out of this request.
        activity.reason.clear()
        for (optionBean in activity.mOptions) {
            if (optionBean.checked) {
                activity.reason.add(optionBean.type)
            }
        }
        ProgressDialogHelper.showProgressWithTip(activity, "")
        activity.mModel.delOrder(activity.mData.order_id,activity.reason)
        activity.mCancelDialog.dismiss()
    }
}
