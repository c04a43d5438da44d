/*
 * Shows a list of spec-group pages, each a nested four-column grid served by its own
 * SpecGroupAdapter. One selectedGroup is shared across all pages. The first non-empty page bound
 * while nothing is selected gives up its first group as the pick. A click in any grid moves the
 * selection, redraws both levels and then reports the group through OnAddListener.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.db.SpecGroupBean

class SpecGroupAdapter2(val context: Context, layoutId: Int, datas: MutableList<List<SpecGroupBean>>): BaseRecyclerAdapter<List<SpecGroupBean>>(context, layoutId, datas) {

    var selectedGroup: SpecGroupBean? = null
    private var onAddListener: OnAddListener? = null

    override fun convert(holder: BaseViewHolder, position: Int, data: List<SpecGroupBean>) {
        val view = holder.itemView
        // A new layout manager and inner adapter are created on every bind, so each grid is
        // rebuilt from data and selectedGroup each time.
        val gridLayoutManager = GridLayoutManager(context, 4)
        gridLayoutManager.setAutoMeasureEnabled(true)
        view.findViewById<RecyclerView>(R.id.dataList).layoutManager = gridLayoutManager
        val adapter = SpecGroupAdapter(context,R.layout.item_category, data)
        if(!data.isEmpty()&&!data.isEmpty()&&selectedGroup==null){
            selectedGroup = data.get(0)
        }
        // The inner adapter learns the current pick here, so a page scrolled back into view
        // highlights the right group.
        adapter.selectedGroup = selectedGroup
        view.findViewById<RecyclerView>(R.id.dataList).adapter = adapter
        adapter.setOnItemClickListener(object :OnItemClickListener<SpecGroupBean>{
            override fun onItemClick(v: View, position: Int, data: SpecGroupBean) {
                adapter.selectedGroup = data
                selectedGroup = data
                // Selection is stored before the listener fires, so onAdd sees the state already
                // updated. Every row is redrawn here so no other row keeps an old highlight.
                adapter.notifyDataSetChanged()
                this@SpecGroupAdapter2.notifyDataSetChanged()
                onAddListener?.onAdd(data)
            }
        })
    }

    fun setOnAddListener(onAddListerner: OnAddListener) {
        onAddListener = onAddListerner
    }

    interface OnAddListener{
        fun onAdd(spec: SpecGroupBean)
    }

}
