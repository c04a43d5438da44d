/*
 * Loads each background URL into a round image with Glide and frames the items whose hasSelected
 * flag is set. On a tap it calls the OnCutBg listener with the position and URL, then posts a
 * CutBgEvent carrying this adapter's index and the position on the "cutAddBg" bus channel. The
 * adapter never changes hasSelected itself, so the frame moves only when the caller updates the
 * data and rebinds.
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
import com.cymezo.baselibrary.model.CutBgEvent
import com.cymezo.baselibrary.model.CutBgUrl

class AdapterCutBg(
        context: Context,
        layoutId: Int,
        data: MutableList<CutBgUrl>,
        index: Int
) : BaseRecyclerAdapter<CutBgUrl>(context, layoutId, data) {

    private val mContext: Context = context

    /**
     * Index given at construction and copied into every CutBgEvent this adapter posts.
     */
    private val mIndex: Int = index

    private var mOnCutBgListerner: OnCutBg? = null

    override fun convert(holder: BaseViewHolder, position: Int, item: CutBgUrl) {
        val ivCutBg = holder.getView<YLCircleImageView>(R.id.iv_cut_bg)
        Glide.with(mContext).load(item.bgUrl).into(ivCutBg)
        if (item.hasSelected) {
            ivCutBg.setBackgroundResource(R.drawable.bg_cut_button)
        } else {
            // Clearing the background keeps a reused view from showing a previous item's frame.
            ivCutBg.background = null
        }
        ivCutBg.setOnNoMultiClick {
            setAction {
                mOnCutBgListerner?.OnCutBgSelected(position, item.bgUrl)
                LiveEventBus.get("cutAddBg", CutBgEvent::class.java).post(CutBgEvent(mIndex,position))
            }
        }
    }

    fun setOnCutBg(onCutBg: OnCutBg) {
        this.mOnCutBgListerner = onCutBg
    }

}

interface OnCutBg {
    fun OnCutBgSelected(position: Int, url: String)
}
