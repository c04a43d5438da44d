/*
 * Click handler that copies the order screen's current order id to the clipboard and shows a
 * success tip.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.ClipboardUtils

class CopyOrderIdClick(val activity: OrderDetailActivity) {
    fun copyOrderId(view: View) {
        ClipboardUtils.copyToClipboard(
            activity,
            "",
            activity.mData.order_id,
            "订单编号复制成功"
        )
    }
}
