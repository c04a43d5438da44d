/*
 * Abstract adapter over a nullable list, where subclasses supply the layout id, create the holder
 * and bind each item. An optional listener receives the clicked view and its position.
 */
package com.cymezo.baselibrary.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**项目中自定义的封装基类Adapter,自己项目中可以自己定制 */
abstract class SimpleRecyclerAdapter<V, T : RecyclerView.ViewHolder>(private val context: Context, private val items: List<V>?) : RecyclerView.Adapter<T>() {

    private var itemClickListener: OnRecyclerItemClickListener? = null

    abstract fun createViewHolder(view: View, viewType: Int): T

    abstract fun getLayoutId(): Int

    abstract fun bindViewHolder(holder: T, item: V, position: Int)

    override fun getItemCount(): Int {
        // A null list counts as zero items, so onBindViewHolder and its items!! are not reached.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: T, @SuppressLint("RecyclerView") position: Int) {
        if (itemClickListener != null) {
            // position is captured at bind time, so the listener reports the index this holder had
            // when it was last bound.
            viewHolder.itemView.setOnClickListener { view -> itemClickListener!!.OnRecyclerItemClick(view, position) }
        }
        bindViewHolder(viewHolder, items!![position], position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): T {
        // Every view type inflates the same getLayoutId() layout; viewType only reaches createViewHolder.
        val view = LayoutInflater.from(context)
                .inflate(getLayoutId(), viewGroup, false)
        return createViewHolder(view, viewType)
    }

    fun setItemClickListener(listener: OnRecyclerItemClickListener) {
        itemClickListener = listener
    }

}
