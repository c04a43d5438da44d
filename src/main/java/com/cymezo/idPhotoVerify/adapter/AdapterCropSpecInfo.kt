package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import java.util.Locale

/**
 * The specs to crop to in CropSizeDialog: name and pixel size of each.
 */
class AdapterCropSpecInfo(context: Context, layoutId: Int, data: List<SpecInfo>) :
    BaseRecyclerAdapter<SpecInfo>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: SpecInfo) {
        // the blank first entry stands for a size of one's own
        val params = item.photo_params
        // An entry with null photo_params is the custom-size row.
        if (params == null) {
            holder.getView<TextView>(R.id.tv_spec).text = "自定义"
            holder.getView<TextView>(R.id.tv_spec_size).text = "设置尺寸"
            return
        }
        holder.getView<TextView>(R.id.tv_spec).text = params.spec_name
        holder.getView<TextView>(R.id.tv_spec_size).text =
            if (params.px_size != null && params.px_size.size > 1)
                String.format(Locale.CHINA, "%s x %spx", params.px_size[0], params.px_size[1])
            else ""
    }
}
