/*
 * Handles the secondary button on an order row: paid orders are deleted after confirmation. Unpaid
 * beauty orders open BeautyOrderPayActivity with their id, fee and image urls, and other unpaid
 * orders are cancelled through the adapter listener for this row position.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.idPhotoVerify.view.activity.BeautyOrderPayActivity
import com.umeng.analytics.MobclickAgent
import java.util.ArrayList

class OrderCancelListener(
    private val ele: InfoOrderEle,
    private val order: AdapterEleOrder,
    private val position: Int
) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        when {
            // spec id -10 is a beauty order, paid through BeautyOrderPayActivity
            ele.spec_id == -10 -> if (ele.order_state) {
                // Paid beauty orders take the same confirm-and-delete path as other paid orders
                // below.
                AdapterEleOrder.confirmDelete(order, position)
            } else {
                val activity = AdapterEleOrder.contextOf(order)
                val intent = Intent(activity, BeautyOrderPayActivity::class.java)
                intent.putExtra("orderId", ele.order_id)
                intent.putExtra("", ele.fee)
                // The urls are copied into an ArrayList because putStringArrayListExtra takes only
                // that type.
                intent.putStringArrayListExtra("urls", ArrayList(ele.url))
                activity.startActivity(intent)
            }
            ele.order_state -> AdapterEleOrder.confirmDelete(order, position)
            else -> {
                AnalyticsTracker.trackEvent("", "")
                MobclickAgent.onEvent(AdapterEleOrder.contextOf(order), CountClick.EleOrderPageCancle.key)
                // An analytics event and a Umeng event are both logged before the listener acts.
                // The listener must be set, because !! throws otherwise.
                AdapterEleOrder.listenerOf(order)!!.onDelClick(position, 4)
            }
        }
    }
}
