/*
 * Lists purchased extras, each with a download action that gathers the item's image URLs and hands
 * them to a registered listener. The listener must be set through setListener before clicks have
 * any effect. Until then, taps are ignored.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.idPhotoVerify.R

class ExtraDownloadAdapter(context: Context, layoutId: Int, data: List<InfoOrderEle.ExtraBean>) :
    BaseRecyclerAdapter<InfoOrderEle.ExtraBean>(context, layoutId, data) {
    private var listener: OnDownClickListener? = null

    /**
     * Logs the extra's name on every bind.
     */
    override fun convert(holder: BaseViewHolder, position: Int, item: InfoOrderEle.ExtraBean) {
        LogUtils.logError("sssss::" + item.name)
        holder.setText(R.id.tv_extra_name, item.name)
        // A new click listener is attached on each bind, so a recycled row always acts on the item
        // currently bound to it.
        holder.getView<TextView>(R.id.tv_downLoad).setOnClickListener(object : NoMultiClickListener() {

            override fun onNoMultiClick(v: View) {
                if (listener != null) {
                    // The list holds urls first, then urls_print; urls [a, b] with urls_print [c]
                    // yields [a, b, c].
                    val list = ArrayList<String>()
                    for (url in item.urls) {
                        list.add(url)
                    }
                    // urls_print may be null or empty, in which case only urls are sent.
                    if (item.urls_print != null && !item.urls_print.isEmpty()) {
                        for (url in item.urls_print) {
                            list.add(url)
                        }
                    }
                    listener!!.onDown(list)
                }
            }
        })
    }



    /**
     * Receives the combined URL list when a row's download is tapped.
     */
    interface OnDownClickListener {
        fun onDown(urls: ArrayList<String>)
    }

    fun setListener(onDownClick: OnDownClickListener) {
        this.listener = onDownClick
    }
}
