/*
 * Shows a carousel of BannerBeautyResult pages, each an ImageView that Glide loads from banner_url
 * with rounded corners, or a failure drawable when the URL is blank. onCreateHolder builds a
 * BannerImageViewHolder from the banner_image layout. onBindView fills it and attaches a click
 * handler that routes by the item's params: universal_link first, then android_scheme, else a
 * fixed download page. setData replaces mDatas in place and redraws every page.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cymezo.baselibrary.model.BannerBeautyResult
import com.cymezo.idPhotoVerify.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class AdapterBanner(context: Context, mDatas: List<BannerBeautyResult>) :
    BannerAdapter<BannerBeautyResult, BannerImageViewHolder>(mDatas) {

    private val context: Context
    /**
     * Stored by setItemClickListener and returned by getOnItemClickListener.
     */
    private var itemClickListener: ((position: Int) -> Unit)? = null

    init {
        this.context = context
    }

    fun setItemClickListener(listener: ((position: Int) -> Unit)?) {
        this.itemClickListener = listener
    }

    //此方法用来更新轮播图数据
    fun setData(list: List<BannerBeautyResult>?) {
        // list must be non-null: the !! throws only after the clear, which leaves mDatas empty.
        this.mDatas.clear()
        this.mDatas.addAll(list!!)
        notifyDataSetChanged()
    }

    //轮播图点击事件
    fun getOnItemClickListener(): ((position: Int) -> Unit)? {
        return this.itemClickListener
    }

    fun getContext(): Context {
        return this.context
    }

    private fun openUrl(url: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // When no installed activity can handle the URL, the click does nothing. The check uses
        // the adapter's context, but the activity is started from the context that was passed in.
        if (intent.resolveActivity(this.context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    override fun onBindView(
        holder: BannerImageViewHolder?,
        result: BannerBeautyResult?,
        position: Int,
        size: Int
    ) {
        // The item comes from mDatas by position, so the result argument passed in is shadowed and
        // ignored.
        val result = mDatas[position]
        holder?.apply {
            val imageView = this.imageView
            LogUtils.d(GsonUtils.toJson(result).toString())
            // An empty or whitespace-only URL skips the Glide request and shows the failure
            // drawable directly.
            if (!result.banner_url.isBlank()) {
                //圆角
                Glide.with(context)
                    .load(result.banner_url)
                    .error(R.drawable.nim_default_img_failed)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(imageView)
            } else {
                imageView.setImageResource(R.drawable.nim_default_img_failed)
            }



            imageView.setOnClickListener {
                // When params is null the click has no effect.
                result.params?.let { params ->
                    when {
                        params?.universal_link != null -> openUrl(params.universal_link!!,it.getContext())
                        params?.android_scheme != null -> {
                            // When no app handles the scheme, startActivity throws and the catch
                            // opens the download page instead.
                            try {
                                val intent = Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(result.params?.android_scheme)
                                    // NEW_TASK is set so the view's context can start the activity
                                    // even when that context is not an Activity.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                it.context.startActivity(intent)
                            } catch (e: Exception) {
                                openUrl("https://download.example/app-download/",it.getContext())
                            }
                        }
                        else -> {
                            // Reached when params exists but sets neither link.
                            openUrl("https://download.example/app-download/",it.getContext())
                        }
                    }
                }

            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageViewHolder {
        // The cast needs the root view of banner_image to be an ImageView.
        val imageView: ImageView = BannerUtils.getView(parent, R.layout.banner_image) as ImageView
        return BannerImageViewHolder(imageView)
    }
}
