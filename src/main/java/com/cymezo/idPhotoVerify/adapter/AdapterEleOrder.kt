/*
 * Binds each electronic-photo order to its row and routes the row's buttons. The photo, spec,
 * time, fee and paid state come from InfoOrderEle. The main and cancel buttons change their text
 * with order_state and hand the item to listener objects, while save and feedback are wired here.
 * The companion functions give code outside the class access to the adapter's private context and
 * OnOrderActionListener, and they carry the pay, print-choice and delete steps.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The electronic-photo orders list (EleOrderActivity, ElecOrderFragment): photo, spec, time,
 * price and state of each order, with print/pay, delete/cancel and feedback actions. The actions
 * are the listener classes beside it (OrderActionListener, OrderCancelListener,
 * FeedBackClickAction).
 */
class AdapterEleOrder(context: Context, layoutId: Int, data: MutableList<InfoOrderEle>) :
    BaseRecyclerAdapter<InfoOrderEle>(context, layoutId, data) {

    private val mContext: Context = context
    private val mData: MutableList<InfoOrderEle> = data
    private var mListener: OnOrderActionListener? = null

    fun setOnOrderActionListener(listener: OnOrderActionListener) {
        mListener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: InfoOrderEle) {
        val photo = holder.getView<ImageView>(R.id.iv_ele_order_photo)
        // Only the first photo of the order is shown in the row.
        if (item.url.isNotEmpty()) {
            Glide.with(mContext).load(item.url[0]).into(photo)
        }
        holder.getView<TextView>(R.id.tv_ele_order_spec).text = item.spec_name ?: ""
        // create_time is multiplied by 1000 because Date takes milliseconds, and the pattern is
        // formatted in the device locale.
        holder.getView<TextView>(R.id.tv_ele_order_time).text =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.create_time * 1000))
        // fees are kept in cents
        holder.getView<TextView>(R.id.tv_ele_order_fee).text = String.format("¥%d.%02d", item.fee / 100, item.fee % 100)
        holder.getView<TextView>(R.id.tv_ele_order_state).text = if (item.order_state) "已支付" else "待支付"

        val action = holder.getView<TextView>(R.id.tv_ele_order_action)
        action.text = if (item.order_state) "冲印" else "去支付"
        // A new listener object is made on each bind, holding this item and this adapter, so a
        // click acts on the order the row shows now.
        action.setOnClickListener(OrderActionListener(item, this))

        val cancel = holder.getView<TextView>(R.id.tv_ele_order_cancel)
        cancel.text = if (item.order_state) "删除" else "取消订单"
        cancel.setOnClickListener(OrderCancelListener(item, this, position))

        val save = holder.getView<TextView>(R.id.tv_ele_order_save)
        // Save is enabled only for paid orders, and it reports the row position.
        save.isEnabled = item.order_state
        save.setOnClickListener { mListener?.onSave(position) }

        holder.getView<TextView>(R.id.tv_ele_order_feedback)
            .setOnClickListener { FeedBackClickAction(this, item).onFeedBackClick(it) }
    }

    /**
     * onDelClick takes a row and a state code. When onPrintClick comes from showPrintChoices, its
     * second argument is an index into the order's photos.
     */
    interface OnOrderActionListener {
        fun onDelClick(position: Int, state: Int)
        fun onPrintClick(item: InfoOrderEle, position: Int)
        fun onSave(position: Int)
    }

    companion object {
        fun contextOf(adapter: AdapterEleOrder): Context = adapter.mContext

        fun listenerOf(adapter: AdapterEleOrder): OnOrderActionListener? = adapter.mListener

        fun openLink(adapter: AdapterEleOrder, url: String, context: Context) {
            ContextHelper.openUrl(url, context)
        }

        /** The order holds several photos: the user picks the one (its back number) to print. */
        fun showPrintChoices(adapter: AdapterEleOrder, ele: InfoOrderEle) {
            // Items are numbered from 1 for the user, while which counts from 0. Three photos give
            // 第1张 to 第3张, and picking 第2张 calls onPrintClick with 1.
            val names = Array(ele.url.size) { "第${it + 1}张" }
            AlertDialog.Builder(adapter.mContext)
                .setTitle("选择冲印的照片")
                .setItems(names) { _, which -> adapter.mListener?.onPrintClick(ele, which) }
                .show()
        }

        /** Goes on paying an unpaid order. */
        fun payOrder(adapter: AdapterEleOrder, fee: Int, orderId: String) {
            // The fee is passed on unchanged, in cents.
            val intent = Intent(adapter.mContext, PaymentActivity::class.java)
            intent.putExtra("fee", fee)
            intent.putExtra("orderId", orderId)
            intent.putExtra("fromWhere", "Local")
            adapter.mContext.startActivity(intent)
        }

        /** Deleting a paid order: the screen asks first (state 5 = delete, 4 = cancel). */
        fun confirmDelete(adapter: AdapterEleOrder, position: Int) {
            // Only forwards the row with state 5; the adapter itself shows no dialog.
            adapter.mListener?.onDelClick(position, 5)
        }
    }
}
