/*
 * Hosts the mobile site from AppConfig in a WebView, with JavaScript enabled. The share icon opens
 * the ShareDialog singleton. Its friend and moments choices call WxShareHelper.shareWebpage with 0
 * and 1, and then dismiss the dialog. Retake logs an analytics event and finishes the activity. A
 * page event is recorded whenever the base class asks for the layout.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.annotation.SuppressLint
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.view.MarqueeTextView
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.WxShareHelper
import com.cymezo.idPhotoVerify.view.dialog.ShareDialog
import com.umeng.analytics.MobclickAgent

class PhotographActivity : BaseActivity() {
    private val shareDialog: ShareDialog by lazy {
        ShareDialog.getInstance()
    }
    /**
     * The page-view event is logged here, so it fires every time the layout id is requested.
     */
    override fun getView(): Int {
        MobclickAgent.onEvent(
            this,
            CountClick.PhotographPage.key
        )
        return R.layout.activity_photograph
    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            shareDialog.show(supportFragmentManager, "shareDialog")
        }
        shareDialog.setClickListener(object : ShareDialog.ShareDialogListener {
            override fun friend() {
                WxShareHelper.shareWebpage(this@PhotographActivity, 0)
                shareDialog.dismissDialog()
            }

            override fun moments() {
                WxShareHelper.shareWebpage(this@PhotographActivity, 1)
                shareDialog.dismissDialog()
            }
        })

        findViewById<MarqueeTextView>(R.id.tv_retake).setOnClickListener {
            MobclickAgent.onEvent(
                this,
                CountClick.PhotographPageRetake.key
            )
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initUI() {
        val webview = findViewById<WebView>(R.id.wv_photograph)
        val settings = webview.settings
        settings.javaScriptEnabled = true
        // A wide viewport together with overview mode lets the page use its own viewport width and
        // open zoomed out to fit the screen.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        webview.webViewClient = object : WebViewClient() {
            // For http and https URLs this returns false, so the WebView loads them itself. Any
            // other URL is passed to loadUrl and reported as handled.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (URLUtil.isNetworkUrl(url)) return false
                view.loadUrl(url)
                return true
            }
        }
        webview.loadUrl(AppConfig.mobileSiteUrl)
    }
}
