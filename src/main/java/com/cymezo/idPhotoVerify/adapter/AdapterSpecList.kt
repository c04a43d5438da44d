/*
 * Binds each spec in SpecSearchDialog to a row with its name and pixel size.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import java.util.Locale

/**
 * The specs of the chosen group (or the search result) in SpecSearchDialog: name and pixel size.
 */
class AdapterSpecList(context: Context, layoutId: Int, data: List<SpecsInfoBean>) :
    BaseRecyclerAdapter<SpecsInfoBean>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: SpecsInfoBean) {
        holder.getView<TextView>(R.id.tv_spec).text = item.specName
        val px = item.pxSize
        // pxSize needs at least two entries. For example, [295, 413] reads "像素尺寸:295 x 413px",
        // while null or a single entry leaves the text empty.
        holder.getView<TextView>(R.id.tv_spec_size).text =
            if (px != null && px.size > 1) String.format(Locale.CHINA, "像素尺寸:%s x %spx", px[0], px[1]) else ""
    }
}
