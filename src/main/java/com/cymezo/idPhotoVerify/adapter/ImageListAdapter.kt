/*
 * Displays each string item as an image: the string is passed unchanged to Glide as the load
 * source and shown in the row's iv_spec_icon view.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.idPhotoVerify.R

class ImageListAdapter(private val context: Context, layoutId: Int, data: List<String>) : BaseRecyclerAdapter<String>(context, layoutId, data) {

        override fun convert(holder: BaseViewHolder, i: Int, item: String) {
            val specIcon = holder.getView<ImageView>(R.id.iv_spec_icon)
            Glide.with(context).load(item).into(specIcon)
    }

}
