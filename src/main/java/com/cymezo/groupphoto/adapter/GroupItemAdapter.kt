/*
 * Binds one group record into a list row: name, size and colour, member count, end date, a status
 * badge, and either a contact number or a recovery code with a copy button. The group's state,
 * together with whether owner_code is non-empty, decides which of the photo, download and share
 * buttons and the bottom bar are visible. Button taps go to the single VpItemClickListener set
 * through setOnVpItemClickListener. The copy tap is handled here: it puts the code on the
 * clipboard, logs analytics events and shows a toast.
 */
package com.cymezo.groupphoto.adapter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.groupphoto.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GroupItemAdapter(context: Context, layoutId: Int, data: MutableList<GroupListBean.ResultBean>)
    : BaseRecyclerAdapter<GroupListBean.ResultBean>(context, layoutId, data) {

    /**
     * Read at tap time rather than at bind time, so a listener set after rows are bound still gets
     * their clicks; while null, taps on the three buttons do nothing.
     */
    private var vpListener: VpItemClickListener? = null
    /**
     * Kept for the clipboard service and the analytics event in copyOwnerCode.
     */
    private var context4: Context = context

    @SuppressLint("SetTextI18n")
    override fun convert(
            holder: BaseViewHolder, position: Int, item: GroupListBean.ResultBean
    ) {
        holder.setText(R.id.group_item_name, item.organization_name)
        val spec = "尺寸：${item.spec_name} | ${item.color_name}"
        holder.setText(R.id.group_item_spec, spec)
        val phone = "联系管理者：${item.owner_number}"
        holder.setText(R.id.group_item_phone, phone)
        // Shows joined members over expected members, e.g. count 5 and preset_count 30 give 5/30.
        holder.setText(R.id.group_item_num, "${item.count}/${item.preset_count}")

        val tvStatus = holder.getView(R.id.group_tv_status) as TextView
        val itemPhoto = holder.getView(R.id.group_item_photo) as TextView
        val itemDown = holder.getView(R.id.group_item_down) as TextView
        val itemShare = holder.getView(R.id.group_item_share) as TextView
        val itemPhone = holder.getView(R.id.group_item_phone) as TextView
        val itemCopy = holder.getView(R.id.group_item_copy) as TextView
        val llItemBottom = holder.getView(R.id.group_ll_item_bottom) as LinearLayout

        // Formats in the device's default locale and time zone; end_time is multiplied by 1000 as
        // a Long, so 86400 becomes 86,400,000 ms, one day past the epoch.
        val sim = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // end_time is in seconds
        val date = sim.format(Date(item.end_time * 1000L))
        holder.setText(R.id.group_item_date, "截止日期：${date}")
        // An empty owner_code puts the contact number back on the phone line and hides the copy
        // button; for a closed group it also hides the whole bottom bar.
        val hasOwnerCode = item.owner_code.isNotEmpty()

        if (hasOwnerCode) {
            itemPhone.text = "找回码（该码可找回团体）：${item.owner_code}"
            itemCopy.visibility = View.VISIBLE
            itemCopy.setOnClickListener {
                onCopyClick(item, it)
            }
        } else {
            // Both branches set the text and the copy button's visibility because rows are reused,
            // so a row that showed a code must be reset for an item without one.
            itemPhone.text = phone
            itemCopy.visibility = View.GONE
        }

        // Only states 0 and 1 change the badge and buttons; state 0 shows photo and share, plus
        // download only when a code exists, while state 1 shows only download and only when a code
        // exists.
        when (item.state) {
            0 -> {
                tvStatus.text = "进行中"
                tvStatus.background = tvStatus.resources.getDrawable(
                    R.drawable.group_second_bg_tr_bl_8dp)

                if (hasOwnerCode) {
                    llItemBottom.visibility = View.VISIBLE
                    itemDown.visibility = View.VISIBLE
                    itemPhoto.visibility = View.VISIBLE
                    itemShare.visibility = View.VISIBLE
                } else {
                    llItemBottom.visibility = View.VISIBLE
                    itemDown.visibility = View.GONE
                    itemPhoto.visibility = View.VISIBLE
                    itemShare.visibility = View.VISIBLE
                }
            }
            1 -> {
                tvStatus.text = "已关闭"
                tvStatus.background = tvStatus.resources.getDrawable(
                    R.drawable.group_grey_bg_tr_bl_8dp)

                if (hasOwnerCode) {
                    llItemBottom.visibility = View.VISIBLE
                    itemDown.visibility = View.VISIBLE
                    itemPhoto.visibility = View.GONE
                    itemShare.visibility = View.GONE
                } else {
                    llItemBottom.visibility = View.GONE
                }
            }
        }
        // Listeners are reattached on every bind so that each one captures the item currently in
        // this row.
        itemPhoto.setOnClickListener(object :
                NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                vpListener?.onPhotoClick(item)
            }
        })

        itemDown.setOnClickListener(object :
                NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                vpListener?.onDownloadClick(item)
            }
        })

        itemShare.setOnClickListener(object :
                NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                vpListener?.onShareClick(item)
            }
        })

    }

    @SensorsDataInstrumented
    private fun onCopyClick(item: GroupListBean.ResultBean, view: View) {
        copyOwnerCode(item.owner_code)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun copyOwnerCode(ownerCode: String) {
        // Counts the copy in Umeng before the clipboard write, then confirms with a long toast.
        MobclickAgent.onEvent(context4, CountClick.GroupListCopy.key)
        val clip = context4.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clip.setPrimaryClip(ClipData.newPlainText("团体编号：", ownerCode))
        LogUtils.showLongToast("团体编号复制成功")
    }

    /**
     * Callbacks for the three row buttons; each receives the bound item.
     */
    interface VpItemClickListener {
        fun onShareClick(item: GroupListBean.ResultBean)
        fun onDownloadClick(item: GroupListBean.ResultBean)
        fun onPhotoClick(item: GroupListBean.ResultBean)
    }

    fun setOnVpItemClickListener(listener: VpItemClickListener) {
        vpListener = listener
    }
}
