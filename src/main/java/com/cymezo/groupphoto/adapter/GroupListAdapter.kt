/*
 * Shows one page per GroupListBean, and each page is either a tip text or a nested list of that
 * bean's result records. A non-empty result gets a new GroupItemAdapter on every bind. Its row
 * clicks and its photo, download and share taps are all relayed to the single
 * GroupItemClickListener held in listener.
 */
package com.cymezo.groupphoto.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.groupphoto.R

class GroupListAdapter(context: Context, layoutId: Int, data: MutableList<GroupListBean>)
    : BaseRecyclerAdapter<GroupListBean>(context, layoutId, data) {

    private val context3: Context = context
    /**
     * Public and read when a tap happens, so it can be assigned after binding; when null, relayed
     * taps are dropped.
     */
    var listener: GroupItemClickListener? = null

    override fun convert(holder: BaseViewHolder, position: Int, item: GroupListBean) {
        val groupTip = holder.getView(R.id.group_vp_tv) as TextView
        val groupList = holder.getView(R.id.group_vp_list) as RecyclerView
        val result = item.result
        // Null and empty results are treated alike; the tip and the list swap visibility in both
        // branches so that a reused page shows only one of them.
        if (result.isNullOrEmpty()) {
            groupTip.visibility = View.VISIBLE
            groupList.visibility = View.GONE
            // Page 0 holds the created groups, the other page the joined ones
            val text = if (position == 0) {
                "还未创建任何团体"
            } else {
                "还未加入任何团体"
            }
            groupTip.text = text
        } else {
            groupTip.visibility = View.GONE
            groupList.visibility = View.VISIBLE
            // Built anew on each bind, replacing any adapter the nested list had from a previous
            // page.
            val itemAdapter = GroupItemAdapter(
                context3, R.layout.group_item_viewpager, result)
            groupList.adapter = itemAdapter
            // Taps on a whole row become onGroupClick.
            itemAdapter.setOnItemClickListener(object : OnItemClickListener<GroupListBean.ResultBean>
            {
                override fun onItemClick(view: View, position: Int, item: GroupListBean.ResultBean) {
                    listener?.onGroupClick(item)
                }
            })

            itemAdapter.setOnVpItemClickListener(object :
                    GroupItemAdapter.VpItemClickListener {
                override fun onShareClick(item: GroupListBean.ResultBean) {
                    listener?.onVpShare(item)
                }

                override fun onDownloadClick(item: GroupListBean.ResultBean) {
                    listener?.onVpDownload(item)
                }

                override fun onPhotoClick(item: GroupListBean.ResultBean) {
                    listener?.onVpPhoto(item)
                }
            })
        }

    }

    /**
     * Receives every nested-row event from all pages; the item identifies the group, not the page
     * it came from.
     */
    interface GroupItemClickListener {
        fun onVpShare(item: GroupListBean.ResultBean)

        fun onVpDownload(item: GroupListBean.ResultBean)

        fun onVpPhoto(item: GroupListBean.ResultBean)

        fun onGroupClick(item: GroupListBean.ResultBean)
    }

}
