/*
 * Handles the main action button on an order row, choosing by order type and state: it opens a
 * link, prints, or starts payment, all through static helpers on AdapterEleOrder.
 */
package com.cymezo.idPhotoVerify.adapter

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.InfoOrderEle

class OrderActionListener(private val ele: InfoOrderEle, private val order: AdapterEleOrder) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // Orders with spec_id -10 open a link and skip every state check below.
        if (ele.spec_id == -10) {
            val activity = AdapterEleOrder.contextOf(order)
            AdapterEleOrder.openLink(order, "", activity)
            return
        }
        when {
            // Paid orders print. A non-printable one only shows a toast, more than one url offers
            // a choice of what to print, and otherwise the adapter listener prints it directly.
            ele.order_state -> when {
                !ele.is_print -> LogUtils.showSuccessToast("")
                ele.url.size > 1 -> AdapterEleOrder.showPrintChoices(order, ele)
                // With no listener set and at most one url, the click does nothing.
                AdapterEleOrder.listenerOf(order) != null -> AdapterEleOrder.listenerOf(order)!!.onPrintClick(ele, ele.back_number)
            }
            else -> {
                AnalyticsTracker.trackEvent("", "")
                AdapterEleOrder.payOrder(order, ele.fee, ele.order_id)
            }
        }
    }
}
