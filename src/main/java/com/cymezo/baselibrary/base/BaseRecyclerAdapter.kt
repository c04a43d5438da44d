/*
 * Abstract RecyclerView adapter that inflates a row layout for each holder and passes each item to
 * the subclass's convert. The layout is the fixed layoutId, or, when a MultiTypeSupport is given,
 * the view type it returns, because onCreateViewHolder reuses that type as the layout id. An
 * optional item click listener is attached again on every bind.
 */
package com.cymezo.baselibrary.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView  baseAdapter
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<BaseViewHolder>{

    abstract fun convert(holder: BaseViewHolder, position: Int, item: T)

    private val context: Context
    private var layoutId: Int = -1
    private var data: List<T>
    private val inflater: LayoutInflater
    private var multiTypeSupport: MultiTypeSupport<T>? = null

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        // Without multiTypeSupport the type is the position itself, so rows 0 and 1 get types 0
        // and 1, and no two positions share recycled holders.
        return multiTypeSupport?.getItemViewType(data[position], position) ?: position
    }

    constructor(context: Context, layoutId: Int, data: List<T>) {
        this.context = context
        this.layoutId = layoutId
        this.data = data
        inflater = LayoutInflater.from(this.context)
    }

    /**
     * Passes -1 as the layoutId, and onCreateViewHolder overwrites it with the view type before
     * inflating.
     */
    constructor(context: Context, data: List<T>, multiTypeSupport: MultiTypeSupport<T>) : this(context, -1, data) {
        this.multiTypeSupport = multiTypeSupport
    }

    private var onItemClickListener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T>) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(object : NoMultiClickListener() {
                override fun onNoMultiClick(v: View) {
                    onItemClickListener?.onItemClick(holder.itemView, position,data[position])
                }
            })

        }
        convert(holder, position, data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        multiTypeSupport?.let {
            layoutId = viewType
        }
        val view = inflater.inflate(layoutId, parent, false)
        return BaseViewHolder(view)
    }

    /**
     * Only swaps the list reference; nothing here calls a notify method.
     */
    fun setData(data: List<T>) {
        this.data = data
    }

    fun setLayoutId(layoutId:Int){
        this.layoutId = layoutId
    }
}
