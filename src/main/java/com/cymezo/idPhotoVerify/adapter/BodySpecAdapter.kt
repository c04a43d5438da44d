/*
 * Binds body-size specs into rows: the name, a "width×height px" label, and a background that
 * switches on the item's selected flag. The row's highlight only follows the data flag, so
 * changing a selection means updating the flags and rebinding.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.BodySpecsBean
import com.cymezo.idPhotoVerify.R

class BodySpecAdapter(context: Context, layoutId: Int, data: List<BodySpecsBean.ResultBean>) :
    BaseRecyclerAdapter<BodySpecsBean.ResultBean>(context, layoutId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: BodySpecsBean.ResultBean) {
        val tvName = holder.getView<TextView>(R.id.tv_body_name)
        val tvSize = holder.getView<TextView>(R.id.tv_body_px)
        val llItem = holder.getView<LinearLayout>(R.id.ll_item_spec)
        // The stroked background marks the selected spec and the grey one marks every other spec,
        // so both branches must be set on each bind.
        llItem.setBackgroundResource(if(item.selected) R.drawable.second_bg_stroke_5dp else R.drawable.grey_bg_5dp)

        tvName.text = item.name
        // px_size must be non-null with at least two entries or this line throws; for example
        // [295, 413] gives "295×413px".
        tvSize.text = String.format("%s×%spx", item.px_size!![0], item.px_size!![1])
    }
}
