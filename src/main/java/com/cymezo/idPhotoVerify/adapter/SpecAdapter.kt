/*
 * Binds each SpecInfo to a row. The row shows the spec name, the pixel size as "W x Hpx" and a
 * printable tag that is visible only when is_print is true.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.zuimeiphoto.R
import java.util.Locale

class SpecAdapter(context: Context, layoutId: Int, data: List<SpecInfo>) : BaseRecyclerAdapter<SpecInfo>(context, layoutId, data) {
    override fun convert(holder: BaseViewHolder, position: Int, item: SpecInfo) {
        val tvSpec = holder.getView(R.id.tv_spec) as TextView
        val tvSize = holder.getView(R.id.tv_spec_size) as TextView
        val tvEle = holder.getView(com.cymezo.idPhotoVerify.R.id.tv_spec_ele) as TextView
        val tvPrintable = holder.getView(com.cymezo.idPhotoVerify.R.id.tv_spec_print) as TextView
        // photo_params is asserted non-null and px_size needs at least two entries, otherwise
        // binding this row throws.
        tvSpec.text = item.photo_params!!.spec_name
        val s = String.format(Locale.CHINA, "%s x %spx", item.photo_params!!.px_size[0], item.photo_params!!.px_size[1])
        tvSize.text = "像素尺寸:$s"
        // Visibility is set in both branches because recycled rows would otherwise keep the
        // previous item's tag state.
        if (item.photo_params!!.is_print) {
            tvPrintable.visibility = View.VISIBLE
        } else {
            tvPrintable.visibility = View.GONE
        }
    }
}
