/*
 * Loads each image string into a round image with Glide and, on a tap, passes the position and
 * that string to the OnCutImg listener. Unlike the background adapter, it keeps no selection state
 * and posts no bus event itself.
 */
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

    /**
     * Stays null until setOnCutImg is called; taps before that are ignored.
     */
    private var mOnCutImgListerner: OnCutImg? = null

    override fun convert(holder: BaseViewHolder, position: Int, item: String) {
        val ivCutImg = holder.getView<YLCircleImageView>(R.id.iv_cut_img)
        Glide.with(mContext).load(item).into(ivCutImg)
        ivCutImg.setOnNoMultiClick {
            setAction {
                // The listener gets the image string; it posts it on "cutAddImg".
                mOnCutImgListerner?.OnCutImgSelected(position, item)
            }
        }
    }

    fun setOnCutImg(onCutImg: OnCutImg) {
        this.mOnCutImgListerner = onCutImg
    }

}

/**
 * Callback for taps in AdapterCutImg; url is the item's string exactly as it was handed to Glide.
 */
interface OnCutImg {
    fun OnCutImgSelected(position: Int, url: String)
}
