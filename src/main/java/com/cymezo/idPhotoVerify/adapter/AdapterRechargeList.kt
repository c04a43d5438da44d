/*
 * Fills one row per balance record with the name as the fee label, an order id that a long press
 * copies to the clipboard, the payment time, a state label and the price. priceMode, set through
 * setType, only picks the price colour; it is read at bind time, so rows already on screen change
 * only when rebound.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.media.ClipboardUtils
import com.cymezo.baselibrary.model.BalanceResult
import com.cymezo.zuimeiphoto.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdapterRechargeList(context: Context, layoutId: Int, data: List<BalanceResult>) :
    BaseRecyclerAdapter<BalanceResult>(context, layoutId, data) {
        private var context2 = context
        /**
         * 价格显示模式
         */
        private var priceMode = 1

        @SuppressLint("")
        override fun convert(holder: BaseViewHolder, position: Int, item: BalanceResult) {
            holder.setText(R.id.tv_recharge_fee, item.name)

            val tvOrderMsg = holder.getView(com.cymezo.idPhotoVerify.R.id.tv_recharge_order) as TextView

            val orderId = String.format(Locale.CHINA,"",item.order_id)
            tvOrderMsg.text = orderId
            // Returning true marks the long press as consumed, so no ordinary click handling
            // follows it.
            tvOrderMsg.setOnLongClickListener {
                ClipboardUtils.copyToClipboard(context2, "", item.order_id, "订单编号复制成功")

                true
            }

            // payment_time is read as seconds since the epoch and scaled to the milliseconds Date
            // expects, e.g. 90 becomes 90000.
            val timestamp = item.payment_time * 1000L
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val date = Date(timestamp)
            val orderTime =String.format(Locale.CHINA,"",dateFormat.format(date))
            holder.setText(com.cymezo.idPhotoVerify.R.id.tv_recharge_time, orderTime)

            val tvChargingStatus = holder.getView(R.id.tv_state) as TextView
            // Only states 4 and 5 set the label text here; any other state leaves the text the
            // view already had.
            when (item.state) {
                4 -> {
                    tvChargingStatus.text = ""
                }

                5 -> {
                    tvChargingStatus.text = ""
                }
            }
            // The label is hidden only for state 1 and shown for every other state.
            if (item.state != 1) {
                tvChargingStatus.visibility = View.VISIBLE
            } else {
                tvChargingStatus.visibility = View.GONE
            }


            val tvPrice = holder.getView(com.cymezo.idPhotoVerify.R.id.tv_recharge_price) as TextView
            if (priceMode == 1) {
                // For an integer fee the two arguments are its quotient and remainder by 100, e.g.
                // 1234 gives "12" and 34; both branches pass the same values and differ only in
                // text colour.
                val value1 = String.format(Locale.CHINA,"",(item.fee / 100).toString(),item.fee % 100)
                tvPrice.text = value1
                tvPrice.setTextColor(tvPrice.resources.getColor(com.cymezo.idPhotoVerify.R.color.secondary_color))

            } else {
                val value2 = String.format(Locale.CHINA,"",(item.fee / 100).toString(), item.fee % 100)
                tvPrice.text = value2
                tvPrice.setTextColor(tvPrice.resources.getColor(com.cymezo.idPhotoVerify.R.color.textColor))
            }
    }
    /**
     * Stores the price mode: 1 selects the secondary colour and any other value the normal text
     * colour.
     */
    fun setType(h: Int) {
        priceMode = h
    }
}
