/*
 * Shows group members as image rows whose height follows each photo's aspect ratio, with an
 * optional check box and a label taken from the first member_info entry. The check state lives in
 * each item's hasChecked. A tap only reports the position to MemberCheckListener, so the owner
 * must change the item and refresh the list. checkMode decides whether the check box shows at all.
 */
package com.cymezo.groupphoto.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.GroupDetailResultBean
import com.cymezo.groupphoto.R

class MemberAdapter(
    private val context2: Context,
    layoutId: Int,
    data: List<GroupDetailResultBean.MembersBean>
) : BaseRecyclerAdapter<GroupDetailResultBean.MembersBean>(context2, layoutId, data) {
    private var checkMode = false
    private var checkListener: MemberCheckListener? = null
    /**
     * Only stores the flag; rows show or hide the check box on their next bind.
     */
    fun setCheckMode(checkMode: Boolean) {
        this.checkMode = checkMode
    }

    fun setOncheckListener(onCheckListener: MemberCheckListener) {
        checkListener = onCheckListener
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: GroupDetailResultBean.MembersBean) {
        // A recycled row may still have a load pending for an earlier item. The target kept in
        // this view's tag is cleared first, so that bitmap cannot land in this row.
        val detailImage = holder.getView(R.id.group_iv_detail) as ImageView
        (detailImage.getTag(R.id.group_iv_detail) as? SimpleTarget<*>)?.let { Glide.with(context2).clear(it) }
        val target = Glide.with(context2).asBitmap().load(item.member_pic_url)
            .override(1000, 1000).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    // Height comes from the current layout width and the bitmap's ratio: a width
                    // of 600 with an 800×400 bitmap gives ratio 2.0 and height 300.
                    val ratio = resource.width.toDouble() / resource.height
                    val params = detailImage.layoutParams
                    params.height = (params.width / ratio).toInt()
                    detailImage.layoutParams = params
                    detailImage.setImageBitmap(resource)
                }

                // When Glide clears this target, for example at the next bind, the view falls back
                // to the placeholder instead of holding the old bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {
                    detailImage.setImageDrawable(placeholder)
                }
            })
        // The target is stored under the image's own id so the next bind of this row can find it
        // and clear it.
        detailImage.setTag(R.id.group_iv_detail, target)
        val checkImg = holder.getView(R.id.group_item_check) as ImageView
        checkImg.setOnClickListener { v: View? ->
            if (checkListener != null) {
                checkListener!!.onItemCheck(position)
            }
        }
        if (checkMode) {
            checkImg.visibility = View.VISIBLE
            if (item.hasChecked) {
                checkImg.setImageResource(R.mipmap.group_check)
            } else {
                checkImg.setImageResource(R.mipmap.group_uncheck)
            }
        } else {
            checkImg.visibility = View.GONE
        }
        //设置文字
        if (item.member_info == null || item.member_info.isEmpty()) {
            // With no member_info the label text is not set on this bind.
            return
        }
        holder.setText(R.id.group_tv_detail, item.member_info[0].value!!)
    }

    interface MemberCheckListener {
        fun onItemCheck(position: Int)
    }
}
