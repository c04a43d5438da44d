/*
 * Binds each news entry to a list row: it reformats the entry's creation date, loads its picture
 * into the rounded image view with Glide, and sets the title and summary, using empty text when
 * either is null.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context

import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.idPhotoVerify.R

import java.text.SimpleDateFormat

class AdapterNews(context: Context, layoutId: Int, data: List<AdverBean.Result>) : BaseRecyclerAdapter<AdverBean.Result>(context, layoutId, data) {
    private val context2 = context
    override fun convert(holder: BaseViewHolder, position: Int, item: AdverBean.Result) {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        // parse reads only a leading year-month-day and ignores any text after it; a null
        // create_time becomes the empty string, and parse throws ParseException for that or for
        // any text not starting in that form.
        val createDate = simpleDateFormat.parse(item.create_time ?: "")
        val newsTimes = SimpleDateFormat("").format(createDate)

        holder.setText(R.id.tv_times,newsTimes)
        val newsImg = holder.getView(R.id.iv_news) as YLCircleImageView
        Glide.with(context2).load(item.img_url).into(newsImg)
        holder.setText(com.cymezo.zuimeiphoto.R.id.tv_news_title,item.name ?: "")
        holder.setText(R.id.tv_news_content,item.summary ?: "")
    }
}
