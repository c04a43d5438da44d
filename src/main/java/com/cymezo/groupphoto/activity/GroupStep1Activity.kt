/*
 * Collects the first page of a group-creation form: a member count, an organization name, a photo
 * number, an expiry day picked from a list of 1 to 30, and up to three optional info fields. Text
 * watchers on three fields and the day picker's callback each re-check the required inputs and
 * pass the result to canNext, which stores the flag and restyles the next button. When the flag is
 * set, tapping next shows a progress dialog and asks the view model to check the name. The
 * observed result in onCreateResult either copies the fields into the request bean and opens
 * GroupStep2Activity with it, or shows the returned error.
 */
package com.cymezo.groupphoto.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProviders
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupCreateRequestBean
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.ViewModelFactories
import com.cymezo.groupphoto.viewmodel.GroupStep2VM
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_group_step1.*
import java.util.ArrayList
import java.util.regex.Pattern

class GroupStep1Activity : BaseActivity() {

    /**
     * Created on first use. Name-check results come back through its checkNameResult live data,
     * which initUI observes.
     */
    private val mModel by lazy {
        ViewModelProviders.of(this, ViewModelFactories.provideFactory()).get(GroupStep2VM::class.java)
    }

    /**
     * Logs an analytics event every time the layout id is requested.
     */
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.GroupStep1.key)
        return R.layout.activity_group_step1
    }

    /**
     * Holds the picker labels "1" to "30", filled by initPicker. Picker index i maps to
     * expired_day i + 1.
     */
    private val days = ArrayList<String>()
    /**
     * Reused on each successful name check and cleared before it is refilled.
     */
    private val infoKey = ArrayList<String>()
    /**
     * Gate for the next button. Only canNext writes it.
     */
    private var mCanNext = false

    private val mpvOptions by lazy {
        // The callback gets the selected index; for example, picking "7" at index 6 sets
        // expired_day to 7. Here the day label is not compared with the placeholder, because a day
        // has just been chosen.
        OptionsPickerBuilder(this) { i, _, _, _ ->
            group_tv_day.text = days[i]
            mGroupBean.expired_day = i + 1

            val num = group_et_num.text.toString()
            val orgName = group_et_name.text.toString()
            val photoNum = group_et_photo.text.toString()
            // A count is valid only when it is non-empty and at most 500.
            canNext((num.isNotEmpty() && num.toInt() <= 500) && orgName.isNotEmpty() && photoNum.isNotEmpty())
        }
            .setTitleText("")
            .setTitleColor(Color.BLACK)
            .setCancelColor(resources.getColor(R.color.secondary_color))
            .setSubmitColor(resources.getColor(R.color.secondary_color))
            .setItemVisibleCount(5)
            .setSelectOptions(2)
            .setLineSpacingMultiplier(2.5f)
            .build<Any>()
    }


    private fun initPicker() {
        // The check i++ < 30 uses the old value and then adds the new one. So i = 0 adds "1", i =
        // 29 adds "30", and i = 30 stops the loop, giving 30 labels.
        var i = 0
        while (i++ < 30) {
            days.add(i.toString())
        }
        // The list must be filled before show() is called in initUI.
        mpvOptions.setPicker(days)
    }

    override fun initEvent() {
        initEditListener()

        group_tv_step1_next.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent("", "")
                // Reflects whichever field or picker change last called canNext.
                if (!mCanNext) {
                    LogUtils.showInfoToast("请先完善必填的的团体信息!")
                } else {
                    // The dialog is dismissed in onCreateResult, whatever the result code.
                    ProgressDialogHelper.showProgressWithTip(this@GroupStep1Activity, "")
                    val name = group_et_name.text.toString().trim()
                    // The trimmed name is checked here, and the same trimmed value is stored in
                    // the bean on success.
                    mModel.checkName(name)
                }
            }
        })

    }

    /**
     * Returns true for every key without calling super, so all key events are consumed here. Back
     * is routed to onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBackPressed()
            }
        }
        return true
    }

    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("", "")
        LogUtils.showInfoToast("")

        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                // Finishes only when a toolbar is present. The super call below still runs in
                // either case.
                toolbar?.let {
                    if (item.itemId == android.R.id.home) {
                        AnalyticsTracker.trackEvent("", "")
                        LogUtils.showInfoToast("")
                        finish()
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initUI() {
        initPicker()
        group_tv_day.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            hideSoftKeyPad()
            mpvOptions.show()
        }

        // Tied to this activity's lifecycle, so results are delivered only while it is active.
        mModel.checkNameResult.observe(this) { baseCode -> onCreateResult(baseCode) }
    }

    private fun onCreateResult(code: BaseCode) {
        ProgressDialogHelper.dismiss()
        // 200 is the success code; any other code shows its error text, or an empty toast when
        // there is none.
        if (code.code == 200) {
            infoKey.clear()
            mGroupBean.organization_name = group_et_name.text.toString().trim()
            // Parsed with toInt, relying on the digit-only filtering done by the count field's
            // watcher.
            mGroupBean.count = group_et_num.text.toString().toInt()
            mGroupBean.owner_number = group_et_photo.text.toString().trim()

            val contact = group_et_self1.text.toString().trim()
            val phone = group_et_self2.text.toString().trim()
            val job = group_et_self3.text.toString().trim()
            // Only filled optional fields are added, in the order contact, phone, job. If only the
            // phone is filled, the result is [phone].
            if (contact.isNotEmpty()) {
                infoKey.add(contact)
            }
            if (phone.isNotEmpty()) {
                infoKey.add(phone)
            }
            if (job.isNotEmpty()) {
                infoKey.add(job)
            }
            // info_key is assigned only when at least one optional field has text.
            if (infoKey.isNotEmpty()) {
                AnalyticsTracker.trackEvent("", "")
                MobclickAgent.onEvent(this, CountClick.GroupStep1Info.key)
                mGroupBean.info_key = infoKey
            }

            val intent = Intent(this, GroupStep2Activity::class.java)
            intent.putExtra("groupBean", mGroupBean)

            startActivity(intent)

        } else {
            LogUtils.showMainThreadToast(code.error ?: "")
        }
    }

    private fun initEditListener() {
        group_et_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                AnalyticsTracker.trackEvent("", "")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A lone "0" is cleared. The setText call fires this watcher again with empty
                // text, which then reaches numTextChange and disables next.
                if (s!!.length == 1 && s.toString().toInt() == 0) {
                    group_et_num.setText("")
                    return
                }

                // The pattern also matches an empty string. Text with any non-digit is wiped and a
                // toast is shown.
                if (!numberPattern.matcher(s).matches()) {
                    group_et_num.setText("")
                    LogUtils.showInfoToast("")
                } else {
                    numTextChange(s.toString())
                }
            }
        })
        group_et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                AnalyticsTracker.trackEvent("", "")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val num = group_et_num.text.toString()
                val orgName = s.toString()
                val photoNum = group_et_photo.text.toString()
                val dayNum = group_tv_day.text.toString()

                // Unlike the picker callback, this check also requires that the day label has
                // moved off its placeholder.
                val flag = (num.isNotEmpty() && num.toInt() <= 500)
                        && orgName.isNotEmpty() && photoNum.isNotEmpty() && dayNum != "选择创建天数"
                canNext(flag)
            }
        })
        group_et_photo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                AnalyticsTracker.trackEvent("", "")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val num = group_et_num.text.toString()
                val orgName = group_et_name.text.toString()
                val photoNum = s.toString()
                val dayNum = group_tv_day.text.toString()

                // Same rule as the name watcher, with this field's new text standing in for the
                // photo number.
                val flag = (num.isNotEmpty() && num.toInt() <= 500)
                        && orgName.isNotEmpty() && photoNum.isNotEmpty() && dayNum != "选择创建天数"

                canNext(flag)
            }
        })
    }

    /**
     * Entering "650" shows the tip, turns the text red and disables next. Entering "120", with the
     * name and photo filled and a day chosen, enables it.
     */
    private fun numTextChange(s: String) {
        if (s.isEmpty()) {
            group_tv_et_tip.visibility = View.GONE
            group_et_num.setTextColor(resources.getColor(R.color.group_textColor))
            canNext(false)
            return
        }
        val number = s.toInt()
        val orgName = group_et_name.text.toString()
        val photoNum = group_et_photo.text.toString()
        val dayNum = group_tv_day.text.toString()

        if (number > 500) {
            group_tv_et_tip.visibility = View.VISIBLE
            group_et_num.setTextColor(resources.getColor(R.color.red))
            canNext(false)
        } else {
            group_tv_et_tip.visibility = View.GONE
            group_et_num.setTextColor(resources.getColor(R.color.group_textColor))

            // The s.isEmpty() test here is always false, since empty input returned earlier.
            val flag = !(s.isEmpty() ||
                    photoNum.isEmpty() ||
                    orgName.isEmpty() ||
                    dayNum == "选择创建天数")
            canNext(flag)
        }
    }

    /**
     * Sole writer of mCanNext, so the button's look and the click gate stay in step.
     */
    private fun canNext(e: Boolean) {
        mCanNext = e

        val textColor = if (e) R.color.white else R.color.group_hint
        val drawableId = if (e) R.drawable.group_second_bg_6dp else R.drawable.group_grey_bg_6dp

        group_tv_step1_next.apply {
            setTextColor(resources.getColor(textColor))
            background = resources.getDrawable(drawableId)
        }
    }

    /**
     * Called before the picker opens so that the keyboard does not cover it.
     */
    private fun hideSoftKeyPad() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(group_tv_day.windowToken, 0)
    }

    /**
     * Allows digits only, including the empty string.
     */
    private val numberPattern: Pattern = Pattern.compile("[0-9]*")

    /**
     * One bean per activity. It is filled again on each successful check before it is passed to
     * the next screen.
     */
    private val mGroupBean by lazy { GroupCreateRequestBean() }
}
