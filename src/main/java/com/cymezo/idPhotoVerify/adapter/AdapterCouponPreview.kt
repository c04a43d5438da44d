/*
 * Binds each coupon into a row that shows its amount as a signed currency string and its name,
 * highlights the row whose coupon_id equals mCouponId, and hands row taps to an
 * OnUseClickListener. The highlight is applied only in convert, so after changing mCouponId the
 * caller has to rebind the rows for it to show.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.idPhotoVerify.R
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CouponDetailBean
import java.util.Locale

//显示优惠券项的自定义适配器
class AdapterCouponPreview(
        context: Context,
        layoutId: Int,
        data: MutableList<CouponDetailBean>
) : BaseRecyclerAdapter<CouponDetailBean>(context, layoutId, data) {

    private val mContext: Context = context

    /**
     * Coupon id to highlight; -1 matches no row unless a coupon carries that id.
     */
    var mCouponId = -1

    private var mOnUseClickListener: OnUseClickListener? = null

    override fun convert(holder: BaseViewHolder, position: Int, item: CouponDetailBean) {
        val tvUse = holder.getView<TextView>(R.id.tv_coupon_use)
        val tvName = holder.getView<TextView>(R.id.tv_coupon_name)
        val llItem = holder.getView<LinearLayout>(R.id.ll_item_coupon)
        // coupon_amount is split by 100 into a whole part and a two-digit part, so 1250 becomes
        // -￥12.50 and 5 becomes -￥0.05.
        val coupon = String.format(Locale.CHINA, "-\uffe5%s.%02d", (item.coupon_amount / 100).toString(), item.coupon_amount % 100)
        tvUse.text = coupon
        tvName.text = item.coupon_name.toString()
        // Both branches set every color and the background because rows are reused, and a row that
        // was highlighted would otherwise keep that look.
        if (mCouponId == item.coupon_id) {
            // 按下状态的颜色
            tvUse.setTextColor(tvUse.resources.getColor(R.color.colorPrimary))
            tvName.setTextColor(tvName.resources.getColor(R.color.colorPrimary))
            llItem.setBackgroundResource(R.drawable.item_coupon_preview_pressed)
        } else {
            // 恢复原样的颜色
            tvUse.setTextColor(tvUse.resources.getColor(R.color.textColor))
            tvName.setTextColor(tvName.resources.getColor(R.color.textColor40))
            llItem.setBackgroundResource(R.drawable.item_coupon_preview_normal)
        }
        // The listener is read when the tap happens, so one set after binding still gets it; with
        // none set the tap does nothing.
        holder.itemView.setOnNoMultiClick() {
            setAction {
                mOnUseClickListener?.onUseClick(item)
            }
        }
    }

    fun setOnUseClickListener(onUseClickListener: OnUseClickListener) {
        this.mOnUseClickListener = onUseClickListener
    }

    interface OnUseClickListener {
        fun onUseClick(item: CouponDetailBean)
    }
}
