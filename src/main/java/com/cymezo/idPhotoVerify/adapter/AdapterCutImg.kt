package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.idPhotoVerify.R
import com.cymezo.baselibrary.base.setOnNoMultiClick

class AdapterCutImg(
        context: Context,
        layoutId: Int,
        data: MutableList<String>
) : BaseRecyclerAdapter<String>(context, layoutId, data) {

    private val mContext: Context = context

    private var mOnCutImgListerner: OnCutImgListerner? = null

    override fun convert(holder: BaseViewHolder, position: Int, item: String) {
        val ivCutImg = holder.getView<YLCircleImageView>(R.id.iv_cut_img)
        Glide.with(mContext).load(item).into(ivCutImg)
        ivCutImg.setOnNoMultiClick {
            setAction {
                mOnCutImgListerner?.onCutImg(position)
                // The image string itself goes to "cutAddImg", while the listener only gets the
                // position, captured at bind time.
                LiveEventBus.get("cutAddImg", String::class.java).post(item)
            }
        }
    }

    fun setOnCutImg(onCutImg: OnCutImgListerner) {
        this.mOnCutImgListerner = onCutImg
    }


    interface OnCutImgListerner {
        fun onCutImg(pos: Int)
    }

}
