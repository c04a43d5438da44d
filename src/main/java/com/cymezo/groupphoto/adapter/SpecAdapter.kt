/*
 * Lists photo specifications, one row each with name, pixel size, millimetre size, a check icon
 * from hasChecked, and a file size text built by formatFileSize. All rows come from one layout and
 * one holder type. getItemViewType sets position 0 apart from the rest, but createViewHolder
 * ignores viewType, so that row is built like any other. The divider under the last row is hidden.
 */
package com.cymezo.groupphoto.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.SimpleRecyclerAdapter
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.groupphoto.R

/**
 * @Description: 规格
 */
class SpecAdapter(context: Context, specs: List<SpecInfo>) : SimpleRecyclerAdapter<SpecInfo, SpecAdapter.SpecViewHolder>(
    context, specs
) {
    private val headerViewType = 1
    private val itemViewType = 2

    /**
     * Reads file_size as byte counts in text: index 0 goes into fileLimitSize and index 1 into
     * filelimitMinSize, each divided by 1024 with the remainder dropped. For ["10240", "51200"] it
     * gives "10～50KB". With only index 0 filled it gives "不小于10KB", with only index 1 "不大于50KB",
     * and with neither "无要求". Text that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    private fun formatFileSize(info: SpecInfo): String {
        var fileLimitSize: Int? = null
        var filelimitMinSize: Int? = null
        // file_size may be null here; both reads below use safe calls, so a null list gives no
        // bound.
        if (info.photo_params!!.file_size?.get(1) != null && "" != info.photo_params!!.file_size?.get(1)) {
            filelimitMinSize = Integer.valueOf(info.photo_params!!.file_size?.get(1) ?: "0") / 1024
        }
        if (info.photo_params!!.file_size?.get(0) != null && "" != info.photo_params!!
                .file_size?.get(0)
        ) {
            fileLimitSize = Integer.valueOf(info.photo_params!!.file_size?.get(0) ?: "0") / 1024
        }
        return if (filelimitMinSize == null && fileLimitSize == null) {
            "无要求"
        } else {
            if (filelimitMinSize == null) {
                "不小于" + fileLimitSize + "KB"
            } else if (fileLimitSize == null) {
                "不大于" + filelimitMinSize + "KB"
            } else {
                fileLimitSize.toString() + "～" + filelimitMinSize + "KB"
            }
        }
    }

    private var lastAnimatedPosition = -1
    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(viewHolder: SpecViewHolder, itemData: SpecInfo, position: Int) {
        viewHolder.specNameView.text = itemData.photo_params!!.spec_name
        // The px_size entries are printed as they are. mm_size uses safe calls, and String.format
        // prints a null argument as the text null.
        viewHolder.pxView.text = String.format(
            "%s×%spx", itemData.photo_params!!.px_size[0],
            itemData.photo_params!!.px_size[1]
        )
        viewHolder.mmView.text = String.format(
            "%s×%smm", itemData.photo_params!!.mm_size?.get(0),
            itemData.photo_params!!.mm_size?.get(1)
        )
        viewHolder.checkIcon.setImageResource((if (itemData.hasChecked) R.mipmap.group_choiced_icon else R.mipmap.group_choicenormal_icon))
        viewHolder.fileSizeView.text = "文件大小：" + formatFileSize(itemData)
        // Only the last row hides its bottom view, so no divider follows the final spec.
        if (position == itemCount - 1) {
            viewHolder.bottomView.visibility = View.GONE
        } else {
            viewHolder.bottomView.visibility = View.VISIBLE
        }
    }

    /**
     * 加载动画
     *
     * @param animator animator
     */
    private fun runAnimator(animator: Animator) {
        animator.setDuration(500).start()
        animator.setInterpolator(DecelerateInterpolator())
    }

    private fun animateItemEntrance(holder: RecyclerView.ViewHolder?) {
        val adapterPosition = holder!!.layoutPosition
        if (adapterPosition > lastAnimatedPosition) {
            val itemView = holder.itemView
            val animator = ObjectAnimator.ofFloat(
                itemView, "translationX",
                itemView.rootView.width.toFloat(), 0f
            )
            runAnimator(animator)
            lastAnimatedPosition = adapterPosition
        }
    }

    override fun createViewHolder(viewGroup: View, viewType: Int): SpecViewHolder {
        return SpecViewHolder(viewGroup)
    }

    override fun onViewAttachedToWindow(holder: SpecViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Position 0 gets headerViewType, which is 1, and every other position gets itemViewType,
     * which is 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            headerViewType
        } else {
            itemViewType
        }
    }

    /**
     * One layout for all rows, handed to SimpleRecyclerAdapter.
     */
    override fun getLayoutId(): Int {
        return R.layout.group_item_search_specs
    }

    /**
     * Looks up each row view once per holder. The fields are non-null, so a cast throws if the
     * layout lacks one of these ids.
     */
    inner class SpecViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var specNameView: TextView = itemView.findViewById<View>(R.id.group_item_search_spec_name) as TextView

        var pxView: TextView = itemView.findViewById<View>(R.id.group_item_search_spec_px) as TextView

        var mmView: TextView = itemView.findViewById<View>(R.id.group_item_search_spec_mm) as TextView

        var fileSizeView: TextView = itemView.findViewById<View>(R.id.group_item_search_spec_file) as TextView

        var checkIcon: ImageView = itemView.findViewById<View>(R.id.group_iv_check) as ImageView

        var bottomView: View = itemView.findViewById<View>(R.id.group_view_bottom) as View

    }

}
