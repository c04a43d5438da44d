/*
 * Shows two preview pages of the photo held by the injected ProductResponse. Page 0 shows the
 * single photo over the chosen background, and page 1 shows a print sheet built from that photo.
 * The beauty flag picks between image_url and not_fair_image_url, and setBeauty rebinds both
 * pages. The background comes from the injected BgBitmap, or preview_bg when it holds no bitmap.
 * Both objects are read at bind time, so they must be filled before the pager binds.
 */
package com.cymezo.idPhotoVerify.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.BgBitmap
import com.cymezo.baselibrary.model.ProductResponse
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.PrintSizeUtils
import org.koin.java.KoinJavaComponent.inject

class PreviewVpAdapter(context: Context, layoutId: Int, data: List<String>) :
        BaseRecyclerAdapter<String>(context, layoutId, data) {
    /**
     * Resolved through Koin lazily, on first access inside convert.
     */
    private val bgBitmap: BgBitmap by inject(BgBitmap::class.java)
    private val mContext: Activity = context as Activity
    /**
     * Starts on the image_url version and changes only through setBeauty.
     */
    private var beauty = true
    private val productResponse: ProductResponse by inject(ProductResponse::class.java)
    /**
     * Built once, on first use: four fixed coordinate pairs for createPrintBitmap, with rotation
     * switched off.
     */
    private val placeParams: SpecInfo.PlaceParams by lazy {
        SpecInfo.PlaceParams().apply {
            val lists = arrayListOf<List<Int>>(arrayListOf(247, 164), arrayListOf(923, 164), arrayListOf(247, 627), arrayListOf(923, 627))
            params = lists
            is_rotate = false
        }
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: String) {
        // Without a result there is nothing to draw, so a toast is shown and the hosting activity
        // is finished instead of binding.
        if (null == productResponse.result) {
            LogUtils.showMainThreadToast("图片加载出现异常情况，请重新制作！")
            mContext.finish()
            return
        }
        var imageView = holder.getView(com.cymezo.zuimeiphoto.R.id.iv_preview) as ImageView
        // Only positions 0 and 1 draw anything; any further item keeps its inflated layout
        // untouched.
        when (position) {
            0 -> {
                // Both versions are requested on every bind. Each callback checks beauty when its
                // bitmap arrives, so only the version matching the current setting reaches the
                // view.
                Glide.with(mContext)
                        .asBitmap()
                        .load(productResponse.result!!.image_url)
                        .placeholder(R.mipmap.face_preview_image)
                        .fallback(R.mipmap.face_preview_image)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(imageInfo: Bitmap, transition: Transition<in Bitmap>?) {
                                if (beauty) {
                                    imageView.setImageBitmap(imageInfo)
                                }
                            }
                        })
                Glide.with(mContext).asBitmap()
                        .load(productResponse.result!!.not_fair_image_url)
                        .placeholder(R.mipmap.face_preview_image)
                        .fallback(R.mipmap.face_preview_image)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(imageInfo: Bitmap, transition: Transition<in Bitmap>?) {
                                if (!beauty) {
                                    imageView.setImageBitmap(imageInfo)
                                }
                            }
                        })
                // The background goes on the view itself, behind the photo bitmap set by the
                // callbacks above.
                if (bgBitmap.bg != null) {
                    imageView.background = BitmapDrawable(mContext.resources, bgBitmap.bg)
                } else {
                    imageView.setBackgroundResource(R.drawable.preview_bg)
                }
            }
            1 -> {
                Glide.with(mContext)
                        .asBitmap()
                        .load(if (beauty) productResponse.result!!.image_url else productResponse.result!!.not_fair_image_url)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The photo for the current beauty setting is combined with the
                                // background by drawCoverOnBackground. That result is passed to
                                // createPrintBitmap together with placeParams and the fixed pair
                                // 626, 413.
                                val bitmap = BitmapUtils.drawCoverOnBackground(
                                        resource,
                                        if (bgBitmap.bg == null)
                                            BitmapFactory.decodeResource(mContext.resources, R.drawable.preview_bg)
                                        else
                                            bgBitmap.bg!!
                                )
                                val bitmap1 = PrintSizeUtils.createPrintBitmap(bitmap, placeParams, arrayListOf(626, 413))
                                imageView.setImageBitmap(bitmap1)
                            }

                        })
            }
        }

    }

    /**
     * Rebinds every item rather than one, since both pages depend on beauty.
     */
    fun setBeauty(isBeauty: Boolean) {
        beauty = isBeauty
        notifyDataSetChanged()
    }
}
