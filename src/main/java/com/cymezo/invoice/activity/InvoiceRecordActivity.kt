/*
 * Shows the user's invoice history as a list backed by InvoiceRecordViewModel. dataProcessing
 * subscribes to the record and resend results, then starts the load. Each row shows the amount,
 * header, number and time, plus a button whose role depends on the invoice status. Tapping a row
 * opens InvoiceDetailsActivity. On an issued invoice the button opens an email dialog that feeds
 * resendEmail. On a failed invoice it shows the reason and can lead to ChooseOrderActivity.
 */
package com.cymezo.invoice.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels

import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.invoice.R
import com.cymezo.invoice.net.model.Invoice
import com.cymezo.invoice.vmodel.InvoiceRecordViewModel
import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_invoice_record.*

@SuppressLint("SetTextI18n")
class InvoiceRecordActivity : BaseInvoiceActivity() {

    private val model by viewModels<InvoiceRecordViewModel>()

    private val adapter by lazy {
        createAdapter<Invoice.DataBean>(R.layout.item_invoice_record) { item: View, data: Invoice.DataBean, _: Int ->
            with(item) {
                // price is in hundredths of a yuan, divided as a Double: 1234 shows "12.34", and
                // 1000 shows "10.0".
                val payGold = data.price.toDouble() / 100
                val price = "金额：${payGold}元"
                findViewById<TextView>(R.id.tvPrice).text = price
                findViewById<TextView>(R.id.tvHeader).text = "抬头：${data.companyName}"
                findViewById<TextView>(R.id.tvNumber).text = "发票编号：${data.id}"
                findViewById<TextView>(R.id.tvTime).text = "开票时间：${data.createTime.formatTime()}"
                val button = item.findViewById<TextView>(R.id.button)
                // Only statuses 0 (issuing), 1 (issued) and 2 (failed) set the status label and
                // the button; any other value leaves the row's views as they were.
                when (data.status) {
                    0 -> {
                        findViewById<TextView>(R.id.tvStatus).text = "开票中"
                        findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF6A6A"))
                        // An invoice still being issued has no action, so the button is hidden.
                        button.visibility = View.GONE
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tvStatus).text = "开票成功"
                        findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#48A600"))
                        button.visibility = View.VISIBLE
                        button.text = "重新发送"
                        // The resend dialog is prefilled with the email stored on this invoice,
                        // which may be null.
                        button.onDebouncedClick {
                            showResend(data.id, data.email)
                        }
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tvStatus).text = "开票失败"
                        findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#333333"))
                        button.visibility = View.VISIBLE
                        button.text = "查看原因"
                        button.onDebouncedClick {
                            showInvoiceFailDialog(data.note)
                        }
                    }
                }
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Passes the invoice id under the "invoice_id" extra for the details screen.
        adapter.setOnItemClickListener { _: Int, _: View, data: Invoice.DataBean ->
            val intent = Intent(this, InvoiceDetailsActivity::class.java)
            intent.putExtra("invoice_id", data.id)
            startActivity(intent)
        }
    }

    override fun initUI() {
        super.initUI()
        rvRecord.adapter = adapter
    }

    override fun contentViewId(): Int = R.layout.activity_invoice_record

    override fun dataProcessing() {
        super.dataProcessing()
        model.record.observe(this) {
            // Failed results are ignored. A null or empty list only shows the empty layout and
            // leaves the adapter's previous rows in place.
            if (it.isSuccess) {
                if (it.data.isNullOrEmpty()) {
                    layoutEmpty.visibility = View.VISIBLE
                } else {
                    layoutEmpty.visibility = View.GONE
                    adapter.setData(it.data)
                }
            }
        }
        model.resendResult.observe(this) { result ->
            if (result.isSuccess) {
                LogUtils.showLongToast("已发送到指定邮箱")
            }
        }
        // Starts the fetch. The result reaches the record observer registered above.
        model.loadRecord()
    }

    private fun showInvoiceFailDialog(note: String?) {
        // Confirming opens ChooseOrderActivity and closes this list, so the user can pick orders
        // again. The shown note may be null.
        XPopup.Builder(this).asConfirm("开票失败", note) {
            val intent = Intent(this, ChooseOrderActivity::class.java)
            startActivity(intent)
            finish()
        }.bindLayout(R.layout.dialog_invoice_fail).show()
    }

    private fun showResend(id: String, email: String?) {
        XPopup.Builder(this).asInputConfirm("请填写邮箱地址", null, email, "输入邮箱") {
            // The typed text is sent as is. A success comes back through resendResult and shows a
            // toast saying it was sent to the email address.
            model.resendEmail(id, it)
        }.bindLayout(R.layout.dialog_input_email).show()
    }
}
