/*
 * Binds body background entries to an image item: the entry marked selected gets the second-color
 * stroke, the others get the grey stroke, and the image loads from the entry's url.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.idPhotoVerify.R

class BodyBackgroundAdapter(context: Context, layoutId: Int, data: List<BodyBackgroundBean.ResultBean>) : BaseRecyclerAdapter<BodyBackgroundBean.ResultBean>(context, layoutId, data) {

    @SuppressLint("")
    override fun convert(holder: BaseViewHolder, position: Int, item: BodyBackgroundBean.ResultBean) {
        holder.getView<ImageView>(com.cymezo.zuimeiphoto.R.id.iv_body_bg).setBackgroundResource(if (item.selected) R.drawable.second_bg_stroke_5dp else R.drawable.grey_bg_stroke_5dp)
        // A null url throws NullPointerException here, before any image load starts.
        val res = item.url!!
        holder.setImageUrl(com.cymezo.zuimeiphoto.R.id.iv_body_bg, res)
    }

}
