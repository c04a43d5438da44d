/*
 * Fills each row with a rounded color swatch, taking its color from the item's bgUrl string, and a
 * container background that shows whether the item is selected. A tap on the swatch sends the
 * bound position and the same color string to the OnCutText listener set through setOnCutText.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import com.android.library.YLCircleImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CutBgUrl
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.idPhotoVerify.R

class AdapterCutText(context: Context, layoutId: Int, data: MutableList<CutBgUrl>) : BaseRecyclerAdapter<CutBgUrl>(context, layoutId, data) {

    private val mContext: Context = context

    private val mDesTool = DisplayHelper(mContext)

    override fun convert(holder: BaseViewHolder, position: Int, item: CutBgUrl) {
        val iv: YLCircleImageView = holder.getView(R.id.iv_cut_text) as YLCircleImageView
        val ll: LinearLayout = holder.getView(R.id.ll_cut_text) as LinearLayout

        val drawable = GradientDrawable()
        //设置 Drawable 颜色
        drawable.setColor(Color.parseColor(item.bgUrl))
        //设置圆角半径
        drawable.cornerRadius = mDesTool.dp2pxFloat(4.0f)
        iv.setBackgroundDrawable(drawable)

        // Selection is read only when the row binds, so after hasSelected changes the row must be
        // rebound before its background changes.
        if(item.hasSelected) {
            ll.setBackgroundResource(R.drawable.bg_cut_button)
        } else {
            ll.setBackgroundResource(R.drawable.bg_cut_null)
        }

        // Position is captured at bind time; the listener gets the color string and posts it on
        // "cutAddText".
        iv.setOnNoMultiClick {
            setAction {
                mOnCutTextListerner?.OnCutTextSelected(position, item.bgUrl)
            }
        }



    }

    /**
     * Stays null until setOnCutText is called, and taps made before then do nothing.
     */
    private var mOnCutTextListerner: OnCutText? = null

    fun setOnCutText(onCutText: OnCutText) {
        this.mOnCutTextListerner = onCutText
    }

}

interface OnCutText {
    fun OnCutTextSelected(position: Int, str: String)
}
