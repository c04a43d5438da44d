/*
 * Lists feedback types as checkboxes inflated from item_type, and replaceItems loads a new list
 * and redraws every row. Each toggle writes checked into its ContentBean. It then passes the new
 * state, the content text and the type to the OptionClickListener if one is set, and reports the
 * click to analytics.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.FeedbackTypeBean
import com.cymezo.idPhotoVerify.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AdapterType : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder, so it is only valid after the first row has been
     * created.
     */
    private lateinit var mContext: Context
    private var options: MutableList<FeedbackTypeBean.ContentBean> = ArrayList()
    private var optionClickListener: OptionClickListener? = null

    override fun getItemCount(): Int =options.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = options[position]

        val cancel = holder.itemView.findViewById<CheckBox>(R.id.cb_cancel)
        cancel.text = data.content
        // Cleared before isChecked is set, so rebinding a recycled row does not fire the old
        // listener and update another bean.
        cancel.setOnCheckedChangeListener(null)
        cancel.isChecked = data.checked
        cancel.setOnCheckedChangeListener { checkBox, isChecked ->
            data.checked = isChecked
            optionClickListener?.let {
                it.onItemOption(data.checked,data.content,data.type)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(checkBox)
        }

    }

    fun setOnItemOptionClickListener(optionClickListener: OptionClickListener) {
        this.optionClickListener = optionClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackOptionViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_type, parent, false)
        return FeedbackOptionViewHolder(view)
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call.
     */
    fun replaceItems(data: MutableList<FeedbackTypeBean.ContentBean>) {
        options.clear()
        options.addAll(data)
        notifyDataSetChanged()
    }

    class FeedbackOptionViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
    interface OptionClickListener {
        fun onItemOption(isChecked: Boolean, tabName: String,type:String)
    }

}
