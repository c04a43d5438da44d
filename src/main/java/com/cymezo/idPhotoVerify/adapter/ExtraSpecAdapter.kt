/*
 * Renders extra-service options as price cards whose text colour, divider and card background all
 * switch together on the item's selected flag. The price is shown in yuan from a fee kept in
 * cents.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.ItemExtraBean
import com.cymezo.zuimeiphoto.R
import java.util.Locale

class ExtraSpecAdapter(
    context: Context, layoutId: Int, data: List<ItemExtraBean>
) : BaseRecyclerAdapter<ItemExtraBean>(context, layoutId, data) {
    private val context: Context = context
    override fun convert(holder: BaseViewHolder, position: Int, item: ItemExtraBean) {
        val tvExtra = holder.getView<TextView>(R.id.tv_extra_specs)
        val tvFee = holder.getView<TextView>(R.id.tv_ps_price)
        tvExtra.text = item.name
        // The name and the price share the same selected/unselected colour pair, so both must
        // change together.
        tvExtra.setTextColor(tvExtra.context.resources.getColor(if (item.selected) R.color.meiyantextColor else R.color.textColorB))
        // An integer fee in cents is split into yuan and a zero-padded remainder, so 1990 becomes
        // "￥19.90".
        val fee_str = String.format(Locale.CHINA, "￥%s.%02d", (item.fee / 100).toString(), item.fee % 100)
        tvFee.text = fee_str
        tvFee.setTextColor(tvFee.context.resources.getColor(if (item.selected) R.color.meiyantextColor else R.color.textColorB))
        // The divider is only tinted when the inflated layout contains it.
        if (holder.itemView.findViewById<View>(R.id.line) != null) {
            holder.getView<View>(R.id.line).setBackgroundResource(if (item.selected) R.color.meiyantextColor else R.color.line_color)
        }

        // The card background swaps between a checked drawable and a plain one, matching the text
        // colours above.
        holder.getView<LinearLayout>(R.id.ll_pricePs).background = context.resources.getDrawable(if (item.selected) R.drawable.detail_dialog_checked_bg else R.drawable.bg_f5f6fa_6)

    }
}
