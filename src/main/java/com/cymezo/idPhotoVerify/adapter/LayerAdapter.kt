/*
 * Shows layer names as tabs whose look follows each item's selected flag. The selected tab gets
 * white text, the second_checked_4dp background and 15dp horizontal padding. Every other tab gets
 * grey text, a transparent background and 10dp padding.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.model.Layer
import com.cymezo.idPhotoVerify.R

class LayerAdapter(context: Context, layoutId: Int, data: List<Layer>) : BaseRecyclerAdapter<Layer>(context, layoutId, data) {
    /**
     * Used only to build the DisplayHelper instances that turn the 10dp and 15dp paddings into
     * pixels once, when the adapter is created, so binding just applies them.
     */
    private var mContext: Context = context
    /**
     * 未选中padding
     */
    val unselectedPadding = DisplayHelper(mContext).dp2px(10f)

    /**
     * 选中padding
     */
    val selectedPadding = DisplayHelper(mContext).dp2px(15f)

    override fun convert(holder: BaseViewHolder, position: Int, item: Layer) {
        val mLayer = holder.getView(R.id.tv_layer) as TextView
        mLayer.text = item.name
        mLayer.setTextColor(Color.parseColor(if (item.selected) "#FFFFFF" else "#7F7F7F"))
        if (item.selected) {
            mLayer.setBackgroundResource(R.drawable.second_checked_4dp)
        } else {
            mLayer.setBackgroundColor(Color.parseColor("#00000000"))
        }
        // Padding is set in both branches because a recycled view would otherwise keep the padding
        // of the item it last showed.
        if (item.selected) {
            mLayer.setPadding(selectedPadding, 0, selectedPadding, 0)
        } else {
            mLayer.setPadding(unselectedPadding, 0, unselectedPadding, 0)
        }
    }
}
