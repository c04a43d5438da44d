/*
 * Binds each cancel-reason Option to a checkbox row and writes every toggle back into that Option,
 * so the list itself records which reasons are picked; each toggle is also sent to the analytics
 * tracker.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.widget.CheckBox
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.Option
import com.cymezo.zuimeiphoto.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AdapterCancel(private var context: Context, itemLayoutId: Int, cancelReason: MutableList<Option>) : BaseRecyclerAdapter<Option>(context, itemLayoutId, cancelReason) {

    override fun convert(holder: BaseViewHolder, position: Int, data: Option) {
        val cancel = holder.getView<CheckBox>(R.id.cb_cancel)
        cancel.text = data.content
        // Detached first so that setting isChecked on a recycled row does not write into the
        // Option that row showed before.
        cancel.setOnCheckedChangeListener(null)
        cancel.isChecked = data.checked == true
        cancel.setOnCheckedChangeListener { checkBox, isChecked ->
            data.checked = isChecked
            SensorsDataAutoTrackHelper.trackViewOnClick(checkBox)
        }

    }

}
