/*
 * Lists the user's orders, keeps the count and sum of the chosen ones in the summary line, and
 * passes the chosen ids and their total on. dataProcessing observes the view model and loads the
 * orders; every new list clears the choice. InvoiceMainActivity extends this screen and reuses
 * loadOrders and showSelection.
 */
package com.cymezo.invoice.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.invoice.R
import com.cymezo.invoice.adapter.OrderSelectAdapter
import com.cymezo.invoice.vmodel.ChooseOrderViewModel
import kotlinx.android.synthetic.main.activity_choose_order.*

/**
 * The user's orders that no invoice covers yet: the chosen ones go on to [IssuesInvoiceActivity].
 */
open class ChooseOrderActivity : BaseInvoiceActivity() {

    private val model by viewModels<ChooseOrderViewModel>()

    protected val adapter = OrderSelectAdapter()

    override fun contentViewId(): Int = R.layout.activity_choose_order

    override fun initUI() {
        super.initUI()
        rvOrder.adapter = adapter
        showSelection(0, 0)
    }

    override fun initEvent() {
        super.initEvent()
        adapter.setSelectionListener { count, totalPrice, allSelected ->
            showSelection(count, totalPrice)
            // count > 0 keeps the box unchecked when no order is chosen, even if allSelected is
            // true.
            cbAll.isChecked = allSelected && count > 0
        }
        // selectAll and deselectAll do not call the selection listener, so the sum is shown here.
        cbAll.setOnClickListener {
            if (cbAll.isChecked) adapter.selectAll() else adapter.deselectAll()
            val checked = adapter.data.filter { it.checked }
            showSelection(checked.size, checked.sumOf { it.fee })
        }
        btNext.onDebouncedClick {
            val orderIds = adapter.getSelectedOrderIds()
            if (orderIds.isEmpty()) {
                LogUtils.showInfoToast("请选择要开票的订单")
                return@onDebouncedClick
            }
            val intent = Intent(this, IssuesInvoiceActivity::class.java)
            intent.putStringArrayListExtra("order_id", orderIds)
            // The total is summed again from the checked rows: fees of 1250 and 800 give 2050,
            // that is 20.5 yuan.
            intent.putExtra("total_price", adapter.data.filter { it.checked }.sumOf { it.fee })
            startActivity(intent)
        }
    }

    override fun dataProcessing() {
        super.dataProcessing()
        model.errorMessage.observe(this) {
            LogUtils.showMainThreadToast(it ?: "加载失败")
        }
        model.order.observe(this) {
            if (it.isSuccess) {
                val orders = it.orders.orEmpty()
                adapter.setData(orders)
                tvEmpty.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                // A new list starts with nothing chosen, so the box and the summary reset with it.
                cbAll.isChecked = false
                showSelection(0, 0)
            } else {
                LogUtils.showMainThreadToast(it.message ?: "加载失败")
            }
        }
        loadOrders()
    }

    protected fun loadOrders() {
        model.getOrder()
    }

    /** totalPrice is in hundredths of a yuan. */
    @SuppressLint("SetTextI18n")
    protected fun showSelection(count: Int, totalPrice: Int) {
        // Dividing as a double keeps the cents: count 2 and totalPrice 2050 show "已选2个订单，共20.5元",
        // and 2000 shows 20.0.
        tvSelected.text = "已选${count}个订单，共${totalPrice.toDouble() / 100}元"
    }
}
