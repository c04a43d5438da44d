/*
 * Builds and shows one photo-collection dialog per group record through a single shared instance.
 * initDialog fills the custom view with the record's name, spec and deadline. It adds one EditText
 * per info_key entry and records each in etList. checkEt reads etList both to restyle the
 * take-photo button on every edit and to gate the click that opens GroupCameraActivity with the
 * entered values. Call initDialog before showDialog; each initDialog call replaces photoDialog and
 * resets etList, so only the most recent dialog's fields are checked.
 */
package com.cymezo.groupphoto.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.activity.GroupCameraActivity
import com.cymezo.groupphoto.activity.GroupDetailActivity
import com.cymezo.groupphoto.activity.GroupListActivity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class PhotoDialogUtil {
    private var photoDialog: MaterialDialog? = null
    private val etList = mutableListOf<EditText>()

    companion object {
        // One instance is shared by every caller, so photoDialog and etList always belong to
        // whichever initDialog ran last.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PhotoDialogUtil() }
    }

    private fun TextView.refreshTakeButton() {
        // Changes only the button's look, white text on the second background when every field is
        // filled and hint-colored text on grey otherwise; the click handler checks checkEt again
        // itself.
        this.setTextColor(this.resources.getColor(if (checkEt()) R.color.white else R.color.group_hint))
        this.background =
            this.resources.getDrawable(if (checkEt()) R.drawable.group_second_bg_6dp else R.drawable.group_grey_bg_6dp)
    }

    private fun checkEt(): Boolean {
        // With no input fields there is nothing to fill, so the check passes.
        if (etList.isEmpty()) {
            return true
        }
        etList.forEach {
            // Trimming makes a field holding only spaces count as empty, so "  " fails the check.
            if (it.text.toString().trim().isEmpty()) {
                return false
            }
        }
        return true
    }

    private fun EditText.initEditText(
            densityTool: DisplayHelper,
            s: String,
            params: LinearLayout.LayoutParams
    ) {
        this.background = this.resources.getDrawable(R.drawable.group_bg_et_6dp)
        this.setPadding(
                densityTool.dp2px(16f),
                densityTool.dp2px(14f),
                densityTool.dp2px(16f),
                densityTool.dp2px(14f)
        )
        // The hint is the fixed prefix followed by the key text itself.
        this.hint = "输入$s"
        this.maxLines = 1
        this.textSize = densityTool.dp2px(5f).toFloat()
        this.setHintTextColor(this.resources.getColor(R.color.group_hint))
        // Every EditText receives the same params object, which carries the 8dp top margin.
        this.layoutParams = params
    }

    @SuppressLint("SetTextI18n")
    fun initDialog(
            context: Context,
            densityTool: DisplayHelper,
            bean: GroupListBean.ResultBean,
            type: Int
    ) {
        // Clears the list before rebuilding so EditTexts from an earlier dialog are not checked or
        // read.
        etList.clear()
        photoDialog = MaterialDialog(context).customView(R.layout.group_dialog_photo)
        // The context is cast by type: 0 requires a GroupDetailActivity, any other value a
        // GroupListActivity; a mismatch throws ClassCastException.
        if (type == 0) {
            photoDialog?.lifecycleOwner(context as GroupDetailActivity)
        } else {
            photoDialog?.lifecycleOwner(context as GroupListActivity)
        }
        photoDialog?.cornerRadius(literalDp = 8f)
        photoDialog?.getCustomView()?.apply {
            val tvName = this.findViewById<TextView>(R.id.group_photo_name)
            val tvSpec = this.findViewById<TextView>(R.id.group_photo_spec)
            val llContainer = this.findViewById<LinearLayout>(R.id.group_photo_ll)
            val tvTakePhoto = this.findViewById<TextView>(R.id.group_tv_photo_take)
            val tvDate = this.findViewById<TextView>(R.id.group_tv_date)
            // end_time is in seconds; multiplying by 1000 gives the milliseconds Date expects.
            tvDate.text =
                    "截止日期：${SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(bean.end_time * 1000))}"
            tvName.text = bean.organization_name
            tvSpec.text = "${bean.spec_name} | ${bean.color_name}"
            val params =
                    LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            params.setMargins(0, densityTool.dp2px(8f), 0, 0)
            // With no keys, the container is hidden and the button gets the ready style at once,
            // matching what checkEt returns for an empty list.
            if (bean.info_key.isEmpty()) {
                llContainer.visibility = View.GONE
                tvTakePhoto.setTextColor(tvTakePhoto.resources.getColor(R.color.white))
                tvTakePhoto.background =
                        tvTakePhoto.resources.getDrawable(R.drawable.group_second_bg_6dp)
            } else {
                llContainer.visibility = View.VISIBLE
                // Creates, styles and adds fields in info_key order and appends them to etList in
                // that same order.
                bean.info_key.forEach { s ->
                    val et = EditText(context)
                    et.initEditText(densityTool, s, params)
                    llContainer.addView(et)
                    etList.add(et)
                    et.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // Restyles the button after every edit in any field, so its look
                            // follows the current contents of all fields.
                            tvTakePhoto.refreshTakeButton()
                        }

                        override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                        ) {
                        }

                        override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                        ) {
                        }
                    })
                }
            }
            tvTakePhoto.setOnClickListener(object : NoMultiClickListener() {
                override fun onNoMultiClick(view: View) {
                    // Checks again at click time because the button stays clickable even while it
                    // shows the grey style.
                    if (checkEt()) {
                        val intent = Intent(context, GroupCameraActivity::class.java)
                        intent.putExtra("shareCode", bean.share_code)
                        intent.putExtra("customParams", bean.custom_params)
                        if (etList.isEmpty()) {
                            // The extra's type depends on the case: an empty Array<String> when
                            // there are no fields, an ArrayList<String> otherwise, so the reader
                            // must accept both.
                            intent.putExtra("infoValue", arrayOf<String>())
                        } else {
                            val list = ArrayList<String>()
                            etList.forEach {
                                // The values are trimmed and ordered as in info_key, because
                                // etList was filled in that order.
                                list.add(it.text.toString().trim())
                            }
                            intent.putExtra("infoValue", list)
                        }
                        context.startActivity(intent)
                    } else {
                        // Shows a toast asking the user to complete the collection fields.
                        LogUtils.showInfoToast("请先完善采集信息!")
                    }
                }
            })
        }
    }

    fun showDialog() {
        // Does nothing if initDialog has not run yet, and does not call show again on a dialog
        // that is already visible.
        photoDialog?.let {
            if (!(it.isShowing)) {
                it.show()
            }
        }
    }
}
