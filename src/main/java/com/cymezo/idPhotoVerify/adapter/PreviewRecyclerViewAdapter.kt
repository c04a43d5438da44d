/*
 * Shows previews for each PreviewBean in two image views per row, a photo view and a print view.
 * displayMode decides which views are visible and loaded. isPrintMode and useNoClothes together
 * decide which bitmap of the bean Glide loads: in print mode the base bitmaps are used, otherwise
 * useNoClothes switches to the no-clothes variants. The RecyclerView must already have a
 * ScrollZoomLayoutManager when the adapter is built. The mode setters only store the value, so
 * they affect rows bound afterwards.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cymezo.baselibrary.model.PreviewBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.recycleview.ScrollZoomLayoutManager

class PreviewRecyclerViewAdapter(/**
     * 上下文
     */
        private val context: Context, list: List<PreviewBean>, recyclerView: RecyclerView,
        /**
     * 显示类型
     * 0代表显示照片和证件照
     * 1代表显示照片
     * 2代表显示证件照
     */
        private var displayMode: Int, /**
     * 用户是否选择了无底色服务
     */
        private val useNoClothes: Boolean) : RecyclerView.Adapter<PreviewRecyclerViewAdapter.PreviewViewHolder>() {
    private var imageClickListener: OnPreviewClickListener? = null
    private var checkIndexListener: OnPreviewCheckListener? = null
    /**
     * 判断是否为打印模式
     */
    private var isPrintMode = false

    /**
     * 预览数据列表
     */
    private var previews: List<PreviewBean> = ArrayList()
    private val layoutManager: ScrollZoomLayoutManager

    /**
     * RecyclerView对象
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Fills the print view: with print mode on it loads mBitmapPrint, otherwise
     * mBitmapNoClothesPrint when the no-clothes service was chosen and mBitmapPrint when it was
     * not.
     */
    private fun loadPrintImage(isPrintMode: Boolean, previewBean: PreviewBean, imageView: ImageView) {
        if (isPrintMode) {
            Glide.with(context).load(previewBean.mBitmapPrint).into(imageView)
        } else {
            if (useNoClothes) Glide.with(context).load(previewBean.mBitmapNoClothesPrint).into(imageView) else Glide.with(context).load(previewBean.mBitmapPrint).into(imageView)
        }
    }

    /**
     * Makes the same choice as loadPrintImage for the photo view, picking between mBitmap and
     * mBitmapNoClothes.
     */
    private fun loadImage(isPrintMode: Boolean, previewBean: PreviewBean, imageView: ImageView) {
        if (isPrintMode) {
            Glide.with(context).load(previewBean.mBitmap).into(imageView)
        } else {
            if (useNoClothes) Glide.with(context).load(previewBean.mBitmapNoClothes).into(imageView) else Glide.with(context).load(previewBean.mBitmap).into(imageView)
        }
    }

    override fun getItemCount(): Int {
        return previews.size
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        val previewBean = previews[position]
        // Each branch sets both visibilities because a recycled holder keeps those from its last
        // bind. A mode outside 0 to 2 matches no branch, so the row keeps whatever it showed
        // before.
        when (displayMode) {
            0 -> {
                holder.photoView.visibility = View.VISIBLE
                holder.printView.visibility = View.VISIBLE
                loadImage(isPrintMode, previewBean, holder.photoView)
                loadPrintImage(isPrintMode, previewBean, holder.printView)
            }
            1 -> {
                holder.printView.visibility = View.GONE
                holder.photoView.visibility = View.VISIBLE
                loadImage(isPrintMode, previewBean, holder.photoView)
            }
            2 -> {
                holder.photoView.visibility = View.GONE
                holder.printView.visibility = View.VISIBLE
                loadPrintImage(isPrintMode, previewBean, holder.printView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_preview, parent, false)
        return PreviewViewHolder(view)
    }

    interface OnPreviewClickListener {
        /**
         * 点击图片的回调
         *
         * @param path       点击位置的路径
         * @param position   点击位置的位置
         * @param currentPos 当前RecyclerView的位置
         */
        fun onImageClick(path: String, position: Int, currentPos: Int)
    }

    interface OnPreviewCheckListener {
        /**
         * 选择item的回调
         *
         * @param position 选择位置的index
         */
        fun onCheckIndex(position: Int)
    }

    /**
     * Looks up the two image views once, when the row layout is inflated, so binding does no view
     * searches.
     */
    inner class PreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoView: ImageView
        val printView: ImageView

        init {
            photoView = itemView.findViewById<View>(com.cymezo.invoice.R.id.iv_photo) as ImageView
            printView = itemView.findViewById<View>(R.id.iv_print) as ImageView
        }
    }

    /**
     * 设置RecyclerView显示的类型
     * 0代表显示照片和证件照
     * 1代表显示照片
     * 2代表显示证件照
     *
     * @param displayMode int
     */
    fun setDisplayMode(displayMode: Int) {
        this.displayMode = displayMode
    }

    fun setOnCheckIndexListener(onCheckIndexListener: OnPreviewCheckListener) {
        checkIndexListener = onCheckIndexListener
    }

    fun setOnClickImageListener(onClickImageListener: OnPreviewClickListener) {
        imageClickListener = onClickImageListener
    }

    fun setPrintMode(printMode: Boolean) {
        isPrintMode = printMode
    }

    /**
     * Runs after the field initializers above, so previews ends up as the given list. The cast
     * throws if the RecyclerView has no layout manager or one of another type.
     */
    init {
        previews = list
        this.layoutManager = recyclerView.layoutManager as ScrollZoomLayoutManager
        this.recyclerView = recyclerView
    }
}
