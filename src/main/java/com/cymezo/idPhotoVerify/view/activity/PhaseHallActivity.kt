/*
 * Hosts a web page in a WebView and lets that page call native WeChat payment, login, image
 * sharing and poster saving through methods exposed under the JavaScript name "android". initUI
 * registers two local broadcast receivers, takes the page address from the "url" extra or a
 * default, configures the WebView and then loads it. WeChat results come back as local broadcasts,
 * and the receivers hand them to the page by loading javascript: URLs that call functions on
 * androidCallBack. Back navigation walks the web history before leaving the screen, and onDestroy
 * unregisters both receivers.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebBackForwardList
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.StoragePaths
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.network.ApiService
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_payrule.*
import java.io.OutputStream

class PhaseHallActivity : BaseActivity() {

    /**
     * Created and registered in initUI, then unregistered and cleared in onDestroy. The same
     * lifecycle applies to the login receiver below.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null
    private var weChatLoginReceiver: WechatLoginReceiver? = null
    /**
     * Its host decides in shouldOverrideUrlLoading which network links stay inside this WebView.
     * It is set once in initUI before any page loads.
     */
    private var webUrl: String? = null // 网页地址

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = pay_rule_web_view.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true // 设置webView推荐使用的窗口，使html界面自适应屏幕
        settings.loadWithOverviewMode = true // 设置webView加载的页面的模式，也设置为PageMode或DesktopMode
        settings.domStorageEnabled = true // 启用DOM存储
        // 不加载 https 页面中的 http 内容（Mixed Content）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        pay_rule_web_view.webViewClient = webViewClient
        pay_rule_web_view.webChromeClient = webChromeClient
        pay_rule_web_view.addJavascriptInterface(this@PhaseHallActivity, "android")
        // Downloads are not fetched in the WebView. The URL is handed to whatever activity can
        // view it.
        pay_rule_web_view.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url);
            startActivity(intent)
        })
    }

    private fun loadWebView(url: String) {
        pay_rule_web_view.loadUrl(url)
    }

    private val webChromeClient = object : WebChromeClient() {

        // At 100 the bar is hidden; any other value moves it, so 45 sets the bar to 45.
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.logDebug("progress: $newProgress")
            if (newProgress == 100) {
                pb_webView_progress.visibility = View.GONE
            } else {
                pb_webView_progress.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            // The page title is only shown when the back-forward list has a current entry.
            val webBackForwardList: WebBackForwardList = view!!.copyBackForwardList()
            val item = webBackForwardList.currentItem
            if (item != null) {
                pay_rule_title.text = view.title
            }
        }
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // When the reported title equals the URL, the fixed app title is shown instead.
            if (view.title != url) {
                pay_rule_title.text = view.title
            } else {
                pay_rule_title.text = "最美证件照制作"
            }
            LogUtils.logDebug("view.title:" + view.title)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Any certificate error stops the load rather than proceeding.
            handler!!.cancel() // 证书有误时不再继续加载

            super.onReceivedSslError(view, handler, error)
        }

        // Network links whose host matches webUrl return false, so the WebView loads them itself.
        // For example, with webUrl on a.com, a link to a.com/x stays here, while b.com/y opens in
        // an external activity and returns true. Because every http/https URL returns inside the
        // first branch, the .apk and tel: checks only ever see other schemes. tel: opens the
        // dialer only if some activity can handle it.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (URLUtil.isNetworkUrl(url)) {
                // 桥接方法只留给打开的站点，其他站点用浏览器打开
                if (Uri.parse(url).host == Uri.parse(webUrl).host) return false
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
            if (url.endsWith(".apk")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } else if (url.contains(".apk?")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } else if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            } else {
                view.loadUrl(url)
            }
            return true
        }
    }

    @JavascriptInterface
    fun askWechatRequest(
        noncestr: String,
        partnerid: String,
        prepayid: String,
        timestamp: String,
        sign: String,
        appid: String,
        packageValue: String
    ) {
        LogUtils.logDebug("onReceive:askWechatRequest")
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        val wxPayReq = PayReq()
        wxPayReq.appId = "YOUR_WECHAT_APP_ID"
        wxPayReq.nonceStr = noncestr
        wxPayReq.packageValue = "Sign=WXPay"
        wxPayReq.partnerId = partnerid
        wxPayReq.prepayId = prepayid
        wxPayReq.timeStamp = timestamp
        wxPayReq.sign = sign
        msgApi.sendReq(wxPayReq)
    }

    @JavascriptInterface
    fun backNative() {
        finish()
    }

    override fun getView(): Int {
        return R.layout.activity_payrule
    }

    override fun initUI() {
        //微信支付回调
        wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            wechatPayReceiver!!,
            IntentFilter("wechat_payment_action")
        )

        //微信登录回调
        weChatLoginReceiver = WechatLoginReceiver()
        // The login receiver listens on the action string "1".
        LocalBroadcastManager.getInstance(this).registerReceiver(
            weChatLoginReceiver!!,
            IntentFilter(1.toString())
        )
        val urlString = intent.getStringExtra("url")
        // A missing or empty "url" extra falls back to the built-in default address.
        webUrl =
            if (TextUtils.isEmpty(urlString)) "http://www.service-host.example/payrule" else urlString
        initWebView()
        loadWebView(webUrl!!)
    }

    override fun initEvent() {
    }

    /**
     * Both receivers are removed from the same LocalBroadcastManager they were registered on. The
     * null checks cover a destroy that happens before initUI ran.
     */
    override fun onDestroy() {
        val manager = LocalBroadcastManager.getInstance(this)
        wechatPayReceiver?.let { manager.unregisterReceiver(it) }
        weChatLoginReceiver?.let { manager.unregisterReceiver(it) }
        wechatPayReceiver = null
        weChatLoginReceiver = null
        super.onDestroy()
    }

    @JavascriptInterface
    fun loginWx() {
        LogUtils.logDebug("微信登录")
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "专业证件照"
        msgApi.sendReq(req)
    }

    /**
     * Inserts a MediaStore image row named after the current time in milliseconds, placed under
     * StoragePaths.picturesDirName, then writes the bytes into it. It returns that relative path
     * on success. It returns "" when the insert gives no Uri or writing throws. savePoster uses
     * this on API 30 and above.
     */
    fun newSave(context: Context, byteArray: ByteArray): String {
        var fos: OutputStream? = null

        val storagePath = StoragePaths.picturesDirName
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.ImageColumns.DESCRIPTION, "")
            put(MediaStore.MediaColumns.RELATIVE_PATH, storagePath)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG")
        }
        val imageUri =
            context.contentResolver
                .insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
        if (imageUri != null) {
            try {
                fos = context.contentResolver.openOutputStream(imageUri)
                fos?.apply {
                    write(byteArray)
                    flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            } finally {
                // Runs on both the success and the exception path, so the stream opened on the Uri
                // is closed either way.
                fos?.close()
            }
            return storagePath
        }
        return ""
    }

    override fun onBackPressed() {
        // The back key steps through web history first and only leaves the activity when there is
        // no earlier page.
        if (pay_rule_web_view.canGoBack()) {
            pay_rule_web_view.goBack()//返回上一层页面
            return
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button only acts when the toolbar view exists. It goes back one page or
        // finishes, and the method returns false in every case.
        if (item.itemId == android.R.id.home) {
            if (toolbar != null) {
                if (pay_rule_web_view.canGoBack()) {
                    pay_rule_web_view.goBack()//返回上一层页面
                } else {
                    finish()
                }
            }
        }
        return false
    }

    @JavascriptInterface
    fun savePoster(url: String) {
        LogUtils.logDebug("url#;$url")
        val apiService = HttpProvider.instance.getRetrofitSecondary(ApiService::class.java)
        var success = false
        // just emits a single item, so onNext runs at most once before onComplete.
        Observable.just(url)
            .map {
                val response = apiService.downloadFileStream(it).execute()
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    ImageFileUtils.saveResponseBody(response.body(), "${System.currentTimeMillis()}.jpg", this)
                } else {
                    newSave(this, response.body()!!.bytes())
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onComplete() {
                    if (success) {
                        runOnUiThread {
                            LogUtils.showLongToast("海报下载完成！")
                        }
                    } else {
                        runOnUiThread {
                            LogUtils.showMainThreadToast("海报保存失败! 请稍候重试！")
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    runOnUiThread { LogUtils.showSuccessToast("正在下载海报...") }
                }

                override fun onNext(string: String) {
                    success = string.isNotEmpty()
                }

                override fun onError(e: Throwable) {
                    runOnUiThread {
                        LogUtils.showMainThreadToast("下载失败,请重试！")
                    }
                }

            })
    }

    @JavascriptInterface
    fun shareToWx(index: Int, url: String, content: String) {
        LogUtils.logDebug("微信分享")
        Glide.with(this)
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val webPage = WXImageObject(resource)
                    val msg = WXMediaMessage()
                    msg.mediaObject = webPage
                    val bitmap = Bitmap.createScaledBitmap(resource, 100, 100, true)
                    msg.thumbData = ImageFileUtils.bitmapToBytes(bitmap, 1, 100)
                    val req = SendMessageToWX.Req()
                    req.transaction = "img"
                    req.message = msg
                    when (index) {
                        0 -> req.scene = SendMessageToWX.Req.WXSceneSession
                        1 -> req.scene = SendMessageToWX.Req.WXSceneTimeline
                    }
                    val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    manager.setPrimaryClip(ClipData.newPlainText("分享内容", content))
                    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // VibrationEffect is used from API 26. Older versions use the plain duration
                    // overload, so both vibrate for 500 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(500)
                    }
                    LogUtils.showLongToast("分享文案已经复制到粘贴板~")
                    ProgressDialogHelper.dismiss()
                    IDApplication.wxApi.sendReq(req)
                }
            })
    }

    //    微信支付回调方法
    fun wxPayCallBack(result: Boolean) {
        runOnUiThread {
            pay_rule_web_view.loadUrl("javascript:androidCallBack.wxPayCallBack({type:'payResult',value:$result})")
        }
    }

    /**
     * 微信支付回调广播
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.logDebug("onReceive:WechatPayReceiver")
            // The "code" extra defaults to 100. 0 reports success and -2 reports failure. Any
            // other code, including a missing one, sends nothing to the page.
            when (intent.getIntExtra("code", 100)) {
                0 -> //支付成功
                    wxPayCallBack(true)
                -2 -> //取消支付
                    wxPayCallBack(false)
            }
        }
    }

    /**
     * 微信登录回调广播
     */
    private inner class WechatLoginReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.logDebug("onReceive:WechatLoginReceiver")
            val loginCode = intent.getStringExtra("code")
            // A missing errCode defaults to 0 and is treated as success. A null loginCode is then
            // inserted as the text null inside the quotes, giving loginSuccessCallBack('null').
            val errorCode = intent.getIntExtra("errCode", 0)
            runOnUiThread {
                val authSuccess = errorCode == 0
                if (authSuccess) {
                    pay_rule_web_view.loadUrl("javascript:androidCallBack.loginSuccessCallBack('$loginCode')")
                } else if (!authSuccess) {
                    pay_rule_web_view.loadUrl("javascript:androidCallBack.loginSuccessCallBack('loginFail')")
                }
                LogUtils.logDebug("code :$loginCode")
            }
        }
    }
}
