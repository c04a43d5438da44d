/*
 * Binds each BadgeTemplateBgUrl to a badge row. It loads the item's background URL into the
 * rounded image with Glide and shows the item's name. Only an item whose own selected flag is set
 * gets the highlight drawable, so moving the selection means updating the flags and refreshing the
 * list.
 */
package com.cymezo.idPhotoVerify.adapter2

import android.content.Context
import android.widget.TextView
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.BadgeTemplateBgUrl
import com.cymezo.idPhotoVerify.R

class BadgeTemplateAdapter(
    context: Context, layoutId: Int,
    list: MutableList<BadgeTemplateBgUrl>
) : BaseRecyclerAdapter<BadgeTemplateBgUrl>(context, layoutId, list) {
    private val context: Context
    override fun convert(holder: BaseViewHolder, position: Int, item: BadgeTemplateBgUrl) {
        val imageView = holder.getView<YLCircleImageView>(R.id.iv_badge_bg)
        val textView = holder.getView<TextView>(R.id.tv_badge)
        Glide.with(context).load(item.getBgUrl()).into(imageView)
        textView.text = item.getName()
        if (item.getHasSelected()) {
            imageView.setBackgroundResource(R.drawable.bg_cut_button)
        } else {
            // Clearing the background is needed because a reused holder would otherwise keep the
            // previous item's highlight.
            imageView.background = null
        }
    }

    init {
        this.context = context
    }
}
