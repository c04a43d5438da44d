/*
 * Hosts a web page in a WebView and exposes methods under the JavaScript name "payment" so the
 * page can start Alipay and WeChat payments, submit print orders and move through the app's
 * screens. initUI reads the launch extras, registers a local receiver for WeChat payment results,
 * then configures and loads the WebView. Results from both payment providers are sent back to the
 * page by calling its __onAppMessage function with a payResult message. Order data from
 * requestImage goes through PrintViewModel, and the printPlatform result observed in initEvent
 * returns to the page as an uploadImage message. After a successful order, isPay makes back
 * navigation clear the activity stack except the first and call MainActivityKt.setMainIndex(1).
 */
package com.cymezo.idPhotoVerify.view.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.PlatformRequestBean
import com.cymezo.baselibrary.model.PrintImageBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.ActivityCloser
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.PrintViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_payrule.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

@SuppressLint("Registered")
class ComposingWebPageActivity : BaseActivity() {
    /**
     * Address that was actually loaded; shouldOverrideUrlLoading compares its host with every
     * network link, so it must be set before the page navigates.
     */
    private var webUrl: String? = null
    /**
     * backNumber, isFair and serialNumber come from the launch extras and are copied into every
     * PlatformRequestBean that requestImage builds.
     */
    private var backNumber: Int = 0
    private var isFair: Boolean = true
    private var serialNumber: String? = null
    /**
     * Appended to the WebView's default user agent; initUI overwrites it with the "UserAgent"
     * extra, or an empty string, before initWebView reads it.
     */
    private var mUserAgentString: String = " app/shopApp"
    /**
     * Held so onDestroy can unregister the same instance that initUI registered.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null
    /**
     * Set only when the print platform answers with code 200; from then on, leaving the page
     * clears the activity stack.
     */
    private var isPay = false

    /**
     * Created on first access with the factory from InjectorUtil, so initEvent and requestImage
     * share one PrintViewModel.
     */
    private val mModel: PrintViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPrintVMFactory()).get(PrintViewModel::class.java)
    }

    override fun initUI() {
        window.statusBarColor = Color.WHITE
        wechatPayReceiver = WechatPayReceiver()
        // Only local broadcasts with the action "wechat_payment_action" reach the receiver;
        // system-wide broadcasts are not delivered here.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(wechatPayReceiver!!, IntentFilter("wechat_payment_action"))
        val url = intent.getStringExtra("url")
        LogUtils.logError("sfy::url::$url")
        serialNumber = intent.getStringExtra("serial_number")
        backNumber = intent.getIntExtra("back_number", 0)
        isFair = intent.getBooleanExtra("is_fair", true)
        mUserAgentString = intent.getStringExtra("UserAgent") ?: ""

        // isEmpty is true for both null and "", so a missing or blank extra loads the fallback
        // page.
        webUrl = if (TextUtils.isEmpty(url)) {
            "http://www.printshop.example/payrule"
        } else {
            url
        }
        initWebView()
        loadWebView(webUrl!!)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings = pay_rule_web_view.settings
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.userAgentString = webSettings.userAgentString + mUserAgentString
        webSettings.domStorageEnabled = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page cannot load HTTP subresources; the check is needed because
            // mixedContentMode exists only from Lollipop.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        pay_rule_web_view.webViewClient = webViewClient
        pay_rule_web_view.webChromeClient = webChromeClient
        // Methods marked @JavascriptInterface become window.payment.* in the page; WebView calls
        // them on a background thread, which is why their UI work goes through runOnUiThread.
        pay_rule_web_view.addJavascriptInterface(this, "payment")

        // Only the download URL is used; it is handed to any activity that can browse it.
        pay_rule_web_view.setDownloadListener { p0, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            val uri = Uri.parse(p0)
            intent.data = uri
            startActivity(intent)
        }
    }

    private fun loadWebView(url: String) {
        pay_rule_web_view.loadUrl(url)
    }

    private fun onPayError(string: String) {
        LogUtils.showMainThreadToast(string)
    }

    private fun uploadImage(imageKey: String) {
        // Builds a javascript: URL that calls the page. For example, the key abc produces
        // __onAppMessage({type:'uploadImage',value:'abc'}).
        runOnUiThread { pay_rule_web_view.loadUrl("javascript:__onAppMessage({type:'uploadImage',value:'$imageKey'})") }
    }

    @JavascriptInterface
    fun askAliRequest(orderStr: String) {
        // payV2 blocks until the Alipay flow ends, so it runs inside flatMap on the io scheduler,
        // and the result map arrives on that thread.
        Observable.just(orderStr).flatMap { s ->
            val alipay = PayTask(this)
            val result = alipay.payV2(s, true)
            Observable.just(result)
        }.subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}

                @Suppress("UNCHECKED_CAST")
                override fun onNext(t: Any) {
                    // The stream is typed as Any, so the value is cast and passed to the Map
                    // overload below.
                    onNext(t as Map<String, String>)
                }

                fun onNext(result: Map<String, String>) {
                    // A resultStatus of "9000" reports true; any other value, including a missing
                    // key, reports false.
                    when {
                        TextUtils.equals("9000", result["resultStatus"]) -> {
                            onAliResult(true)
                        }
                        !TextUtils.equals("9000", result["resultStatus"]) -> {
                            onAliResult(false)
                        }
                    }
                }

                // A thrown error only shows a toast; the page gets no payResult message.
                override fun onError(e: Throwable) {
                    LogUtils.logError("sfy:::$e")
                    onPayError("支付宝支付回调异常~~")
                }
            })
    }


    @JavascriptInterface
    fun askWechatRequest(
        noncestr: String,
        partnerid: String,
        prepayid: String,
        timestamp: String,
        sign: String
    ) {
        // The request is built from the page's fields with the fixed package "Sign=WXPay"; the
        // outcome arrives later through WechatPayReceiver, not from sendReq.
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        val req = PayReq()
        req.appId = "YOUR_WECHAT_APP_ID"
        req.nonceStr = noncestr
        req.packageValue = "Sign=WXPay"
        req.partnerId = partnerid
        req.prepayId = prepayid
        req.timeStamp = timestamp
        req.sign = sign
        msgApi.sendReq(req)
    }

    @JavascriptInterface
    fun moreOrder() {
        runOnUiThread { ActivityStack.finishAllExceptFirst() }
    }

    /**
     * Shared by both payment providers; the boolean is inserted unquoted, so the page receives
     * value:true or value:false.
     */
    fun onAliResult(result: Boolean) {
        runOnUiThread {
            pay_rule_web_view.loadUrl("javascript:__onAppMessage({type:'payResult',value:$result})")
        }
    }

    override fun initEvent() {
        // The progress dialog shown by requestImage is dismissed for every response, but only code
        // 200 sets isPay and replies to the page; other codes leave the page without an answer.
        mModel.printPlatform.observe(this, androidx.lifecycle.Observer<PlatformBean> {
            runOnUiThread { ProgressDialogHelper.dismiss() }
            if (it.code == 200) {
                isPay = true
                uploadImage(it.image_key!!)
            }
        })
    }

    override fun getView(): Int {
        return R.layout.activity_payrule
    }

    /**
     * Web history is consumed first, so the activity closes only once the WebView cannot go back.
     */
    override fun onBackPressed() {
        if (pay_rule_web_view.canGoBack()) {
            pay_rule_web_view.goBack()
        } else {
            if (isPay) {
                ActivityStack.finishAllExceptFirst()
                MainActivityKt.setMainIndex(1)
            }
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    /**
     * The home button mirrors onBackPressed but acts only while toolbar exists, and every path
     * returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (toolbar != null) {
                if (pay_rule_web_view.canGoBack()) {
                    pay_rule_web_view.goBack()
                } else {
                    if (isPay) {
                        ActivityStack.finishAllExceptFirst()
                        MainActivityKt.setMainIndex(1)
                    }
                    finish()
                }
            }
        }

        return false
    }

    /**
     * Two-argument form: the serial number, back number and fairness flag come from the launch
     * extras, and only the consignee comes from the page.
     */
    @JavascriptInterface
    fun requestImage(
        name: String,
        phone: String
    ) {
        runOnUiThread { ProgressDialogHelper.showProgressWithLifecycle(this) }
        val platformRequestBean = PlatformRequestBean()
        Log.d("123456serialNumber1", serialNumber.toString())
        platformRequestBean.setSerial_number(serialNumber)
        platformRequestBean.setBack_number(backNumber)
        platformRequestBean.set_fair(isFair)
        platformRequestBean.setConsignee_name(name)
        platformRequestBean.setConsignee_phone(phone)
        val gson = Gson()
        val json = gson.toJson(platformRequestBean)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        mModel.loadPlatform(body)
    }

    @JavascriptInterface
    fun resetAppRoute() {
        runOnUiThread { ActivityCloser.INSTANCE.finishOtherActivities() }
    }

    /**
     * JSON form: a null serialNumber in the JSON falls back to the launch extra, and it also sends
     * truingFilePath and printNumber, which the two-argument form does not.
     */
    @JavascriptInterface
    fun requestImage(
        jsonString: String
    ) {
        val printImageBean = Gson().fromJson(jsonString, PrintImageBean::class.java)
        Log.d("1234562", jsonString)
        runOnUiThread { ProgressDialogHelper.showProgressWithLifecycle(this) }
        val platformRequestBean = PlatformRequestBean()
        platformRequestBean.setSerial_number(printImageBean.serialNumber ?: this.serialNumber)
        platformRequestBean.setTruingFilePath(printImageBean.truingFilePath)
        platformRequestBean.setBack_number(backNumber)
        platformRequestBean.set_fair(isFair)
        platformRequestBean.setConsignee_name(printImageBean.name)
        platformRequestBean.setConsignee_phone(printImageBean.phone)
        platformRequestBean.setPrint_number(printImageBean.printNumber)
        val gson = Gson()
        val json = gson.toJson(platformRequestBean)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        mModel.loadPlatform(body)
    }

    /**
     * A missing "code" extra reads as 100 and is ignored like any code other than 0 (reports true)
     * or -2 (reports false).
     */
    inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.logDebug("onReceive")
            val errCode = intent.getIntExtra("code", 100)
            when (errCode) {
                0 -> {
                    onAliResult(true)
                }
                -2 -> {
                    onAliResult(false)
                }
            }
        }
    }

    private val webViewClient: WebViewClient = object :
        WebViewClient() {
        // Network links on webUrl's host stay in the WebView; other hosts open externally. For
        // example, with webUrl on printshop.example, a link to other.example goes to the browser.
        // A tel: link opens the dialer only if an app can handle it, and other schemes load
        // through SensorsDataAutoTrackHelper.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (URLUtil.isNetworkUrl(url)) {
                // the payment bridge stays with the site that was opened; another site opens in the browser
                if (Uri.parse(url).host == Uri.parse(webUrl).host) return false
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
            if (url.startsWith("tel:")) {
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                // 判断是否有程序可以处理该Intent
                if (dialIntent.resolveActivity(packageManager) != null) {
                    startActivity(dialIntent)
                }
            } else {
                SensorsDataAutoTrackHelper.loadUrl(view, url)
            }
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Each finished page puts its document title into the title view.
            pay_rule_title.text = view.title
        }
    }

    private val webChromeClient: WebChromeClient = object :
        WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.logDebug("progress: $newProgress")
            // At 100 the bar is hidden, and nothing in this class makes it visible again for later
            // pages.
            if (newProgress == 100) {
                pb_webView_progress.visibility = View.GONE
            } else {
                pb_webView_progress.progress = newProgress
            }
        }
    }
}
