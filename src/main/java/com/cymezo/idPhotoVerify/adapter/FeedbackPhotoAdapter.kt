/*
 * Builds a feedback photo grid where the last position is an add tile and earlier positions show
 * attached photos with a delete button. Add and delete taps go to a listener set through
 * setListener. The caller owns the list and must refresh the adapter after changing it.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.idPhotoVerify.R

class FeedbackPhotoAdapter(
    private var context: Context,
    layoutId: Int,
    data: List<String>
) : BaseRecyclerAdapter<String>(context, layoutId, data) {
    /**
     * Holds the same list the base adapter displays, so positions here line up with positions
     * there.
     */
    private var list = data
    private var listener: OnAddDelListener? = null

    override fun convert(holder: BaseViewHolder, position: Int, item: String) {
        val ivPhotoFeedBack = holder.getView<YLCircleImageView>(R.id.iv_photo_feedback)
        val ivPhotoAdd = holder.getView<ImageView>(R.id.iv_photo_add)
        val ivDel = holder.getView<ImageView>(R.id.iv_del)
        // The last position is the add button; other positions show list[position + 1]
        if (position == list.lastIndex) {
            // With five entries, lastIndex is 4: positions 0 to 3 show list[1] to list[4], and the
            // add tile is hidden so no further photo can be added.
            if (position == 4) {
                ivDel.visibility = View.GONE
                ivPhotoAdd.visibility = View.GONE
                ivPhotoFeedBack.visibility = View.GONE
            } else {
                ivPhotoFeedBack.setCircle(false)
                ivPhotoFeedBack.setImageResource(R.drawable.problem_ed_background)
                ivDel.visibility = View.GONE
                ivPhotoAdd.visibility = View.VISIBLE
            }
        } else {
            // Photo rows are drawn rounded, while the add tile above turns rounding off for its
            // placeholder.
            ivPhotoFeedBack.setCircle(true)
            ivPhotoAdd.visibility = View.GONE
            ivDel.visibility = View.VISIBLE
            // position + 1 stays in range because this branch only runs for positions below
            // lastIndex.
            Glide.with(context)
                .load(list[position + 1])
                .into(ivPhotoFeedBack)
        }

        // Listeners are reattached on every bind, since recycled views would otherwise keep a
        // previous row's handlers.
        ivPhotoAdd.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                if (listener != null) {
                    listener!!.onAdd()
                }
            }
        })

        ivDel.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                if (listener != null) {
                    // Reports the same list index that was loaded into this row, captured when the
                    // row was bound.
                    listener!!.onDel(position + 1)
                }
            }
        })
    }


    /**
     * onAdd fires from the add tile, and onDel receives the list index of the photo to remove.
     */
    interface OnAddDelListener {
        fun onAdd()
        fun onDel(position: Int)
    }

    fun setListener(onAddListerner: OnAddDelListener) {
        this.listener = onAddListerner
    }
}
