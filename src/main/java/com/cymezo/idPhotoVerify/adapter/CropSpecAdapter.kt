/*
 * Lists photo size specs as selectable cards, and the first row always shows a fixed custom-size
 * entry whatever data sits at position 0. bindViewHolder fills in the texts and colours each card
 * by comparing its row with selectedPosition, which callers change through setSelectedPosition and
 * must follow with a rebind for the highlight to move. Cards slide in from the right the first
 * time each position is attached, and lastAnimatedPosition keeps track of this.
 */
package com.cymezo.idPhotoVerify.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.SimpleRecyclerAdapter
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import java.util.Locale

class CropSpecAdapter(context: Context, specs: List<SpecInfo>) :
    SimpleRecyclerAdapter<SpecInfo, CropSpecAdapter.CropSpecViewHolder>(
        context,
        specs
    ) {

    /**
     * Highest layout position animated so far. Starting at -1 lets row 0 animate, and rows at or
     * below it are not animated again when scrolled back into view.
     */
    private var lastAnimatedPosition = -1


    /**
     * -1 means no card is highlighted.
     */
    private var selectedPosition = -1

    override fun bindViewHolder(viewHolder: CropSpecViewHolder, v: SpecInfo, i: Int) {
        val itemView = viewHolder.itemView
        // Row 0 ignores its SpecInfo and shows the fixed custom labels.
        if (i == 0) {
            itemView.findViewById<TextView>(R.id.tv_spec).text = "自定义"
            itemView.findViewById<TextView>(R.id.tv_spec_size).text = "设置规格"
        } else {
            val specName = itemView.findViewById<TextView>(R.id.tv_spec)
            specName.text = v.photo_params?.spec_name
            //规格
            try {
                // Size text is written only when both px_size and mm_size are non-empty, though
                // only px_size is displayed. For example, px_size [295, 413] gives "295 x 413px",
                // and a null element prints "xx". Any exception here, such as a px_size with one
                // element, is swallowed and leaves the size text as it was.
                if (!v.photo_params?.px_size.isNullOrEmpty() && !v.photo_params?.mm_size.isNullOrEmpty()) {
                    val specSizeTv = itemView.findViewById<TextView>(R.id.tv_spec_size)
                    specSizeTv.text = String.format(
                        Locale.CHINA,
                        "%s x %spx",
                        v.photo_params?.px_size?.get(0) ?: "xx",
                        v.photo_params?.px_size?.get(1) ?: "xx"
                    )
                    // Selecting the name view and setting MARQUEE makes a long spec name scroll
                    // with no end (repeat limit -1) instead of being cut off.
                    itemView.findViewById<TextView>(R.id.tv_spec).isSelected = true
                    itemView.findViewById<TextView>(R.id.tv_spec).isSingleLine = true
                    itemView.findViewById<TextView>(R.id.tv_spec).marqueeRepeatLimit = -1
                    itemView.findViewById<TextView>(R.id.tv_spec).ellipsize = TextUtils.TruncateAt.MARQUEE

                }
            } catch (ignored: Exception) {
            }
        }
        // Both branches set the background and both text colours, so a recycled card never keeps
        // the highlight of its previous position.
        if (selectedPosition == i) {
            itemView.findViewById<LinearLayout>(R.id.root)
                .setBackgroundResource(R.drawable.bg_4710ed_6)
            itemView.findViewById<TextView>(R.id.tv_spec).setTextColor(Color.parseColor("#4710ED"))
            itemView.findViewById<TextView>(R.id.tv_spec_size).setTextColor(Color.parseColor("#4710ED"))
        } else {
            itemView.findViewById<LinearLayout>(R.id.root)
                .setBackgroundResource(R.drawable.bg_f5f6fa_6)
            itemView.findViewById<TextView>(R.id.tv_spec).setTextColor(Color.parseColor("#2A292E"))
            itemView.findViewById<TextView>(R.id.tv_spec_size).setTextColor(Color.parseColor("#2A292E"))
        }
    }

    override fun createViewHolder(viewGroup: View, i: Int): CropSpecViewHolder {
        return CropSpecViewHolder(viewGroup)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_new_spec_crop
    }

    inner class CropSpecViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onViewAttachedToWindow(holder: CropSpecViewHolder) {
        super.onViewAttachedToWindow(holder)
        animateItemIn(holder)
    }

    private fun animateItemIn(holder: RecyclerView.ViewHolder) {
        if (holder.layoutPosition > lastAnimatedPosition) {
            val v = holder.itemView
            // Starts the card one root-view width to the right and moves it back to translationX
            // 0.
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

    /**
     * Accepts any int. A value that matches no row leaves every card unhighlighted.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }
}
