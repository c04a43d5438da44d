package com.cymezo.invoice.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter that inflates one row layout and lets the subclass fill each row in [convert].
 */
abstract class BaseAdapter<T>(private val layoutResId: Int) :
    RecyclerView.Adapter<BaseAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Owned by the adapter, and setData copies the caller's items into it. A direct change to it
     * needs a notify call before the list shows it.
     */
    val data: MutableList<T> = ArrayList()

    private var itemClickListener: ((position: Int, view: View, data: T) -> Unit)? = null

    abstract fun convert(item: View, data: T, position: Int)

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (position: Int, view: View, data: T) -> Unit) {
        itemClickListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A vertical list unless the layout names another layout manager.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The listener below captures this bind's position and item, not the ones at click time.
        val item = data[position]
        // Set before convert, so a row that handles its own clicks replaces this listener.
        holder.itemView.setOnClickListener { itemClickListener?.invoke(position, it, item) }
        convert(holder.itemView, item, position)
    }

    override fun getItemCount(): Int = data.size
}
