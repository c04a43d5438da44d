/*
 * Shows style templates with their names. Each preview image is downloaded as a bitmap, recoloured
 * through BitmapUtils2.changeBackground with the adapter's SpecColorBean, and displayed through a
 * second Glide load. styleIndex is only stored and read back through getStyleIndex.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.RefineAllStyleBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.zuimeiphoto.R

class StyleTemplateAdapter(private val context: Context, layoutId: Int, data: List<RefineAllStyleBean>, private val styleIndex: Int, private val color: SpecColorBean) : BaseRecyclerAdapter<RefineAllStyleBean>(context, layoutId, data) {

        override fun convert(holder: BaseViewHolder, i: Int, item: RefineAllStyleBean) {
            // View ids come from the com.cymezo.zuimeiphoto R class imported above, so iv and tv
            // must exist in the row layout under those ids.
            val iv = holder.getView<ImageView>(R.id.iv)
            val tv = holder.getView<TextView>(R.id.tv)
            Glide.with(context).asBitmap().load(item.getImg_url()).into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(b: Bitmap, transition: Transition<in Bitmap?>?) {
                    var b = b
                    b = BitmapUtils2.changeBackground(b, getColor())
                    Glide.with(context).load(b).into(iv)
                }
            })
            // A template whose name equals this literal has its label hidden, and the text is
            // still set on the next line.
            if (item.getTemplate_name().equals("分享图")) tv.visibility = View.GONE
            tv.text = item.getTemplate_name()
    }

    fun getColor(): SpecColorBean {
        return color
    }

    fun getStyleIndex(): Int {
        return styleIndex
    }
}
