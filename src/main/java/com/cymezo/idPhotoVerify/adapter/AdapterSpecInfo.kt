/*
 * Draws one SpecsInfoBean per row in the same item layout as the hot-spec list: an icon from
 * groupUrl, the spec name, and a white-on-selected or plain look picked by the selected flag.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.db.SpecsInfoBean

class AdapterSpecInfo(private val context: Context, itemLayoutId: Int, datas: MutableList<SpecsInfoBean>) : BaseRecyclerAdapter<SpecsInfoBean>(context, itemLayoutId, datas) {

    override fun convert(holder: BaseViewHolder, position: Int, data: SpecsInfoBean) {
        // groupUrl is forced non-null, so a bean without it throws here before any other view in
        // the row is set.
        holder.setImageUrl(R.id.iv_spec_icon,data.groupUrl!!)
        LogUtils.logError("sssss:::::::::"+data.groupUrl)
        val rl_item = holder.getView<RelativeLayout>(R.id.rl_item)
        val spec_name = holder.getView<TextView>(com.cymezo.zuimeiphoto.R.id.tv_spec_name)
        spec_name.text = data.specName
        if (data.selected) {
            spec_name.setTextColor(Color.WHITE)
            rl_item.background = context.resources.getDrawable(R.drawable.dialog_item_bg_selected)
        } else {
            spec_name.setTextColor(context.resources.getColor(R.color.textColor))
            rl_item.background = context.resources.getDrawable(R.drawable.dialog_item_bg)
        }
        // The audit badge is part of the shared layout but is always hidden for these beans.
        val autit = holder.getView<ImageView>(R.id.iv_audit)
        autit.visibility = View.GONE
    }

}
