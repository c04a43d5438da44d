/*
 * Shows order images in a list where exactly one position carries a selection marker, tracked by
 * index and changed through setSelectedPosition.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.idPhotoVerify.R

class UrlImageAdapter(context: Context, layoutId: Int, data: List<InfoOrderEle.UrlBean>) :
    BaseRecyclerAdapter<InfoOrderEle.UrlBean>(context, layoutId, data) {
    /**
     * Starts at 0, so the first image is marked before any selection is made.
     */
    private var selectedPosition = 0

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, position: Int, item: InfoOrderEle.UrlBean) {
        val ivSelected = holder.getView<ImageView>(R.id.iv_selected)
        // A value outside the data range marks no row.
        if (selectedPosition == position) {
            ivSelected.visibility = View.VISIBLE
        } else {
            ivSelected.visibility = View.GONE
        }
        holder.setImageUrl(R.id.iv_body_bg, item.url)
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old marker is hidden and the new one is shown
     * in a single call.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }
}
