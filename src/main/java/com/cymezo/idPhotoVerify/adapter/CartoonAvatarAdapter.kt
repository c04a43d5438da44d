/*
 * Shows each JingXiuStyleUrl as a round image that Glide loads from url, with its template_name
 * beneath, and marks the selected template with button and caption backgrounds.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.TextView
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.JingXiuStyleUrl
import com.cymezo.idPhotoVerify.R

class CartoonAvatarAdapter(private val context: Context, layoutId: Int, datas: MutableList<JingXiuStyleUrl>) : BaseRecyclerAdapter<JingXiuStyleUrl>(context, layoutId, datas) {

    override fun convert(holder: BaseViewHolder, position: Int, data: JingXiuStyleUrl) {

        val cartoonAvatar = holder.getView<YLCircleImageView>(R.id.iv_cartoon_avatar)
        val cartoonDesc = holder.getView<TextView>(R.id.tv_cartoon_avatar)
        Glide.with(context).load(data.url).into(cartoonAvatar)
        cartoonDesc.text = data.template_name

        // Both branches set both backgrounds, so a recycled row drops the highlight of its
        // previous item; an unselected avatar gets no background at all.
        if (data.hasSelected) {
            cartoonAvatar.setBackgroundResource(R.drawable.bg_cut_button)
            cartoonDesc.setBackgroundResource(R.mipmap.cartoon_text_bg)
        } else {
            cartoonAvatar.background = null
            cartoonDesc.setBackgroundResource(R.drawable.text_cartoon_null)
        }

    }

}
