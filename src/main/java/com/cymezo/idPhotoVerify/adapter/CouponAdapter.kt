/*
 * Binds CouponDetailBean items into rows through BaseRecyclerAdapter's convert callback. Each row
 * gets its amount, name and note text, and a copy button that hands the whole coupon to the
 * listener set by setOnCouponClickListener. A tap is looked up against the listener at click time,
 * so a listener set after the rows were bound still receives taps. The constructor context is kept
 * separately for the clipboard helper.
 */
package com.cymezo.idPhotoVerify.adapter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.CouponDetailBean
import com.cymezo.idPhotoVerify.R
import java.util.Locale

class CouponAdapter(context: Context, layoutId: Int, data: List<CouponDetailBean>) : BaseRecyclerAdapter<CouponDetailBean>(context, layoutId, data) {

    /**
     * Null until setOnCouponClickListener is called. Taps made before then are only tracked.
     */
    private var listener: CouponClickListener? = null
    /**
     * copyToClipboard casts this to Activity and finishes it, so that path needs an Activity
     * context.
     */
    private val context12: Context

    init {
        this.context12 = context
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: CouponDetailBean) {
        val text = String.format(Locale.CHINA, "", (item.coupon_amount / 100).toString(), item.coupon_amount % 100)
        holder.setText(R.id.tv_price_code, text)
        holder.setText(R.id.tv_name_code, item.coupon_name.toString())
        // The note comes from the nested coupon_note when additional parameters are present.
        val additional_parametersBean = item.additional_parameters
        if (additional_parametersBean != null) {
            holder.setText(R.id.tv_code_note, "" + additional_parametersBean.coupon_note)
        } else {
            holder.setText(R.id.tv_code_note, "" + item.additional_parameters)
        }
        val tv_coupon_copy = holder.getView(R.id.tv_coupon_copy) as TextView
        tv_coupon_copy.text = ""
        // The handler is attached again on every bind, so a recycled row always forwards its
        // current item.
        tv_coupon_copy.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent("", "")
                // The listener is read at click time, not bind time.
                if (listener != null) {
                    listener!!.onCouponClick(item)
                }
            }
        })
    }

    private fun copyToClipboard(label: String, text: String) {
        val manager = context12.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        manager.setPrimaryClip(clip)

        val showText = String.format(Locale.getDefault(), "", manager.primaryClip!!.description.label)
        LogUtils.showLongToast(showText)
        (context12 as Activity).finish()
    }

    /**
     * Callback for taps on a coupon's action button.
     */
    interface CouponClickListener {
        fun onCouponClick(coupon: CouponDetailBean)
    }

    /**
     * Only one listener is held. Each call replaces the previous one.
     */
    fun setOnCouponClickListener(onCouponClickListener: CouponClickListener) {
        listener = onCouponClickListener
    }
}
