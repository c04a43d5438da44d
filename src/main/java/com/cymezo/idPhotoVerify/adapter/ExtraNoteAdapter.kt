/*
 * Shows each extra service's name beside a label saying whether that service is currently
 * selected.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.ItemExtraBean
import com.cymezo.idPhotoVerify.R

class ExtraNoteAdapter(context: Context, layoutId: Int, data: List<ItemExtraBean>) :
    BaseRecyclerAdapter<ItemExtraBean>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: ItemExtraBean) {
        holder.setText(R.id.tv_extra_services_note, item.name)
        // Each row gets one of two fixed labels, one for selected items and one for unselected
        // items.
        if(item.selected){
            holder.setText(R.id.tv_extra, "已选")
        }else{
            holder.setText(R.id.tv_extra, "未选")
        }
    }
}
