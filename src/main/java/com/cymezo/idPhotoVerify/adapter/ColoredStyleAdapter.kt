/*
 * Shows a list of style templates whose preview images are recoloured with one fixed background
 * colour. For each row, convert downloads the image as a bitmap through Glide and passes it with
 * the adapter's SpecColorBean to BitmapUtils2.changeBackground. The resulting bitmap is handed
 * back to Glide for display.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.RefineAllStyleBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.BitmapUtils2

class ColoredStyleAdapter(
    private val context: Context, layoutId: Int,
    data: List<RefineAllStyleBean>, private val color: SpecColorBean
) : BaseRecyclerAdapter<RefineAllStyleBean>(context, layoutId, data) {
    override fun convert(holder: BaseViewHolder, i: Int, item: RefineAllStyleBean) {
            val iv = holder.getView<ImageView>(R.id.iv_spec_icon)
            // The URL tag records which item this recycled ImageView belongs to right now, and the
            // download callback compares against it.
            iv.setTag(R.id.iv_spec_icon, item.getImg_url())
            Glide.with(context).asBitmap().load(item.getImg_url()).into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(b: Bitmap, transition: Transition<in Bitmap?>?) {
                    // Drops a late download when the view has since been rebound to another item,
                    // so an image never lands in the wrong row.
                    if (iv.getTag(R.id.iv_spec_icon) != item.getImg_url()) return
                    var b = b
                    b = BitmapUtils2.changeBackground(b, getColor())
                    Glide.with(context).load(b).into(iv)
                }
            })
    }

    fun getColor(): SpecColorBean {
        return color
    }
}
