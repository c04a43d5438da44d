/*
 * Draws one SpecInfo per row: its icon from photo_params.icon_url, its spec name, a selected or
 * plain look chosen by hasChecked, and an audit badge. Each branch sets both the text color and
 * the background, so a recycled row never keeps the look of the item it showed before.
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
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R

class AdapterSpecHot(private val context: Context, itemLayoutId: Int, datas: MutableList<SpecInfo>) : BaseRecyclerAdapter<SpecInfo>(context, itemLayoutId, datas) {

    override fun convert(holder: BaseViewHolder, position: Int, data: SpecInfo) {
        holder.setImageUrl(R.id.iv_spec_icon,data.photo_params?.icon_url!!)

        val rl_item = holder.getView<RelativeLayout>(R.id.rl_item)
        val spec_name = holder.getView<TextView>(com.cymezo.zuimeiphoto.R.id.tv_spec_name)
        spec_name.text = data.photo_params?.spec_name
        if (data.hasChecked) {
            spec_name.setTextColor(Color.WHITE)
            rl_item.background = context.resources.getDrawable(R.drawable.dialog_item_bg_selected)
        } else {
            spec_name.setTextColor(context.resources.getColor(R.color.textColor))
            rl_item.background = context.resources.getDrawable(R.drawable.dialog_item_bg)
        }

        val autit = holder.getView<ImageView>(R.id.iv_audit)
        // The badge is shown only when is_insurance is exactly true; false or a null photo_params
        // hides it with GONE, which also frees its layout space.
        if(data.photo_params?.is_insurance==true){
            autit.visibility = View.VISIBLE
        }else{
            autit.visibility = View.GONE
        }
    }

}
