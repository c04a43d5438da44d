/*
 * Fills the same spec row layout from SpecsInfoBean records: the spec name, the pixel size and a
 * printable tag shown only when print is true.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.zuimeiphoto.R
import java.util.Locale

class SpecsInfoAdapter(context: Context, layoutId: Int, data: List<SpecsInfoBean>) : BaseRecyclerAdapter<SpecsInfoBean>(context, layoutId, data) {
    private val mContext: Context = context
    override fun convert(holder: BaseViewHolder, position: Int, item: SpecsInfoBean) {
        val tvSpec = holder.getView(R.id.tv_spec) as TextView
        val tvSize = holder.getView(R.id.tv_spec_size) as TextView
        val tvEle = holder.getView(com.cymezo.idPhotoVerify.R.id.tv_spec_ele) as TextView
        val tvPrintable = holder.getView(com.cymezo.idPhotoVerify.R.id.tv_spec_print) as TextView
        tvSpec.text = item.specName
        // pxSize must be non-null with at least two entries. For example, [295, 413] is shown as
        // "像素尺寸:295 x 413px".
        val s = String.format(Locale.CHINA, "%s x %spx", item.pxSize!!.get(0), item.pxSize!!.get(1))
        tvSize.text = "像素尺寸:$s"
        // Both branches set visibility so a recycled row never keeps the previous record's tag.
        if (item.print) {
            tvPrintable.visibility = View.VISIBLE
        } else {
            tvPrintable.visibility = View.GONE
        }
    }
}
