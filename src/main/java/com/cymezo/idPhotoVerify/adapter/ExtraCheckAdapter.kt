/*
 * Renders optional extra services as checkable rows with a name, a price in yuan and a checkbox
 * icon chosen by the item's selected flag. The divider tint and the checkbox both follow the same
 * flag.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.ItemExtraBean
import com.cymezo.zuimeiphoto.R
import java.util.Locale

class ExtraCheckAdapter(context: Context, layoutId: Int, data: List<ItemExtraBean>) :
    BaseRecyclerAdapter<ItemExtraBean>(context, layoutId, data) {
    private val context: Context = context

    override fun convert(holder: BaseViewHolder, position: Int, item: ItemExtraBean) {
        val tvExtra = holder.getView<TextView>(R.id.tv_extra_specs)
        val tvFee = holder.getView<TextView>(R.id.tv_ps_price)
        tvExtra.text = item.name
        // The fee is whole cents split into yuan and a two-digit remainder: 1205 becomes "￥12.05"
        // and 7 becomes "￥0.07".
        val fee_str = String.format(Locale.CHINA, "￥%s.%02d", (item.fee / 100).toString(), item.fee % 100)
        tvFee.text = fee_str
        // The divider is tinted only when the layout has a view with this id, so layouts without
        // it still bind.
        if (holder.itemView.findViewById<View>(R.id.line) != null) {
            holder.getView<View>(R.id.line).setBackgroundResource(if (item.selected) R.color.meiyantextColor else R.color.line_color)
        }
        holder.getView<ImageView>(R.id.imgCheck).setImageResource(
            if (item.selected) R.mipmap.checkbox1 else R.mipmap.checkbox2
        )
    }
}
