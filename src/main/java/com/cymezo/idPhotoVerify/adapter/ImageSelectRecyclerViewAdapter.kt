/*
 * Shows image paths as a single-choice list. Glide loads each image, and the chosen row is drawn
 * with a stroked background. The choice is one index held in the adapter. A tap stores that row's
 * position and posts a full refresh to the attached RecyclerView, so every row redraws its
 * background. The RecyclerView reference is kept only while the adapter is attached. After
 * detaching, a tap still updates the index but triggers no refresh.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cymezo.idPhotoVerify.R

class ImageSelectRecyclerViewAdapter(private val context: Context, private val imagePaths: ArrayList<String>) :
    RecyclerView.Adapter<ImageSelectRecyclerViewAdapter.ImageSelectViewHolder>() {

    /**
     * Starts at 0, so the first image is shown as chosen. An empty list leaves 0 pointing at no
     * row.
     */
    private var selectedPosition = 0
    private var recyclerView: RecyclerView? = null
    /**
     * Changes only the index. Callers outside the click handler must refresh the adapter
     * themselves.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position

    }

    override fun getItemCount()= imagePaths.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun onBindViewHolder(holder: ImageSelectViewHolder, position: Int) {

        Glide.with(context)
            .load(imagePaths[position])
            .into(holder.imageView)

        if (selectedPosition==position){
            holder.itemLayout.setBackgroundResource(R.drawable.bg_ededed_stroke_b52827_4)
        }else{
            holder.itemLayout.setBackgroundResource(R.drawable.bg_ededed_4)
        }

        holder.itemLayout.setOnClickListener {
            // position is the value captured at bind time. If rows are inserted or removed without
            // a rebind, a tap can select a stale index.
            setSelectedPosition(position)
            // post runs the refresh after the current click handling finishes, rather than during
            // it.
            recyclerView?.post{
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageSelectViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_img_select, parent, false)
        return ImageSelectViewHolder(view)
    }

    inner class ImageSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView:ImageView = itemView.findViewById(com.cymezo.invoice.R.id.iv_photo)
        val itemLayout :RelativeLayout = itemView.findViewById(R.id.item)
    }
}
