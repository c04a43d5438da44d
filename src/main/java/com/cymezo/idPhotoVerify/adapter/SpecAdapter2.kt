/*
 * Binds photo spec entries to an item with an icon, a name and a size. The row at position 0
 * always loads a bundled mipmap icon through Glide and ignores the entry's data. Every other row
 * reads its icon URL, name and pixel size from photo_params.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.zuimeiphoto.R

class SpecAdapter2(context: Context, layoutId: Int, data: List<SpecInfo>) : BaseRecyclerAdapter<SpecInfo>(context, layoutId, data) {
    private val mContext = context;
    override fun convert(holder: BaseViewHolder, position: Int, item: SpecInfo) {
        val tvName = holder.getView<TextView>(R.id.tv_spec_name)
        // Row 0 never reads item, so its photo_params may be null without harm.
        if (position == 0) {
            val ivSpec = holder.getView<ImageView>(com.cymezo.idPhotoVerify.R.id.iv_spec_icon)
            Glide.with(mContext).load(com.cymezo.idPhotoVerify.R.mipmap.ic_first_spec).into(ivSpec);
            tvName.text = ""
        } else {
            // photo_params is force-unwrapped, so a null there throws NullPointerException.
            // px_size needs at least two entries or the indexing below throws.
            holder.setImageUrl(com.cymezo.idPhotoVerify.R.id.iv_spec_icon, item!!.photo_params!!.icon_url)
            val tvSize = holder.getView<TextView>(R.id.tv_spec_size)
            tvName.text = item!!.photo_params!!.spec_name
            tvSize.text = String.format("", item!!.photo_params!!.px_size[0], item!!.photo_params!!.px_size[1])
        }
    }

}
