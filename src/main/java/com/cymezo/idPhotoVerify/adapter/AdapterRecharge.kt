/*
 * Binds PaidData items to recharge rows, splitting each name into a price part and a bonus part. A
 * tap on the pay text hands the whole item to the PayListener set through setPayListener.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.PaidData
import com.cymezo.idPhotoVerify.R

class AdapterRecharge(context: Context, layoutId: Int, data: MutableList<PaidData>) : BaseRecyclerAdapter<PaidData>(context, layoutId, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: PaidData) {
        val rechargePrice = holder.getView(R.id.tv_item_recharge_price) as TextView
        val rechargeAttach = holder.getView(R.id.tv_item_recharge_attach) as TextView
        val payText = holder.getView(R.id.tv_recharge_pay) as TextView
        if(item.name.contains("赠")) {
            // For example, "100元赠20元" splits into ["100元", "20元"], which shows "100元" as the price
            // and "20元" as the bonus. A name that ends in 赠, such as "100赠", gives an empty second
            // part.
            val split = item.name.split("赠")
            rechargePrice.text = split[0]
            if(split.size > 1) {
                rechargeAttach.text = "${split[1]}"
            }
        } else {
            rechargePrice.text = item.name
        }
        payText.setOnNoMultiClick {
            setAction {
                mPayListener?.pay(item)
            }
        }
    }

    /**
     * Null until setPayListener is called, so pay taps do nothing before then.
     */
    private var mPayListener: PayListener? = null

    fun setPayListener(listener: PayListener) {
        this.mPayListener = listener
    }

    interface PayListener{
        fun pay(paidData: PaidData)
    }

}
