/*
 * Shows one group's clothes in a RecyclerView. Each row loads its picture with Glide, sets the
 * selected state of the frame from the item's selected flag, and reports a tap to the listener as
 * the row's position.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.ClothesBean
import com.cymezo.idPhotoVerify.R

/**
 * The clothes of one group on the product screen; the chosen one is framed.
 */
class AdapterClothes(context: Context, layoutId: Int, data: MutableList<ClothesBean.DataBean.ValueBean>) :
    BaseRecyclerAdapter<ClothesBean.DataBean.ValueBean>(context, layoutId, data) {

    private val mContext: Context = context
    private var mOnClothesClickListener: OnClothesClickListener? = null

    fun setOnClothesClickListener(listener: OnClothesClickListener) {
        mOnClothesClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: ClothesBean.DataBean.ValueBean) {
        val image = holder.getView<ImageView>(R.id.iv_clothes)
        Glide.with(mContext).load(item.url).into(image)
        holder.getView<ImageView>(R.id.iv_clothes_selected).isSelected = item.selected
        // The adapter does not change selected itself. For the frame to move, the items must be
        // updated and the rows bound again.
        image.setOnNoMultiClick {
            setAction {
                mOnClothesClickListener?.OnClick(position)
            }
        }
    }

    interface OnClothesClickListener {
        fun OnClick(position: Int)
    }
}
