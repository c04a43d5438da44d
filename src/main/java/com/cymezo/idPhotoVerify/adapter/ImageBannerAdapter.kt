/*
 * Feeds a banner carousel whose pages are single ImageViews with rounded corners. Each bound item
 * goes to Glide unchanged, so the list can hold anything Glide accepts as a source. replaceData
 * swaps the whole list and redraws every page.
 */
package com.cymezo.idPhotoVerify.adapter

import android.os.Build
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cymezo.idPhotoVerify.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.util.BannerUtils

class ImageBannerAdapter(mDatas: List<Any>) : BannerAdapter<Any?, BannerImageHolder?>(mDatas) {

    /**
     * The existing items are cleared before the non-null assertion runs, so a null list throws
     * only after the banner has already been emptied.
     */
    fun replaceData(list: List<Any>?) {
        mDatas.clear()
        mDatas.addAll(list!!)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView = BannerUtils.getView(parent, R.layout.banner_image) as ImageView
        // Corner rounding with radius 20 is applied only on API 21 and above; older devices keep
        // square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 20f)
        }
        return BannerImageHolder(imageView)
    }

    override fun onBindView(holder: BannerImageHolder?, data: Any?, position: Int, size: Int) {
        mDatas[position]
        if (holder != null) {
            val imageView = holder.imageView
            if (imageView != null) {
                Glide.with(imageView.context)
                        .load(data)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
            }
        }

    }
}
