/*
 * Shows a recharge screen: it loads the "balance" offer list through LoginViewModel into an
 * AdapterRecharge list and fills in the avatar, name and balance from the shared UserInfoBean.
 * Tapping an offer opens an agreement dialog. Agreeing starts PaymentDiscountActivity for a result
 * with request code 112. A result code of 113 reloads the user info, whose observer writes the new
 * result back into the shared bean and redraws the balance. When the screen was opened with from
 * set to "payment", back returns the current balance to the caller under result code 115.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ClipboardUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.PaidBean
import com.cymezo.baselibrary.model.PaidData
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterRecharge
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_recharge.*
import org.koin.java.KoinJavaComponent
import java.util.Locale

class RechargeActivity : BaseActivity() {
    /**
     * The bean is shared through Koin, so balance updates here are seen elsewhere. Its result is
     * dereferenced with !! in initUI, in the user-info observer and in onBackPressed, so a null
     * result crashes each of them.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)
    /**
     * The adapter holds this same list. The paidOffers observer clears and refills it in place
     * rather than replacing it, so the adapter's reference stays valid.
     */
    private val mListPaid = arrayListOf<PaidData>()
    private var mNoteDialog: MaterialDialog? = null
    /**
     * The dialog is built once and reused. showRechargeDialog rebinds its buttons on every call so
     * they capture the latest PaidData.
     */
    var mRechargeDialog: MaterialDialog? = null
    /**
     * The adapter is created on first access, in initEvent, and it shares mListPaid as its data.
     */
    private val mAdapter by lazy {
        AdapterRecharge(
            this@RechargeActivity, R.layout.item_recharge,
            mListPaid
        )
    }
    private val mModel: LoginViewModel by lazy {
        return@lazy ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory())
            .get(LoginViewModel::class.java)
    }

    /**
     * This is read from the "from" extra in initUI, and onBackPressed uses it to choose how back
     * behaves.
     */
    private var mFrom:String? = null
    override fun getView(): Int = com.cymezo.idPhotoVerify.R.layout.activity_recharge


    override fun initStatus() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initEvent() {
        tv_recharge_note.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                showNoteDialog()
            }
        }
        tv_recharge_list.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                startActivity(Intent(this@RechargeActivity, RechargeListActivity::class.java))
            }
        }
        // Each offer's pay callback records the price and then opens the agreement dialog for that
        // item.
        mAdapter.setPayListener(object : AdapterRecharge.PayListener {
            override fun pay(item: PaidData) {
                AnalyticsTracker.trackEvent(
                    "",
                    item.price.toString()
                )
                showRechargeDialog(item)
            }
        })
    }

    override fun initUI() {
        // The observers are registered before the offer request is sent. The paidOffers observer
        // is what dismisses the progress dialog shown next.
        initViewModel()
        mFrom = intent.getStringExtra("from")
        ProgressDialogHelper.showProgressWithLifecycle(this)
        mModel.getPaidList("balance")
        Glide.with(this).load(userInfoBean.result!!.head_url).into(iv_avatar_recharge)
        tv_name_recharge.text = userInfoBean.result!!.nickname
        // The balance is split by integer division, so 1234 gives a whole part of "12" and a
        // remainder of 34 for the two digits after it.
        val balance = userInfoBean.result!!.balance
        tv_user_over.text = String.format(
            Locale.CHINA,
            "", (balance / 100).toString(), balance % 100
        )
        rv_recharge.adapter = mAdapter

        val spannableString = SpannableStringBuilder("")
        // the link (the agreement's name) lies within the text, which is blank here
        val linkStart = minOf(11, spannableString.length)
        val linkEnd = minOf(17, spannableString.length)
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(com.cymezo.idPhotoVerify.R.color.textColor)),
            linkStart,
            linkEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is needed for the ClickableSpan to receive taps. Without it the link
        // text is styled but does nothing.
        tv_recharge_bottom.movementMethod = LinkMovementMethod.getInstance()
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url =
                        if ("" == "vivo"){
                            "https://docs.recharge-help.example/apps/SampleApp/RechargeAgreement-vivo/index.html"
                        }
                        else {
                            "https://docs.recharge-help.example/apps/SampleApp/RechargeAgreement/"
                        }
                ContextHelper.openUrl(url, widget.context)
            }

            // This drops the default link underline. The color comes from the ForegroundColorSpan
            // set above.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_recharge_bottom.text = spannableString

    }

    /**
     * 注意事项
     */
    @SuppressLint("")
    fun showNoteDialog() {
        // The dialog and its listeners are set up only on the first call. Later calls just show
        // the cached instance.
        if (mNoteDialog == null) {
            mNoteDialog =
                    MaterialDialog(this).customView(R.layout.dialog_note, null, false, true, false, false)
            // Because the dialog cannot be cancelled, the tv_know button is the only way to close
            // it.
            mNoteDialog!!.cancelable(false)
            // The lifecycle extension ties the dialog to this activity so it is dismissed when the
            // activity is destroyed.
            mNoteDialog!!.lifecycleOwner(this)
            mNoteDialog!!.cornerRadius(10f)
            val tv_note_title: TextView = mNoteDialog!!.findViewById(R.id.tv_note_title)
            val tv_note_content_1: TextView = mNoteDialog!!.findViewById(R.id.tv_note_content1)
            val tv_note_content_2: TextView = mNoteDialog!!.findViewById(R.id.tv_note_content2)
            val tv_note_content_3: TextView = mNoteDialog!!.findViewById(R.id.tv_note_content3)
            val tv_know: TextView = mNoteDialog!!.findViewById(com.cymezo.zuimeiphoto.R.id.tv_know)
            tv_note_title.text = ""
            tv_note_content_1.text = "一经充值无法退款，充值金额仅适用电子证件照订单"
            tv_note_content_2.text = "充值满赠金额只可充值帐户，无法提现"
            tv_note_content_3.text = "如有问题添加微信号:\n\"HelpDeskService\"（长按微信号复制）咨询"
            // A long press copies the handle to the clipboard. Returning true consumes the long
            // click.
            tv_note_content_3.setOnLongClickListener {
                ClipboardUtils.copyToClipboard(this, "", "HelpDeskService", "微信号复制成功")
                return@setOnLongClickListener true
            }
            tv_know.setOnClickListener {
                mNoteDialog!!.dismiss()
            }
        }
        mNoteDialog!!.show()
    }

    /**
     * 用户协议弹窗
     */
    private fun showRechargeDialog(b: PaidData) {
        if (mRechargeDialog == null) {
            mRechargeDialog =
                    MaterialDialog(this).customView(R.layout.dialog_agreement, null, false, true, false, false)
            mRechargeDialog!!.cancelable(false)
            mRechargeDialog!!.lifecycleOwner(this)
            mRechargeDialog!!.cornerRadius(10f)
        }

        // The views are looked up again on every call, because the dialog instance is reused.
        val tv_recharge_content: TextView =
                mRechargeDialog!!.findViewById(R.id.tv_recharge_content)
        val tv_recharge_reject: TextView =
                mRechargeDialog!!.findViewById(R.id.tv_recharge_reject)
        val tv_recharge_agree: TextView =
                mRechargeDialog!!.findViewById(R.id.tv_recharge_agree)
        // setOnClickListener replaces the earlier listener, so repeated calls do not stack
        // handlers.
        tv_recharge_reject.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            mRechargeDialog!!.dismiss()
        }

        tv_recharge_agree.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                mRechargeDialog!!.dismiss()
                val intent = Intent(this@RechargeActivity, PaymentDiscountActivity::class.java)
                intent.putExtra("price", b.price)
                intent.putExtra("activity", b.activity)
                intent.putExtra("type", "balance")
                // Request code 112 is matched in onActivityResult together with result code 113.
                startActivityForResult(intent, 112)
            }
        }

        val spannableString =
                SpannableStringBuilder("为了切实保护您的权益，本服务协议将详细说明您充值注意事项及政策。请您充值前仔细阅读《充值协议》，同意本协议后方可继续充值。")
        // Indices 41..47 cover exactly 《充值协议》 in the fixed text: 11 chars plus 21 plus 9 put 《 at
        // 41 and 》 at 46, and the end index is exclusive.
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(com.cymezo.idPhotoVerify.R.color.colorPrimary)),
            41,
            47,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_recharge_content.movementMethod = LinkMovementMethod.getInstance()
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AnalyticsTracker.trackEvent("", "")
                val url =
                        if ("" == "vivo"){
                            "https://docs.recharge-help.example/apps/SampleApp/RechargeAgreement-vivo/index.html"
                        }
                        else {
                            "https://docs.recharge-help.example/apps/SampleApp/RechargeAgreement/"
                        }
                ContextHelper.openUrl(url, widget.context)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_recharge_content.text = spannableString
        mRechargeDialog!!.show()
    }

    private fun initViewModel() {
        // A code of 200 replaces the offer list and refreshes the adapter. Any other code shows
        // the error text as a toast. The progress dialog is dismissed in both cases.
        mModel.paidOffers.observe(this, Observer<PaidBean> {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                mListPaid.clear()
                mListPaid.addAll(it.paid_offer)
                mAdapter.notifyDataSetChanged()
            } else LogUtils.showMainThreadToast(it.error ?: "")
        })
        // The new result is stored in the shared bean, not just displayed, so onBackPressed
        // returns the refreshed balance.
        mModel.userInfoResult.observe(this, Observer<UserInfoBean> {
            ProgressDialogHelper.dismiss()
            userInfoBean.result = it.result
            val balance = userInfoBean.result!!.balance
            tv_user_over.text = String.format(
                Locale.CHINA,
                "", (balance / 100).toString(), balance % 100
            )
        })

    }

    /**
     * A null or empty from uses the default back behavior. "payment" sends the balance with result
     * code 115 and finishes. Any other value does nothing, so the screen stays open.
     */
    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("", "")
        if (mFrom.isNullOrEmpty()){
            super.onBackPressed()
        }else if (mFrom == "payment") {
            val intent = Intent()
            intent.putExtra("balance", userInfoBean.result!!.balance)
            setResult(115, intent)
            finish()
        }

    }

    /**
     * Only a 113 result from request 112, a completed payment, triggers the balance reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 112 && resultCode == 113) {
            ProgressDialogHelper.showProgressWithTip(this, "正在刷新用户余额...")
            mModel.getUserInfo()
        }
    }

    /**
     * Back is routed to onBackPressed. Since every key returns true, the default key handling
     * never runs for any key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }
}
