/*
 * Shows a row of print previews from image paths. Each row is 180dp tall, with a width scaled by
 * the aspect ratio taken from size. In sourceMode 0 Glide loads each path directly. In sourceMode
 * 1 the paths are first decoded into bitmaps, kept in the same order as the paths, and Glide loads
 * those. The item at the layout manager's current position shows a mask, and taps go to the click
 * listener. updatePaths replaces the list, rebuilds the bitmaps when needed and redraws every row.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.DisplayUtil
import com.cymezo.idPhotoVerify.view.recycleview.ScrollZoomLayoutManager

class PrintPreviewAdapter(/**
     * 上下文
     */
        private val context: Context, list: List<String>, size: List<Int>, recyclerView: RecyclerView,
        /**
     * 数据加载来源模式
     * 0代表显示Path
     * 1代表显示由Path加载的Bitmap
     */
        private val sourceMode: Int) : RecyclerView.Adapter<PrintPreviewAdapter.HidePrintViewHolder>() {
    private var imageClickListener: OnHidePrintClickListener? = null
    private var checkIndexListener: OnHidePrintCheckListener? = null

    /**
     * 图片路径列表
     */
    private var paths: List<String> = ArrayList()
    private val layoutManager: ScrollZoomLayoutManager

    /**
     * RecyclerView对象
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Filled only in sourceMode 1, where each bitmaps[i] belongs to paths[i] after init or
     * updatePaths.
     */
    private val bitmaps: ArrayList<Bitmap> = ArrayList()

    //算得的宽高比
    private val aspectRatio = size[0].toFloat() / size[1].toFloat()
    override fun getItemCount(): Int {
        return paths.size
    }

    override fun onBindViewHolder(holder: HidePrintViewHolder, position: Int) {
        // Clears the recycled image so its old picture is not shown while the new load runs.
        holder.imageView.setImageDrawable(null)
        val realPosition = position % paths.size
        // At density 2, 180dp is 360px, so a ratio of 0.75 gives a container 270 px wide and 360
        // px tall.
        holder.container.layoutParams = ViewGroup.LayoutParams(
                (DisplayUtil.dpToPx(context, 180) * aspectRatio).toInt(), DisplayUtil.dpToPx(context, 180))
        LogUtils.logError(holder.container.layoutParams.height.toString() + "::" + holder.container.layoutParams.width)
        if (sourceMode == 0) {
            //来源为Path
            Glide.with(context).load(paths[realPosition]).thumbnail(0.2f).override((DisplayUtil.dpToPx(context, 130) * aspectRatio).toInt(), DisplayUtil.dpToPx(context, 180)).fitCenter().into(holder.imageView)
        } else {
            //来源为Bitmap
            Glide.with(context).load(bitmaps[realPosition]).thumbnail(0.2f).override((DisplayUtil.dpToPx(context, 130) * aspectRatio).toInt(), DisplayUtil.dpToPx(context, 180)).fitCenter().into(holder.imageView)
        }

        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener { v: View? ->
            if (imageClickListener != null) {
                imageClickListener!!.onImageClick(paths[realPosition], position, realPosition)
            }
        }
        // Compares the raw adapter position with the layout manager's current position; only that
        // row shows the mask.
        if (position == layoutManager.currentPosition) {
            holder.maskView.visibility = View.VISIBLE
        } else {
            holder.maskView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HidePrintViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.rv_item_hide_print, parent, false)
        return HidePrintViewHolder(view)
    }

    /**
     * In sourceMode 1 the bitmaps are decoded one per path on the calling thread before
     * notifyDataSetChanged rebinds every row.
     */
    fun updatePaths(listSrc: List<String>) {
        paths.toMutableList().clear()
        paths = listSrc
        if (sourceMode == 1) {
            bitmaps.clear()
            for (s in listSrc) {
                bitmaps.add(BitmapUtils2.loadBitmap(s))
            }
        }
        notifyDataSetChanged()
    }

    interface OnHidePrintClickListener {
        /**
         * 点击图片的回调
         *
         * @param path       点击位置的路径
         * @param position   点击位置的位置
         * @param currentPos 当前RecyclerView的位置
         */
        fun onImageClick(path: String, position: Int, currentPos: Int)
    }

    interface OnHidePrintCheckListener {
        /**
         * 选择item的回调
         *
         * @param position 选择位置的index
         */
        fun onCheckIndex(position: Int)
    }

    inner class HidePrintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView
        val maskView: View
        val container: RelativeLayout

        init {
            imageView = itemView.findViewById<View>(R.id.img_preview) as ImageView
            maskView = itemView.findViewById(R.id.view_mask)
            container = itemView.findViewById<View>(R.id.img_preview_cv) as RelativeLayout
        }
    }

    fun setOnCheckIndexListener(onCheckIndexListener: OnHidePrintCheckListener) {
        checkIndexListener = onCheckIndexListener
    }

    fun setOnClickImageListener(onClickImageListener: OnHidePrintClickListener) {
        imageClickListener = onClickImageListener
    }

    /**
     * In sourceMode 1 all bitmaps are decoded here on the calling thread. The cast throws unless
     * the RecyclerView already uses a ScrollZoomLayoutManager.
     */
    init {
        paths = list
        this.layoutManager = recyclerView.layoutManager as ScrollZoomLayoutManager
        this.recyclerView = recyclerView
        if (sourceMode == 1) {
            for (s in list) {
                bitmaps.add(BitmapUtils2.loadBitmap(s))
            }
        }
    }
}
