/*
 * Screen for adding or editing an invoice title. initUI reads an optional serialized
 * Title.DataBean from the "title" extra, and whether one is present sets isUpdate, which commit
 * and dataProcessing both read. initEvent switches the fields between company and personal mode
 * and validates input before calling commit. commit builds a TitleBody and sends it to the view
 * model. dataProcessing watches the view model's error and result LiveData and, when editing,
 * fills the form from the passed title.
 */
package com.cymezo.invoice.activity

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.invoice.R
import com.cymezo.invoice.net.body.TitleBody
import com.cymezo.invoice.net.model.Title
import com.cymezo.invoice.vmodel.AddTitleViewModel
import kotlinx.android.synthetic.main.activity_add_title.*

class AddTitleActivity : BaseInvoiceActivity() {

    private val model: AddTitleViewModel by viewModels()


    // Title passed in by the caller. Null means a new title is being added.
    private var title: Title.DataBean? = null
    // True only when a title arrived in the intent. It picks editTitle over addTitle and turns on
    // prefilling.
    private var isUpdate = false
    override fun contentViewId() = R.layout.activity_add_title

    override fun initUI() {
        super.initUI()
        title = intent.getSerializableExtra("title") as? Title.DataBean?
        isUpdate = title != null
    }

    override fun initEvent() {
        super.initEvent()
        // Checking personal hides the tax number row and clears its text, so a personal title
        // never submits a leftover tax number.
        cbPersonal.setOnCheckedChangeListener { _, p1 ->
            layoutCompanyTaxNumber.visibility = if (p1) View.GONE else View.VISIBLE
            if (p1) {
                etCompanyName.hint = "输入抬头名称（必填）"
                etCompanyTaxNumber.setText("")
                tvCompanyNameTitle.text = "抬头名称"
            } else {
                tvCompanyNameTitle.text = "公司名称"
                etCompanyName.hint = "输入公司名称（必填）"
            }
        }
        btCommit.onDebouncedClick {
            if (etCompanyName.text.toString().isBlank()) {
                LogUtils.showInfoToast("还没有输入公司名称")
                return@onDebouncedClick
            }
            // The tax number is required only for company titles, since personal mode hides that
            // field.
            if (cbCompany.isChecked && etCompanyTaxNumber.text.isBlank()) {
                LogUtils.showInfoToast("还没有输入税号")
                return@onDebouncedClick
            }

            if (etEmail.text.toString().isBlank()) {
                LogUtils.showInfoToast("还没有输入邮箱")
                return@onDebouncedClick
            }

            if (!etEmail.text.isValidEmail()) {
                LogUtils.showMainThreadToast("邮箱不合法")
                return@onDebouncedClick
            }
            commit()
        }
    }

    private fun commit() {
        // 0 means company and 1 means personal, the same codes that dataProcessing's when reads
        // back from it.type.
        val type = if (cbCompany.isChecked) 0 else 1

        val taxNumber = etCompanyTaxNumber.text.toString()
        val companyName = etCompanyName.text.toString()
        val companyAddress = etCompanyAddress.text.toString()
        val default = swDefault.isChecked
        val bankAccount = etBankAccount.text.toString()
        val bank = etBank.text.toString()
        val companyPhone = etCompanyPhone.text.toString()
        val email = etEmail.text.toString()

        // Arguments are positional, so this order must match TitleBody's constructor parameters.
        val body = TitleBody(
            type,
            companyName,
            taxNumber,
            default,
            email,
            companyAddress,
            companyPhone,
            bank,
            bankAccount
        )
        if (isUpdate) {
            // title is non-null whenever isUpdate is true, so the !! cannot fail here.
            model.editTitle(title!!.id, body)
        } else {
            model.addTitle(body)
        }
    }

    override fun dataProcessing() {
        super.dataProcessing()
        model.errorMessage.observe(this@AddTitleActivity) {
            LogUtils.showMainThreadToast(it ?: "失败")
        }
        model.result.observe(this@AddTitleActivity, {
            Log.d(tag, "dataProcessing: ${it.isSuccess}")
            if (it.isSuccess) {
                // Tells the launching screen that the save succeeded before closing.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                LogUtils.showMainThreadToast(it.message ?: "失败")
            }
        })
        if (isUpdate) {
            title?.let {
                etBank.setText(it.bankName)
                etBankAccount.setText(it.bankAccount)
                etCompanyAddress.setText(it.address)
                etCompanyName.setText(it.companyName)
                etCompanyPhone.setText(it.companyPhone)
                etEmail.setText(it.email)
                etCompanyTaxNumber.setText(it.taxNumber)

                // Type codes other than 0 or 1 leave both checkboxes in their layout state.
                when (it.type) {
                    0 -> {
                        cbCompany.isChecked = true
                        cbPersonal.isChecked = false
                    }
                    1 -> {
                        cbCompany.isChecked = false
                        cbPersonal.isChecked = true
                    }
                }
                // isDefault is an int flag, and only the value 1 switches the default toggle on.
                swDefault.isChecked = it.isDefault == 1
            }
        }
    }
}
