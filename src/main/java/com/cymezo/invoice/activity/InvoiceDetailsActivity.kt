/*
 * Shows the details of one invoice, chosen by the "invoice_id" intent extra, and sets up an action
 * button that depends on the invoice's status. initUI reads the id and closes the screen when it
 * is missing. dataProcessing then observes the view model's invoice and resend results and starts
 * the first load. A successful load fills the views through fillText, and each resend result
 * triggers a reload.
 */
package com.cymezo.invoice.activity

import android.annotation.SuppressLint
import android.view.View

import androidx.activity.viewModels

import com.cymezo.invoice.R
import com.cymezo.invoice.net.model.Invoice
import com.cymezo.invoice.vmodel.InvoiceDetailsViewModel
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_invoice_details.*

class InvoiceDetailsActivity : BaseInvoiceActivity() {

    private val model by viewModels<InvoiceDetailsViewModel>()
    private var invoiceId: String? = null

    override fun contentViewId(): Int {
        return R.layout.activity_invoice_details
    }

    override fun initUI() {
        super.initUI()
        invoiceId = intent.getStringExtra("invoice_id")
        if (invoiceId == null) {
            finish()
            return
        }
    }

    override fun dataProcessing() {
        super.dataProcessing()

        model.resendResult.observe(this) {
            // Any resend result, success or failure, reloads the details. The `!!` assumes initUI
            // has already stored a non-null id.
            model.loadDetails(invoiceId!!)
        }
        model.invoice.observe(this) {
            if (it.isSuccess) {
                // Null data returns only from this observer call. The views keep their previous
                // values, as they also do on failure.
                fillText(it.data ?: return@observe)
            }
        }
        model.loadDetails(invoiceId!!)
    }

    @SuppressLint("SetTextI18n")
    private fun fillText(data: Invoice.DataBean) {
        // Price is divided by 100 as a Double, so 1250 becomes 12.5 before the suffix is added.
        tvPrice.text = "${(data.price.toDouble() / 100)}元"
        tvCompanyName.text = data.companyName
        tvBank.text = data.bank
        tvBankAccount.text = data.bankAccount?.maskText()
        tvPhone.text = data.phone?.maskText()
        // titleType 0 picks the company labels, and any other value picks the individual labels.
        tvTitleType.text = if (data.titleType == 0) "企业单位" else "个人/非企业单位"
        tvCompanyNameTitle.text = if (data.titleType == 0) "公司名称" else "抬头名称"
        tvCompanyAddress.text = data.companyAddress
        tvCompanyTaxNumber.text = data.taxNumber?.maskText()
        tvEmail.text = data.email
        // Statuses other than 1 and 2 leave btCommit as the layout defines it.
        when (data.status) {
            1 -> {
                btCommit.visibility = View.VISIBLE
                btCommit.text = "重新发送到邮箱"
                btCommit.onDebouncedClick {
                    showResend(data.id, data.email)
                }
            }
            2 -> {
                btCommit.visibility = View.VISIBLE
                btCommit.text = "重新开票"
                btCommit.onDebouncedClick {
                    InvoiceActivityStack.finishAllAndResetMain()
                }
            }
        }
    }

    private fun showResend(id: String, email: String?) {
        XPopup.Builder(this)
                .asInputConfirm("请填写邮箱地址",
                        null,
                        email,
                        "输入邮箱") {
                    // The text the user confirms, prefilled with the current email, is sent as the
                    // new address.
                    model.resendEmail(id, it)
                }
                .bindLayout(R.layout.dialog_input_email)
                .show()
    }
}
