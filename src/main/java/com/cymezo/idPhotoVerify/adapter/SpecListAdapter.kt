/*
 * Lists photo size specs, each row showing the spec name and its pixel and millimetre dimensions
 * on one line. Rows slide in from the right the first time each position is attached, and
 * lastAnimatedPosition keeps track of this. Row 0 reports a separate view type, but
 * createViewHolder and bindViewHolder treat every row alike and use item_new_spec_list.
 */
package com.cymezo.idPhotoVerify.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.SimpleRecyclerAdapter
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import java.util.Locale

class SpecListAdapter(context: Context, specs: List<SpecInfo>) :
    SimpleRecyclerAdapter<SpecInfo, SpecListAdapter.SpecListViewHolder>(
        context,
        specs
    ) {

    /**
     * Highest position animated so far. Starting at -1 lets row 0 animate, and rows scrolled back
     * into view at or below it stay still.
     */
    private var lastAnimatedPosition = -1

    override fun bindViewHolder(viewHolder: SpecListViewHolder, v: SpecInfo, i: Int) {
        val itemView = viewHolder.itemView
            val specName = itemView.findViewById<TextView>(R.id.tv_spec)
            // photo_params must be non-null for every item, because this line sits outside the try
            // below.
            specName.text = v.photo_params!!.spec_name
            //规格
            try {
                // Both px_size and mm_size must be non-empty. For example, px [295, 413] and mm
                // [25, 35] give "295 x 413px  |  25 × 35mm". An exception such as a one-element
                // px_size is swallowed and leaves the size text unchanged.
                if (!v.photo_params!!.px_size.isNullOrEmpty() && !v.photo_params!!.mm_size.isNullOrEmpty()) {
                    val specSizeTv = itemView.findViewById<TextView>(R.id.tv_spec_size)
                    val format = String.format(
                        Locale.CHINA,
                        "%s x %spx  |  %s × %smm",
                        v.photo_params!!.px_size!![0],
                        v.photo_params!!.px_size!![1],
                        v.photo_params!!.mm_size?.get(0),
                        v.photo_params!!.mm_size?.get(1)
                    )
                    specSizeTv.text = format
                }
            } catch (ignored: Exception) {
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_new_spec_list
    }

    override fun createViewHolder(viewGroup: View, i: Int): SpecListViewHolder {
        return SpecListViewHolder(viewGroup)
    }

    inner class SpecListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onViewAttachedToWindow(holder: SpecListViewHolder) {
        super.onViewAttachedToWindow(holder)
        animateItemIn(holder)
    }

    private fun animateItemIn(holder: RecyclerView.ViewHolder) {
        if (holder.layoutPosition > lastAnimatedPosition) {
            val v = holder.itemView
            // Starts the card one root-view width to the right and moves it to translationX 0 over
            // 500 ms.
            val animator =
                ObjectAnimator.ofFloat(v, "translationX", v.rootView.width.toFloat(), 0f)
            startAnimator(animator)
            lastAnimatedPosition = holder.layoutPosition
        }
    }

    private fun startAnimator(animator: Animator) {
        animator.setDuration(500).start()
        animator.interpolator = DecelerateInterpolator()
    }

    private fun formatFileSize(v: SpecInfo): String {
        var maxKbSize: Int? = null
        var minKbSize: Int? = null
        if (v.photo_params!!.file_size?.get(1) != null && "" != v.photo_params!!.file_size?.get(1)) {
            maxKbSize = (v.photo_params!!.file_size?.get(1) ?: "0").toInt() / 1024
        }
        if (v.photo_params!!.file_size!![0] != null && "" != v.photo_params!!.file_size!![0]) {
            minKbSize = (v.photo_params!!.file_size?.get(0) ?: "0").toInt() / 1024
        }
        return if (maxKbSize == null && minKbSize == null) {
            ""
        } else if (maxKbSize == null) {
            "不小于" + minKbSize + "KB"
        } else if (minKbSize == null) {
            "不大于" + maxKbSize + "KB"
        } else {
            "$minKbSize～$maxKbSize" + "KB"
        }
    }

    companion object {
        /**
         * Values returned by getItemViewType: 1 for position 0 and 2 for every other position.
         */
        private const val typeHeader = 1
        private const val typeItem = 2
    }


    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            typeHeader
        } else {
            typeItem
        }
    }
}
