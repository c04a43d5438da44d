/*
 * Drives a checkout in three stages: getting an order id, launching a payment, and confirming the
 * payment with the server. initUI registers the WeChat result receiver and either shows a given
 * order or asks the ViewModel to create one; the creation observers fill mOrderId through
 * showOrder. The pay button starts the chosen channel only once mOrderId is set. Every success
 * route, whether an SDK result, a 415 or a balance payment, ends in checkPaid, and a paid state
 * leads through the optional group step to the order-detail request, whose observer opens the next
 * screen and finishes. Failures go through onPayError, which clears the progress dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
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
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * The checkout for electronic orders. The order is paid as given ("orderId"), or made here first:
 * from a serial number ("serialNumber", "backNumber", "clothes": Body, Wedding) or, for a crop to
 * pixels and file size ("fromWhere" = "Crop"), from the uploaded key and the target size. It is paid
 * with Alipay, WeChat Pay or the balance; once the server reports it paid, a group member's photo
 * ("mShareCode", "infoValue") is added to its group, and OrderDetailActivity shows it.
 */
class PaymentActivity : BaseActivity() {

    private val mModel: PayViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPayVMFactory()).get(PayViewModel::class.java)
    }

    /**
     * Empty until an order is shown; the pay button refuses to run while it is empty.
     */
    private var mOrderId = ""
    private var mFromWhere = ""
    /**
     * Used only for the page analytics event.
     */
    private var mPayType = ""
    /** 0 Alipay, 1 WeChat Pay, 2 balance. */
    private var mPayWay = 0
    /**
     * Kept so the same instance that initUI registered can be unregistered in onDestroy.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null

    override fun getView(): Int = R.layout.activity_payment

    override fun initUI() {
        mFromWhere = intent.getStringExtra("fromWhere") ?: ""
        mPayType = intent.getStringExtra("pay_type") ?: ""
        AnalyticsTracker.trackPageEvent(mPayType)
        initViewModel()
        wechatPayReceiver = WechatPayReceiver()
        // Registered before any payment can start, so a WeChat result broadcast is received for as
        // long as this screen lives.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(wechatPayReceiver!!, IntentFilter(ACTION_WECHAT))
        // Syncs the checkboxes with the default choice, Alipay.
        showPayWay()

        val orderId = intent.getStringExtra("orderId")
        val serialNumber = intent.getStringExtra("serialNumber")
        // The branches are checked in order: an existing order id wins over a crop request, and a
        // crop request wins over a serial number. With none of them the screen cannot pay, so it
        // closes.
        when {
            // A missing "fee" gives -1, which showOrder treats as unknown and leaves the price
            // text alone.
            !orderId.isNullOrEmpty() -> showOrder(orderId, intent.getIntExtra("fee", -1))
            mFromWhere == "Crop" -> {
                ProgressDialogHelper.showProgressWithTip(this, "正在生成订单...")
                // Missing size extras default to 0 and a missing key to an empty string; the
                // answer arrives in cropBean.
                mModel.crop(
                    intent.getIntExtra("width", 0), intent.getIntExtra("height", 0),
                    intent.getIntExtra("minsize", 0), intent.getIntExtra("maxsize", 0),
                    intent.getIntExtra("dpi", 0), intent.getStringExtra("key") ?: ""
                )
            }
            !serialNumber.isNullOrEmpty() -> {
                ProgressDialogHelper.showProgressWithTip(this, "正在生成订单...")
                // Only the serial number, backNumber and clothes come from the intent; the other
                // arguments are fixed. The answer arrives in confirmElectronicOrderBean.
                mModel.confirmEleOrder(
                    serialNumber, true, intent.getIntExtra("backNumber", 0), "",
                    intent.getBooleanExtra("clothes", false), -1, false, false, false, 0, null
                )
            }
            else -> {
                LogUtils.showMainThreadToast("订单信息有误，请重试！")
                finish()
            }
        }
    }

    override fun initEvent() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // Each row sets the way and redraws all three checkboxes, so exactly one stays checked.
        findViewById<View>(R.id.ll_ali).setOnClickListener { mPayWay = 0; showPayWay() }
        findViewById<View>(R.id.ll_wechat).setOnClickListener { mPayWay = 1; showPayWay() }
        findViewById<View>(R.id.ll_balance).setOnClickListener { mPayWay = 2; showPayWay() }
        findViewById<View>(R.id.btn_payment_pay).setOnNoMultiClick {
            setAction {
                // Stops a tap that comes before the creation request has answered, for example
                // while the crop order is still being made.
                if (mOrderId.isEmpty()) {
                    LogUtils.showMainThreadToast("订单还未生成，请稍候")
                    return@setAction
                }
                ProgressDialogHelper.showProgressWithTip(this@PaymentActivity, "正在支付...")
                // Any value other than 0 and 1 falls through to the balance payment.
                when (mPayWay) {
                    0 -> mModel.aliPayEle(mOrderId)
                    1 -> mModel.wechatPayEle(mOrderId)
                    else -> mModel.balancePay(mOrderId)
                }
            }
        }
    }

    private fun initViewModel() {
        // A 200 without a result counts as an error, and mOrderId then stays empty.
        mModel.cropBean.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result != null) {
                showOrder(it.result!!.order_id, it.result!!.fee)
            } else {
                LogUtils.showMainThreadToast(it.error ?: "生成订单出错，请重试！")
            }
        })
        // A 200 without an order id counts as an error, and mOrderId then stays empty.
        mModel.confirmElectronicOrderBean.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && !it.order_id.isNullOrEmpty()) {
                showOrder(it.order_id, it.pay_fee)
            } else {
                LogUtils.showMainThreadToast(it.error ?: "生成订单出错，请重试！")
            }
        })
        mModel.aliPayBean.observe(this, Observer {
            when {
                // 415: the order needs no more payment; its state decides.
                it.code == 415 -> checkPaid()
                // A 200 with a non-empty order string hands it to the Alipay SDK.
                it.code == 200 && !it.result.isNullOrEmpty() -> askAliPayRequest(it.result)
                else -> onPayError(it.error ?: "支付出错，请重试！")
            }
        })
        mModel.wechatPayBean.observe(this, Observer {
            val result = it.result
            when {
                it.code == 415 -> checkPaid()
                // A WeChat request needs a prepay id before it can be built, so a 200 without one
                // is an error.
                it.code == 200 && result != null && !TextUtils.isEmpty(result.prepayid) -> askForWeChatRequest(result)
                else -> onPayError(it.error ?: "支付出错，请重试！")
            }
        })
        mModel.overPaid.observe(this, Observer {
            // Balance has no SDK step: a 200 or a 415 goes straight to the state check.
            if (it.code == 200 || it.code == 415) checkPaid() else onPayError(it.error ?: "余额支付失败")
        })
        mModel.orderStateEleBeanAgain.observe(this, Observer {
            val shareCode = intent.getStringExtra("mShareCode")
            // A 200 or 410 with pay_state true counts as paid. With a share code the photo is
            // first added to the group; otherwise the detail is loaded. A 200 that is not paid
            // reports an unpaid order, and other codes report the server error.
            if ((it.code == 200 || it.code == 410) && it.pay_state && !shareCode.isNullOrEmpty()) {
                mModel.addPhotoGroup(shareCode, intent.getStringArrayListExtra("infoValue") ?: arrayListOf(), mOrderId)
            } else if ((it.code == 200 || it.code == 410) && it.pay_state) {
                mModel.orderDetail(mOrderId)
            } else {
                onPayError(if (it.code == 200) "订单未支付" else it.error ?: "查询订单出错，请重试！")
            }
        })
        // a group member's paid photo is added to the group (the save page's "mShareCode", "infoValue"), then the order shows
        mModel.addBean.observe(this, Observer {
            // A failed group add is only reported; the order detail is loaded either way, so the
            // paid order still shows.
            if (it.code != 200) LogUtils.showMainThreadToast(it.error ?: "照片提交到团体失败，请重试！")
            mModel.orderDetail(mOrderId)
        })
        // Last step of every paid path: opens OrderDetailActivity with the order, or the order
        // list if the detail failed, and closes this screen either way.
        mModel.orderInfoEleBean.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result != null) {
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra("data", it.result!!)
                intent.putExtra("fromPay", true)
                startActivity(intent)
            } else {
                startActivity(Intent(this, EleOrderActivity::class.java))
            }
            finish()
        })
    }

    /**
     * Keeps the id for the pay button and shows it. The fee is in cents, so 1990 shows ¥19.90 and
     * 5 shows ¥0.05, while a negative fee keeps the layout's price text.
     */
    private fun showOrder(orderId: String, fee: Int) {
        mOrderId = orderId
        findViewById<TextView>(R.id.payment_serial_number).text = "订单号：$orderId"
        if (fee >= 0) {
            findViewById<TextView>(R.id.payment_root_word).text =
                String.format(Locale.CHINA, "¥%s.%02d", (fee / 100).toString(), fee % 100)
        }
    }

    private fun showPayWay() {
        findViewById<CheckBox>(R.id.pay_checkbox_alipay).isChecked = mPayWay == 0
        findViewById<CheckBox>(R.id.pay_checkbox_wechat).isChecked = mPayWay == 1
        findViewById<CheckBox>(R.id.pay_checkbox_balance).isChecked = mPayWay == 2
    }

    /** Asks the server whether the order is paid. */
    private fun checkPaid() {
        mModel.orderStateEle(mOrderId, 1)
    }

    private fun askAliPayRequest(orderInfo: String) {
        // PayTask.payV2 blocks until the Alipay flow returns, so it runs on an io thread and its
        // result map is read on the main thread. Only resultStatus 9000 counts as paid; any other
        // status, or a thrown error, is reported as not completed.
        Observable.just(orderInfo)
            .map { PayTask(this@PaymentActivity).payV2(it, true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (TextUtils.equals("9000", result["resultStatus"])) checkPaid() else onPayError("支付未完成")
            }, { onPayError("支付出错，请重试！") })
    }

    private fun askForWeChatRequest(bean: WechatPayBean.Result) {
        // Fills the request from the server's signed fields; "Sign=WXPay" is the fixed package
        // value WeChat Pay uses for app payments.
        val request = PayReq()
        request.nonceStr = bean.noncestr
        request.packageValue = "Sign=WXPay"
        request.partnerId = bean.partnerid
        request.prepayId = bean.prepayid
        request.timeStamp = bean.timestamp
        request.sign = bean.sign
        // A false return means the request could not be sent, and the user is told at once.
        // Otherwise the outcome is handled by WechatPayReceiver when a broadcast arrives.
        if (!IDApplication.wxApi.sendReq(request)) {
            onPayError("微信支付启动失败")
        }
    }

    private fun onPayError(text: String) {
        // Runs on the UI thread so it can be called from any callback, and clears the progress
        // dialog that the pay button showed.
        runOnUiThread {
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast(text)
        }
    }

    override fun onDestroy() {
        // Unregistered before super so no broadcast reaches a destroyed screen; setting the field
        // to null keeps a second call from unregistering twice.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = null
        super.onDestroy()
    }

    /** The WeChat Pay result: code 0 paid, -2 cancelled. */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without "code" reads as 100 and, like -2 or any other non-zero code, is
            // reported as not completed.
            when (intent.getIntExtra("code", 100)) {
                0 -> checkPaid()
                else -> onPayError("支付未完成")
            }
        }
    }

    companion object {
        /**
         * The action the receiver listens for through LocalBroadcastManager; a sender must use the
         * same string.
         */
        const val ACTION_WECHAT = "wechat_payment_action"
    }
}
