/*
 * Binds each BadgeTemplateBgUrl to a card template row. It loads the background URL into the
 * rounded image with Glide and shows the name. Only items whose own selected flag is true get the
 * highlight drawable, so the caller changes the flags and refreshes to move the selection.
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

class CardTemplateAdapter(
    context: Context, layoutId: Int,
    list: MutableList<BadgeTemplateBgUrl>
) : BaseRecyclerAdapter<BadgeTemplateBgUrl>(context, layoutId, list) {
    private val context: Context
    override fun convert(holder: BaseViewHolder, position: Int, item: BadgeTemplateBgUrl) {
        val imageView = holder.getView<YLCircleImageView>(R.id.iv_card_bg)
        val textView = holder.getView<TextView>(R.id.tv_card)
        Glide.with(context).load(item.getBgUrl()).into(imageView)
        textView.text = item.getName()
        if (item.getHasSelected()) {
            imageView.setBackgroundResource(R.drawable.bg_cut_button)
        } else {
            // Resetting to null keeps a reused holder from keeping the highlight of an earlier
            // item.
            imageView.background = null
        }
    }

    init {
        this.context = context
    }
}
