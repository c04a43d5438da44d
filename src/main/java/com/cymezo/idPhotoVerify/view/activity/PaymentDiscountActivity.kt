/*
 * Runs a checkout screen for a discounted order. On start it asks PayViewModel to create a paid
 * order, and the order id and creation time that come back drive a 30-minute countdown and every
 * later payment call. The user picks Alipay or WeChat Pay, and pressing pay asks the view model
 * for payment parameters. Their observers either run the Alipay PayTask on an IO thread or send a
 * WeChat PayReq. Alipay answers with a result map and WeChat through a local broadcast; either
 * success leads to an order-state check that can set result 113 and close the screen.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.sdk.app.PayTask
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.WechatPayBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class PaymentDiscountActivity : BaseActivity() {

    /**
     * Order creation time in seconds since the epoch, since startTime compares it with
     * currentTimeMillis / 1000; it stays 0 until the paidOrder observer fills it.
     */
    private var mCreatTime: Long = 0

    private val mModel: PayViewModel by lazy {
        ViewModelProviders.of(
            this,
            InjectorUtil.getPayVMFactory()
        ).get(PayViewModel::class.java)
    }

    /**
     * Empty until paidOrder succeeds; every payment and order-state request sends it as it stands.
     */
    private var mOrderId = ""
    var mType = ""

    private var count = 0

    /**
     * Starts as true to match initPay, which shows the Alipay checkbox as selected.
     */
    private var aliSelected = true
    private var mTimeCount: CountDownTimer? = null
    /**
     * Order lifetime in seconds: 30 * 60 = 1800.
     */
    private var mTotalTime: Long = 30 * 60
    /**
     * Set to false when the countdown reaches zero; the pay button then shows a toast and finishes
     * instead of paying.
     */
    var mHasTime: Boolean = true

    private var wechatPayReceiver: WechatPayReceiver? = null

    override fun getView(): Int {
        return R.layout.activity_payment_discount
    }

    override fun initUI() {
        window.statusBarColor = Color.WHITE
        initViewModel()
        // Price is split into whole units (price / 100) and a remainder (price % 100), so 1999
        // gives "19" and 99.
        val price = intent.getIntExtra("price", 0)
        val activityId = intent.getStringExtra("activity")
        // Both "type" and "activity" extras must be present, because the !! operators throw when
        // either is null.
        mType = intent.getStringExtra("type")!!
        findViewById<TextView>(R.id.payment_root_word).text =  String.format(
            Locale.CHINA,
            "",
            (price / 100).toString(),
            (price % 100)
        )
        // This dialog is dismissed by the paidOrder observer once payPaid answers.
        ProgressDialogHelper.showProgressWithLifecycle(this)
        mModel.payPaid(mType, activityId!!)
        initPay()
    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_ali).setOnClickListener {
            selectAli()
        }
        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            selectWechat()
        }
        findViewById<Button>(R.id.btn_payment_pay).setOnNoMultiClick {
            setAction {
                if (mType == "") {
                    AnalyticsTracker.trackEvent("", "")
                } else {
                    AnalyticsTracker.trackEvent("", "")
                }
                // Once the order has timed out, pressing pay closes the screen and no payment is
                // requested.
                if (!mHasTime) {
                    LogUtils.showMainThreadToast("")
                    finish()
                    return@setAction
                }
                payment()
            }
        }
    }

    override fun onBackPressed() {
        if (mType == "coupon") {
            AnalyticsTracker.trackEvent("", "")
        } else {
            AnalyticsTracker.trackEvent("", "")
        }
        finish()
    }

    private fun selectAli() {
        if (mType == "coupon") {
            AnalyticsTracker.trackEvent("", "")
        } else {
            AnalyticsTracker.trackEvent("", "")
        }
        aliSelected = true
        displayAliPay()
    }

    private fun selectWechat() {
        if (mType == "coupon") {
            AnalyticsTracker.trackEvent("", "")
        } else {
            AnalyticsTracker.trackEvent("", "")
        }
        aliSelected = false
        displayWechat()
    }

    /**
     * A timer exists only after the order was created. startTime recomputes the remaining time
     * from mCreatTime, so time spent stopped still counts against the order.
     */
    override fun onResume() {
        super.onResume()
        if (mTimeCount != null) {
            startTime()
        }
    }

    override fun onStop() {
        super.onStop()
        mTimeCount?.cancel()
    }

    private fun startTime() {

        // Remaining milliseconds are the lifetime minus the seconds elapsed since creation. For
        // example, an order created 600 s ago gives (1800 - 600) * 1000 = 1,200,000 ms, and any
        // order 1800 s or older gives 0 or less.
        val total = (mTotalTime - (System.currentTimeMillis() / 1000 - mCreatTime)) * 1000
        if (total <= 0) {
            mHasTime = false
            findViewById<TextView>(R.id.tv_time_total).text = "订单已超时！"
            return
        }
        mTimeCount = object : CountDownTimer(total, 1 * 1000) {

            override fun onFinish() {
                mHasTime = false
                findViewById<TextView>(R.id.tv_time_total).text = "订单已超时！"
            }

            // For example, 125,000 ms becomes 125 s, which is shown as 02:05.
            override fun onTick(millisUntilFinished: Long) {
                val total = millisUntilFinished / 1000
                val minute = total / 60
                val second = total % 60
                findViewById<TextView>(R.id.tv_time_total).text =
                    String.format(Locale.CHINA, "支付剩余时间：%02d:%02d", minute.toInt(), second.toInt())
            }
        }
        mTimeCount!!.start()
    }

    /**
     * The receiver registered here stays active until onDestroy unregisters it. The checkbox icons
     * set here differ from those used by displayAliPay and displayWechat.
     */
    private fun initPay() {
        wechatPayReceiver = WechatPayReceiver()
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        /** 注册微信支付广播*/
        localBroadcastManager.registerReceiver(
            wechatPayReceiver!!, IntentFilter(
                ACTION_WECHAT
            )
        )
        findViewById<CheckBox>(R.id.pay_checkbox_alipay).setBackgroundResource(
            SELECTED_ICON
        )
        findViewById<CheckBox>(R.id.pay_checkbox_wechat).setBackgroundResource(
            NORMAL_ICON
        )
    }

    private fun initViewModel() {
        // A code of 200 stores the order id and creation time and starts the countdown; any other
        // code shows the server error or a fallback message.
        mModel.paidOrder.observe(this,
            Observer {
                ProgressDialogHelper.dismiss()
                if (it.code == 200) {
                    mOrderId = it.order_id
                    mCreatTime = it.create_time
                    startTime()
                    findViewById<TextView>(R.id.payment_serial_number).text =
                            (if (mType == "coupon") "" else "") + mOrderId
                } else {
                    LogUtils.showMainThreadToast(it.error ?: "生成订单出错，请重试！")
                }
            })

        mModel.aliPayBean.observe(this,
            Observer {
                ProgressDialogHelper.dismiss()
                // Code 415 skips payment and checks the order state with flag 0; that answer is
                // handled by an order-state observer.
                if (it.code == 415) {
                    mModel.orderStatePaid(mOrderId, 0)
                    return@Observer
                }
                LogUtils.logError("" + it.result)
                val isSuccess = it.code == 200
                // On success the result string is handed unchanged to the Alipay PayTask.
                if (isSuccess) askAliPayRequest(it.result) else if (!isSuccess) onPayError(it.error.toString())
            })

        mModel.wechatPayBean.observe(this,
            Observer {
                if (it.code == 415) {
                    mModel.orderStatePaid(mOrderId, 0)
                    return@Observer
                }
                val isSuccess = it.code == 200
                if (isSuccess) {
                    // A response counts as usable only when it has a result object and a non-empty
                    // prepayid.
                    val isParamEmpty = it.result == null || TextUtils.isEmpty(it.result!!.prepayid)
                    if (!isParamEmpty) {
                        if(count>5){
                            askForWeChatRequest(it.result!!)
                        }else{
                            count += 1
                            wechatPay()
                        }

                    } else {
                        onPayError("")
                    }
                } else if (!isSuccess) onPayError(it.error.toString())
            })

        // Codes 200 and 410 both count as success. An unpaid order asks again for payment with the
        // selected method, and a paid one returns result 113 and closes the screen.
        mModel.orderStateEleBean.observe(this, Observer {
            val isSuccess = it.code == 200 || it.code == 410
            if (isSuccess) {
                if (!it.pay_state) {
                    if (aliSelected) aliPay() else wechatPay()
                } else if(it.pay_state){
                    setResult(113)
                    finish()
                }
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(it.error.toString())
            }
        })
        // Any 200 answer here returns result 113 without checking pay_state.
        mModel.orderStateEleBeanAgain.observe(this, Observer {
            val isSuccess = it.code == 200
            if (isSuccess) {
                    setResult(113)
                    finish()
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(it.error.toString())
            }
        })
    }

    /**
     * The progress dialog shown here is dismissed by the payment observers, by onPayError or by
     * the WeChat receiver.
     */
    fun payment() {
        ProgressDialogHelper.showProgressWithTip(this, "")
        if (aliSelected) aliPay() else wechatPay()
    }

    /**
     * Runs after Alipay reports resultStatus 9000 or WeChat broadcasts code 0, and asks the server
     * for the order state with flag 1.
     */
    private fun confirmOrder() {
        mModel.orderStatePaid(mOrderId, 1)
    }

    private fun wechatPay() {
        mModel.wechatPayPaid(mOrderId)
    }

    private fun aliPay() {
        mModel.aliPayPaid(mOrderId)
    }

    private fun displayAliPay() {
        findViewById<CheckBox>(R.id.pay_checkbox_alipay).setBackgroundResource(
            R.mipmap.new_choiced_icon
        )
        findViewById<CheckBox>(R.id.pay_checkbox_wechat).setBackgroundResource(
            R.mipmap.new_choicenormal_icon
        )
    }

    private fun displayWechat() {
        findViewById<CheckBox>(R.id.pay_checkbox_alipay).setBackgroundResource(
            R.mipmap.new_choicenormal_icon
        )
        findViewById<CheckBox>(R.id.pay_checkbox_wechat).setBackgroundResource(
            R.mipmap.new_choiced_icon
        )
    }

    ///ALipay
    private fun askAliPayRequest(orderAliPayBean: String) {
        // PayTask.payV2 blocks while the Alipay page is shown, so it runs under
        // subscribeOn(Schedulers.io()). With no observeOn, onNext and onError also run on that IO
        // thread. The second argument, true, asks Alipay to show its loading view.
        Observable.just(orderAliPayBean)
            .flatMap { string ->
                val task = PayTask(this@PaymentDiscountActivity)
                val result = task.payV2(string, true)
                Observable.just<Map<String, String>>(result)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : io.reactivex.Observer<Map<String, String>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(payResult: Map<String, String>) {
                    // In the Alipay SDK, resultStatus "9000" means the payment succeeded; every
                    // other status is treated as a failure.
                    val flag = TextUtils.equals("9000", payResult["resultStatus"])
                    if (flag) {
                        confirmOrder()
                    } else if (!flag) {
                        onPayError("")
                    }
                }

                override fun onError(e: Throwable) {
                    onPayError("")
                }

                override fun onComplete() {

                }
            })
    }

    //WeChat Pay
    private fun askForWeChatRequest(orderWeChatPayBean: WechatPayBean.Result) {
        LogUtils.logError("sfy::WechatPayBean")
        val msgApi = WXAPIFactory.createWXAPI(this, "")
        msgApi.registerApp("")
        val request = PayReq()
        request.appId = ""
        request.nonceStr = orderWeChatPayBean.noncestr
        // "Sign=WXPay" is the fixed package value that the WeChat OpenSDK expects for app
        // payments.
        request.packageValue = "Sign=WXPay"
        request.partnerId = orderWeChatPayBean.partnerid
        request.prepayId = orderWeChatPayBean.prepayid
        request.timeStamp = orderWeChatPayBean.timestamp
        request.sign = orderWeChatPayBean.sign
        // The outcome does not come back here; it arrives later as a broadcast handled by
        // WechatPayReceiver.
        msgApi.sendReq(request)
        ProgressDialogHelper.dismiss()
    }

    /**
     * 支付失败
     */
    private fun onPayError(text: String) {
        // The toast is posted with runOnUiThread because the Alipay callbacks call this method
        // from an IO thread.
        runOnUiThread { LogUtils.showMainThreadToast(text) }
        ProgressDialogHelper.dismiss()
    }

    /**
     * Unregisters the local WeChat receiver and clears its field so it cannot be unregistered
     * twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            localBroadcastManager.unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives 100, which matches neither branch, so only the dialog is
            // dismissed. Code 0 confirms the order, and -2, the WeChat code for a user cancel, is
            // only logged.
            val code = intent.getIntExtra("code", 100)
            LogUtils.logError("sfy::onReceive::code$code")
            ProgressDialogHelper.dismiss()
            when (code) {
                0 -> {
                    confirmOrder()
                }
                -2 -> {
                    LogUtils.logDebug("")
                    LogUtils.logError("")
                }
            }
        }
    }

    /**
     * The back key goes to onBackPressed. The method returns true for every key code, so the
     * default handling is skipped for all keys.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode === KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }

    companion object {
        /**
         * Whatever sends the WeChat result broadcast must use this exact action string, or the
         * receiver never fires.
         */
        const val ACTION_WECHAT = "wechat_payment_action"
        const val SELECTED_ICON = R.mipmap.choiced_icon
        const val NORMAL_ICON = R.mipmap.choicenormal_icon
    }
}
