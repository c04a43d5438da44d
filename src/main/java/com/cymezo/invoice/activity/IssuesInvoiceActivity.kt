/*
 * Collects an invoice title and issues an invoice for the orders passed in the intent. Saved
 * titles are loaded through the view model, and the selected one is shown read-only by fillText.
 * If none exist, the user fills the input form instead, and commit first creates a title. The
 * LiveData observers set up in dataProcessing chain the steps: a created title's id is passed to
 * issuesInvoice, and a successful issue opens a confirmation popup whose listener closes the
 * invoice screens.
 */
package com.cymezo.invoice.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.invoice.R
import com.cymezo.invoice.dialog.ChooseTitleDialog
import com.cymezo.invoice.dialog.RequestCommitDialog
import com.cymezo.invoice.net.body.TitleBody
import com.cymezo.invoice.net.model.Title
import com.cymezo.invoice.view.RequiredTitle
import com.cymezo.invoice.vmodel.IssuesInvoiceViewModel
import com.lxj.xpopup.XPopup

class IssuesInvoiceActivity : BaseInvoiceActivity() {
    /**
     * Null until fillText runs; passed to getHeaderData on every title reload.
     */
    private var currentTitleId: Int? = null
    /**
     * Kept so the titleLiveData observer can push reloaded titles into the dialog while it is
     * showing.
     */
    private var chooseTitleDialog: ChooseTitleDialog? = null

    private val model by viewModels<IssuesInvoiceViewModel>()

    // 标记是否是一张空白的抬头
    private var isEmpty = false

    private var orderId: ArrayList<String>? = null
    /**
     * Amount in cents; initUI divides it by 100 for display.
     */
    private var totalPrice = 0

    // 开票使用的抬头id
    private var titleId = 0

    override fun contentViewId(): Int =
        R.layout.activity_issue_invoice

    override fun initEvent() {
        super.initEvent()
        // The commit button ignores repeat taps for 1000 ms, so a double tap does not send two
        // requests.
        findViewById<Button>(R.id.btCommit).onDebouncedClick(1000L) {
            commit()
        }
        findViewById<TextView>(R.id.tvCompanyName).onDebouncedClick {
            showTitleDialog()
        }
        // Only cbPersonal has a listener, so the company case is handled when it becomes
        // unchecked.
        findViewById<RadioButton>(R.id.cbPersonal).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<ConstraintLayout>(R.id.layoutCompanyTaxNumber).visibility =
                    View.GONE
                // Clearing the tax number means a personal title built in commit carries an empty
                // tax number.
                findViewById<EditText>(R.id.etCompanyTaxNumber).setText("")
                findViewById<RequiredTitle>(R.id.tvCompanyNameTitle).setText("抬头名称")
                findViewById<EditText>(R.id.etCompanyName).hint = "输入抬头名称（必填）"
            } else {
                findViewById<ConstraintLayout>(R.id.layoutCompanyTaxNumber).visibility =
                    View.VISIBLE
                findViewById<RequiredTitle>(R.id.tvCompanyNameTitle).setText("公司名称")
                findViewById<EditText>(R.id.etCompanyName).hint = "输入公司名称（必填）"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initUI() {
        // The extras are stored before super.initUI(), so the fields already hold them when the
        // base setup runs.
        orderId = intent.getStringArrayListExtra("order_id")
        totalPrice = intent.getIntExtra("total_price", 0)
        super.initUI()
        // finish() does not return from this method, so the price text below is still set.
        if (orderId.isNullOrEmpty() || totalPrice == 0) {
            finish()
        }
        // For example, total_price 1999 shows as "19.99元".
        findViewById<TextView>(R.id.tvPrice).text = "${totalPrice.toDouble() / 100}元"
    }

    private fun commit() {
        // 空白抬头
        if (isEmpty) {
            // Checks run in a fixed order: name, then tax number for companies only, then a
            // non-blank email, then a valid email. The first failure shows a toast and stops the
            // commit.
            if (findViewById<EditText>(R.id.etCompanyName).text.toString().isBlank()) {
                LogUtils.showInfoToast("还没有输入公司名称")
                return
            }
            // 公司抬头
            if (findViewById<RadioButton>(R.id.cbCompany).isChecked) {
                // 输入了公司抬头，则税号为必填
                if (findViewById<EditText>(R.id.etCompanyTaxNumber).text.isBlank()) {
                    LogUtils.showInfoToast("还没有输入税号")
                    return
                }
            }
            // 邮箱必填
            if (findViewById<EditText>(R.id.etEmail).text.toString().isBlank()) {
                LogUtils.showInfoToast("还没有输入邮箱")
                return
            }

            // 邮箱不合法
            if (!findViewById<EditText>(R.id.etEmail).text.isValidEmail()) {
                LogUtils.showMainThreadToast("邮箱不合法")
                return
            }
            // Type 0 means company and 1 means personal, which matches how fillText labels type 0
            // as "企业单位".
            val type = if (findViewById<RadioButton>(R.id.cbCompany).isChecked) {
                0
            } else {
                1
            }

            val taxNumber = findViewById<EditText>(R.id.etCompanyTaxNumber).text.toString()
            val name = findViewById<EditText>(R.id.etCompanyName).text.toString()
            val address = findViewById<EditText>(R.id.etCompanyAddress).text.toString()
            val bankCard = findViewById<EditText>(R.id.etBankAccount).text.toString()
            val bank = findViewById<EditText>(R.id.etBank).text.toString()
            val phone = findViewById<EditText>(R.id.etCompanyPhone).text.toString()
            val email = findViewById<EditText>(R.id.etEmail).text.toString()
            val titleBody =
                TitleBody(type, name, taxNumber, true, email, address, phone, bank, bankCard)
            // The invoice is not issued here. The addTitleResult observer issues it with the new
            // title's id.
            model.addTitle(titleBody)
        } else {
            // Uses the id of the title last passed to fillText.
            model.issuesInvoice(titleId, orderId!!)
        }
    }

    /**
     * 选中抬头后隐藏输入框，只展示该抬头的信息
     */
    private fun fillText(titleData: Title.DataBean) {
        // Hides every input and the type selector, so only the chosen title's read-only text views
        // remain.
        findViewById<EditText>(R.id.etBank).visibility = View.GONE
        findViewById<EditText>(R.id.etBankAccount).visibility = View.GONE
        findViewById<EditText>(R.id.etCompanyAddress).visibility = View.GONE
        findViewById<EditText>(R.id.etCompanyName).visibility = View.GONE
        findViewById<TextView>(R.id.tvCompanyName).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etCompanyTaxNumber).visibility = View.GONE
        findViewById<EditText>(R.id.etCompanyPhone).visibility = View.GONE
        findViewById<EditText>(R.id.etEmail).visibility = View.GONE
        findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE


        // titleId drives issuing, while currentTitleId lets a later reload pick the same title
        // again.
        titleId = titleData.id
        currentTitleId = titleData.id
        findViewById<TextView>(R.id.tvCompanyName).text = titleData.companyName
        findViewById<TextView>(R.id.tvBank).text = titleData.bankName.textOrPlaceholder()
        // The bank account and phone are masked before display. If either is null or blank, it
        // shows "未填写".
        findViewById<TextView>(R.id.tvBankAccount).text =
            titleData.bankAccount?.maskText().textOrPlaceholder()
        findViewById<TextView>(R.id.tvPhone).text =
            titleData.companyPhone?.maskText().textOrPlaceholder()
        findViewById<TextView>(R.id.tvTitleType).text =
            if (titleData.type == 0) "企业单位" else "个人/非企业单位"
        // The tax number row is shown only for company titles (type 0).
        findViewById<ConstraintLayout>(R.id.layoutCompanyTaxNumber).visibility =
            if (titleData.type == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvCompanyAddress).text = titleData.address.textOrPlaceholder()
        findViewById<TextView>(R.id.tvCompanyTaxNumber).text = titleData.taxNumber?.maskText()
        findViewById<TextView>(R.id.tvEmail).text = titleData.email

    }

    /**
     * Treats both null and whitespace-only text as not filled in.
     */
    private fun String?.textOrPlaceholder(): String =
        if (this.isNullOrBlank()) "未填写" else this

    override fun dataProcessing() {
        super.dataProcessing()
        model.timeoutResult.observe(this) {
            Toast.makeText(this, "网络超时", Toast.LENGTH_SHORT).show()
        }
        // Runs on every title load, including the reload in onActivityResult. A successful empty
        // result switches commit to create-title mode, and any non-empty result switches it back.
        model.titleLiveData.observe(this) {
            if (it.isSuccess) {
                if (it.data.isNullOrEmpty()) {
                    isEmpty = true
                } else {
                    isEmpty = false
                    // 等到有数据的时候再填充
                    fillText(model.getHeaderData(it.data!!, currentTitleId))
                    // The open chooser is refreshed with the new list only while it is showing.
                    if (chooseTitleDialog?.isShow == true) {
                        chooseTitleDialog!!.updateTitles(it.data!!)
                    }
                }
            }
        }
        // Failed issue results show nothing here. Only a success opens the popup.
        model.issuesResult.observe(this) {
            if (it.isSuccess) {
                // Back press and outside taps cannot close the popup, so the user has to go
                // through its listener.
                XPopup.Builder(this).dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false).asCustom(
                        RequestCommitDialog(this).apply {
                            setListener {
                                InvoiceActivityStack.finishAllAndRefreshMain()
                            }
                        }).show()
            }
        }
        // This observer is the second half of commit's empty-title path.
        model.addTitleResult.observe(this) {
            Log.d(tag, "dataProcessing: ${it.isSuccess}")
            if (it.isSuccess) {
                // The invoice is issued with the id of the title that was just created.
                model.issuesInvoice(it.id, orderId!!)
            } else {
                Toast.makeText(
                    this, it.message ?: "失败",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Called after all observers are registered, so the first title result reaches them.
        model.loadTitle()

    }

    private fun showTitleDialog() {
        // If titles have not loaded yet, the tap does nothing.
        val value = model.titleLiveData.value
        if (value != null) {
            // A new dialog is built on each tap, replacing the stored reference.
            chooseTitleDialog = ChooseTitleDialog(this, value.data!!)
            chooseTitleDialog!!.setOnChooseTitleListener {
                fillText(it)
            }
            XPopup.Builder(this)
                .autoOpenSoftInput(false)
                .asCustom(
                    chooseTitleDialog
                )
                .show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request code 1026 returns RESULT_OK, the titles are reloaded, and the titleLiveData
        // observer fills the view again.
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            model.loadTitle()
        }
    }
}
