package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CutAddBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.cutout.CutoutKeys
import com.jeremyliao.liveeventbus.LiveEventBus
import com.android.library.YLCircleImageView

/**
 * The backgrounds the user added from the album in the cut-out screen; the chosen one is framed,
 * and a tap posts its position, which CutoutActivity observes to set it as background.
 */
class AdapterCutAdd(context: Context, layoutId: Int, data: MutableList<CutAddBean>) :
    BaseRecyclerAdapter<CutAddBean>(context, layoutId, data) {

    override fun convert(holder: BaseViewHolder, position: Int, item: CutAddBean) {
        val ivCutBg = holder.getView<YLCircleImageView>(R.id.iv_cut_bg)
        ivCutBg.setImageBitmap(item.bitmap)
        // The background is set or cleared on every bind, so a recycled row does not keep an old
        // frame.
        if (item.hasSelected) {
            ivCutBg.setBackgroundResource(R.drawable.bg_cut_button)
        } else {
            ivCutBg.background = null
        }
        ivCutBg.setOnNoMultiClick {
            setAction {
                // The tap goes through LiveEventBus rather than a listener. The position is the
                // one the row was bound at.
                LiveEventBus.get(CutoutKeys.CUT_ADD, Int::class.java).post(position)
            }
        }
    }
}
