/*
 * Shows each body model value as an image loaded from its contour_url into iv_body_model.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.idPhotoVerify.R

class BodyModelAdapter2(private val context: Context, layoutId: Int, datas: MutableList<BodyModelsBean.ResultBean.ValueBean>) : BaseRecyclerAdapter<BodyModelsBean.ResultBean.ValueBean>(context, layoutId, datas) {

    override fun convert(holder: BaseViewHolder, position: Int, data: BodyModelsBean.ResultBean.ValueBean) {
        // The !! throws if contour_url is null, so every item must carry a url.
        holder.setImageUrl(R.id.iv_body_model,data.contour_url!!)
    }

}
