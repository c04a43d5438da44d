/*
 * Lists group names as tabs. The selected tab is drawn in a highlight colour with its separator
 * shown. Selection lives in each GroupName's selecteded flag, not in the adapter. selectItem moves
 * the flag but does not redraw, so the caller must notify the adapter afterwards for convert to
 * repaint.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.GroupName
import com.cymezo.idPhotoVerify.R

class AdapterGroupName(context: Context, layoutId: Int, data: List<GroupName>) :
    BaseRecyclerAdapter<GroupName>(context, layoutId, data) {

    private val groupNames = data
    override fun convert(holder: BaseViewHolder, position: Int, item: GroupName) {
        val viewSeparate = holder.getView<View>(R.id.view_separate)
        val textView = holder.getView<TextView>(R.id.tv_groupName).apply {
            text = item.groupName
            if (item.selecteded){
                this.setTextColor(resources.getColor(R.color.meiyantextColor))
                viewSeparate.visibility = View.VISIBLE
            }else{
                this.setTextColor(resources.getColor(R.color.searchTextColor))
                viewSeparate.visibility = View.GONE
            }
        }
    }





    /**
     * Returns the index of the first flagged item, or -1 when none is flagged.
     */
    fun getSelectedPosition(): Int {
        groupNames.forEachIndexed { index, groupName ->
            if (groupName.selecteded){
                return index
            }
        }
        return  -1
    }

    fun selectItem(item: GroupName) {
        // Re-selecting the current item leaves every flag as it is.
        if (item.selecteded){return}
        // Clears every flag first, so at most one stays true once item is set below.
        groupNames.forEachIndexed { index, it ->
            if (it.selecteded){
                groupNames[index].selecteded = false
            }
        }
        item.selecteded = true

    }


}
