/*
 * Shows a list of orders, each with a checkbox, and reports the current selection. A tap on a row
 * flips that order's checked flag and redraws only that row. It then passes the listener the
 * number of checked orders, the sum of their fees and whether every order is checked. selectAll
 * and deselectAll set every flag at once and redraw the whole list, and they do not call the
 * listener.
 */
package com.cymezo.invoice.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.cymezo.invoice.R
import com.cymezo.invoice.activity.formatTime
import com.cymezo.invoice.net.model.Order.DataBean

/**
 * Keeps the selection state on each DataBean's checked flag, so it lasts through rebinding and
 * data reloads that reuse the same objects.
 */
class OrderSelectAdapter : BaseAdapter<DataBean>(layoutResId = R.layout.item_order) {

    /**
     * This stays null until setSelectionListener is called, and taps still toggle rows while it is
     * null; they just report nothing.
     */
    private var selectionListener: ((count: Int, totalPrice: Int, allSelected: Boolean) -> Unit)? =
        null

    @SuppressLint("SetTextI18n")
    override fun convert(item: View, data: DataBean, position: Int) {
        item.findViewById<TextView>(R.id.tvOrderId).text = "订单编号：${data.orderId}"
        item.findViewById<TextView>(R.id.tvTime).text = data.createTime.formatTime()
        item.findViewById<CheckBox>(R.id.checkBox).isChecked = data.checked
        // The fee is divided by 100 for display, so a fee of 1250 shows as 12.5元.
        item.findViewById<TextView>(R.id.tvPrice).text = "${data.fee.toDouble() / 100}元"
        item.setOnClickListener { onItemClick(position) }
    }

    private fun onItemClick(position: Int) {
        toggleItem(position)
        selectionListener?.also { block ->
            val checkedItems = getCheckedItems()
            // allSelected is measured against the full list, so with three orders it becomes true
            // only once all three are checked.
            block(
                checkedItems.size,
                sumPrice(checkedItems),
                checkedItems.size == data.size
            )
        }
    }

    private fun getCheckedItems(): List<DataBean> {
        return data.filter { it.checked }
    }

    private fun setItemChecked(position: Int, checked: Boolean) {
        data[position].checked = checked
        notifyItemChanged(position)
    }

    private fun toggleItem(position: Int) {
        setItemChecked(position, !data[position].checked)
    }

    private fun sumPrice(list: List<DataBean>): Int {
        return list.sumOf { it.fee }
    }

    fun selectAll() {
        data.forEach { it.checked = true }
        notifyDataSetChanged()
    }

    fun getSelectedOrderIds(): ArrayList<String> {
        return getCheckedItems().mapTo(ArrayList()) { it.orderId }
    }

    fun setSelectionListener(block: (count: Int, totalPrice: Int, allSelected: Boolean) -> Unit) {
        selectionListener = block
    }

    fun deselectAll() {
        data.forEach { it.checked = false }
        notifyDataSetChanged()
    }
}
