/*
 * Binds each refine template to a row. Glide loads the picture, the name shows beneath it, and
 * hasSelected sets the selected state of both the image and the name. Taps are not handled in this
 * adapter.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.JingXiuStyleUrl
import com.cymezo.idPhotoVerify.R

/**
 * The refine (精修) templates: picture and name of each, the chosen one marked.
 */
class AdapterRefineStyle(context: Context, layoutId: Int, data: MutableList<JingXiuStyleUrl>) :
    BaseRecyclerAdapter<JingXiuStyleUrl>(context, layoutId, data) {

    private val mContext: Context = context

    override fun convert(holder: BaseViewHolder, position: Int, item: JingXiuStyleUrl) {
        val image = holder.getView<ImageView>(R.id.iv_refine_style)
        Glide.with(mContext).load(item.url).into(image)
        image.isSelected = item.hasSelected
        val name = holder.getView<TextView>(R.id.tv_refine_style)
        name.text = item.template_name
        name.isSelected = item.hasSelected
    }
}
