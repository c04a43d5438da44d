/*
 * Opens the feedback screen for one order: logs an analytics event, then starts FeedBackActivity
 * with the order's id under the "orderId" extra.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.idPhotoVerify.view.activity.FeedBackActivity

class FeedBackClickAction(private val order: AdapterEleOrder, private val ele: InfoOrderEle) {
    fun onFeedBackClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        val activity = AdapterEleOrder.contextOf(order)
        // The context comes from the adapter through AdapterEleOrder.contextOf, so the clicked
        // view is not used.
        val intent = Intent(activity, FeedBackActivity::class.java)
        intent.putExtra("orderId", ele.order_id)
        activity.startActivity(intent)
    }
}
