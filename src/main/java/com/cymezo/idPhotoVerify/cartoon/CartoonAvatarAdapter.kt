/*
 * Binds each CartoonAvatarStyleUrl to a style row. It loads the style image URL with Glide and
 * shows the style name. The item's selected flag switches two backgrounds together: the image gets
 * the highlight drawable and the label gets cartoon_text_bg.
 */
package com.cymezo.idPhotoVerify.cartoon

import android.content.Context
import android.widget.TextView
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.CartoonAvatarStyleUrl
import com.cymezo.idPhotoVerify.R

class CartoonAvatarAdapter(
    context: Context, layoutId: Int,
    list: MutableList<CartoonAvatarStyleUrl>
) : BaseRecyclerAdapter<CartoonAvatarStyleUrl>(context, layoutId, list) {
    private val context: Context
    override fun convert(holder: BaseViewHolder, position: Int, item: CartoonAvatarStyleUrl) {
        val imageView = holder.getView<YLCircleImageView>(R.id.iv_cartoon_avatar)
        val textView = holder.getView<TextView>(R.id.tv_cartoon_avatar)
        Glide.with(context).load(item.getUrl()).into(imageView)
        textView.text = item.getStyle_name()
        if (item.getHasSelected()) {
            imageView.setBackgroundResource(R.drawable.bg_cut_button)
            textView.setBackgroundResource(R.mipmap.cartoon_text_bg)
        } else {
            // Both backgrounds are reset in this branch, so a reused holder shows none of the
            // earlier selected item's look; an unselected label still gets the text_cartoon_null
            // drawable rather than no background.
            imageView.background = null
            textView.setBackgroundResource(R.drawable.text_cartoon_null)
        }
    }

    init {
        this.context = context
    }
}
