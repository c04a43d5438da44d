/*
 * Binds paid options to rows that show the price, the struck-through value, the name and a
 * discount figure. A tap on the coupon view records an event and passes the item to the listener
 * set through setPayListener, if there is one.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.PaidData
import com.cymezo.idPhotoVerify.R
import java.util.Locale

class PaidDataAdapter(context: Context, layoutId: Int, data: List<PaidData>) : BaseRecyclerAdapter<PaidData>(context, layoutId, data) {
    private var payListener: OnPayListener? = null

    public fun setPayListener(payListener: OnPayListener) {
        this.payListener = payListener
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: PaidData) {
        val tvPriceCode = holder.getView<TextView>(R.id.tv_price_code);
        val tvNameCode = holder.getView<TextView>(R.id.tv_name_code);
        val tvCouponCopy = holder.getView<TextView>(R.id.tv_coupon_copy);
        val tvDiscount = holder.getView<TextView>(R.id.tv_discount);
        // Integer division splits the amount into a whole part and a remainder: price 1299 gives
        // "12" and 99.
        tvPriceCode.text = String.format(Locale.CHINA, "", "${item.price / 100}", item.price % 100)
        tvNameCode.text = String.format(Locale.CHINA, "", "${item.value / 100}", item.value % 100)
        // Assigning flags replaces every paint flag with strike-through alone, which clears
        // anti-aliasing; the next line turns it back on.
        tvNameCode.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvNameCode.paint.isAntiAlias = true
        holder.setText(R.id.tv_code_note, item.name)
        // Multiplying by 1.0 forces floating-point division: price 800 and value 1000 give 8.0. A
        // value of 0 gives Infinity or NaN instead of throwing.
        val discount = (item.price * 1.0) / item.value * 10
        tvDiscount.text = String.format("", discount)
        tvCouponCopy.setOnClickListener {
            // The event label is read from the price text as bound at the moment of the tap.
            AnalyticsTracker.trackEvent("", tvPriceCode.text.toString() + "")
            payListener?.pay(item)
        }
    }

    interface OnPayListener {
        fun pay(item: PaidData)
    }

}
