/*
 * Binds each body-model entry to a row by loading its model_url image into iv_model, and gives the
 * selected entry the model_item_bg drawable as background while all others get plain white.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.idPhotoVerify.R

class BodyModelAdapter(context: Context, layoutId: Int, data: List<BodyModelsBean.ResultBean.ValueBean>) : BaseRecyclerAdapter<BodyModelsBean.ResultBean.ValueBean>(context, layoutId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: BodyModelsBean.ResultBean.ValueBean) {
        // model_url is asserted non-null, so an entry without a URL throws as soon as its row is
        // bound.
        holder.setImageUrl(R.id.iv_model, item.model_url!!)
        val img = holder.getView(R.id.iv_model) as ImageView
        if (item.selected) {
            img.setBackgroundResource(R.drawable.model_item_bg)
        } else {
            img.setBackgroundResource(R.color.white)
        }
    }
}
