/*
 * Shows each SpecsInfoBean as its name plus a size line in pixels and millimetres.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import java.util.Locale

class SpecSizeAdapter(private val context: Context, layoutId: Int, datas: MutableList<SpecsInfoBean>) : BaseRecyclerAdapter<SpecsInfoBean>(context, layoutId, datas) {

    override fun convert(holder: BaseViewHolder, position: Int, data: SpecsInfoBean) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_spec).text = data.specName
        // If a size list holds a single entry, index 1 throws; the empty catch swallows it and the
        // size line keeps the text it already had.
        try {
            val pxSize = data.pxSize
            val mmSize = data.mmSize
            // Null or empty sizes leave the size line untouched; with pxSize {295, 413} and mmSize
            // {25, 35} the text reads "295 x 413px  |  25 × 35mm".
            if (pxSize != null && pxSize.isNotEmpty() && mmSize != null && mmSize.isNotEmpty()) {
                view.findViewById<TextView>(R.id.tv_spec_size).text = String.format(Locale.CHINA, "%s x %spx  |  %s × %smm", pxSize[0], pxSize[1], mmSize[0], mmSize[1])
            }
        } catch (ignored: Exception) {
        }
    }

}
