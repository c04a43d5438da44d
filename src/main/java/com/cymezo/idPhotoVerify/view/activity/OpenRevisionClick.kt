/*
 * Starts the resize screen for the current order, passing its data, id, text flag and
 * used-adjustment count, unless the adjustment limit is reached.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils

class OpenRevisionClick(val activity: OrderDetailActivity) {
    fun openRevision(view: View) {
        AnalyticsTracker.trackEvent("", "")
        // Once the used count reaches 3, a toast is shown and nothing is launched; a count of 2
        // still opens the screen.
        if (activity.mUsedNum >= 3) {
            LogUtils.showMainThreadToast("此订单调整次数已用完！")
            return
        }
        val bun = Intent(activity, ReSizeActivity::class.java)
        bun.putExtra("data", activity.mData)
        bun.putExtra("orderId", activity.mData.order_id)
        bun.putExtra("hasText", activity.mHasText)
        bun.putExtra("usedNum", activity.mUsedNum)
        activity.startActivityForResult(bun, 333)
    }
}
