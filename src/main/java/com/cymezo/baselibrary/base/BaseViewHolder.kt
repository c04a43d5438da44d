/*
 * Row holder that caches child views by id and offers chainable setters for text and Glide-loaded
 * images.
 */
package com.cymezo.baselibrary.base

import android.app.Activity
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * recyclerView
 */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        // Each id is found once with findViewById and kept in views, so later lookups skip the
        // search; the cast to T is unchecked.
        var view: View? = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    fun setImageUrl(viewId: Int, url: String): BaseViewHolder {
        var view: ImageView = getView(viewId)
        // The cast assumes the context is an Activity, and the load is skipped once it is
        // destroyed.
        val activity = view.context as Activity
        if (!activity.isDestroyed) {
            Glide.with(view.context).load(url).override(1000, 1000).into(view)
        }
        return this
    }

    fun setText(viewId: Int, text: CharSequence): BaseViewHolder {
        var view: TextView = getView(viewId)
        view.text = text
        return this
    }
}
