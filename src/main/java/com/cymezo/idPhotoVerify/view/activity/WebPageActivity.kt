/*
 * Shows a web page in a WebView under a title bar, with an optional action button whose behaviour
 * depends on its text. initUI reads the intent extras, configures the WebView, and loads the URL
 * through SensorsDataAutoTrackHelper. It also wires the button either to a confirmation dialog
 * that resets a launch flag and clears the activity stack, or to the view model, whose taskCode
 * updates start a download. The webViewClient decides which URLs stay in the view, and the
 * webChromeClient handles new windows, progress, titles and file picking. A file request parks the
 * page's callback in mUploadMessage until onActivityResult answers it with the picked URIs.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.ToastUtils
import com.cymezo.baselibrary.StoragePaths
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.viewmodel.WebViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_payrule.*

class WebPageActivity : BaseActivity() {
	// Created lazily, so the factory is first consulted when initUI touches mModel; later accesses
	// reuse the same instance.
	private val mModel: WebViewModel by lazy {
		ViewModelProviders.of(this, InjectorUtil.getWebVMFactory()).get(WebViewModel::class.java)
	}
	// Set in initUI before initWebView and loadWebView run, which is why the non-null assertion
	// there holds.
	private var webUrl: String? = null
	override fun initUI() {
		// set status bar background color
		window.statusBarColor = Color.WHITE
		val strUrl = intent.getStringExtra("url")
		var strTitle: String? = null
		val show = intent.getBooleanExtra("show",false)
		strTitle = intent.getStringExtra("webtitle")
		// An absent or empty "url" extra falls back to a fixed page, so webUrl is never null
		// afterwards.
		webUrl = if (TextUtils.isEmpty(strUrl)) {
			"http://www.webpage.example/payrule"
		} else {
			strUrl
		}
		initWebView()
		loadWebView(webUrl!!)
		// The button is hidden only when "show" is false and there is no title. For example,
		// show=true with no title keeps the layout's own text visible, while any non-empty title
		// replaces the text and shows the button.
		if (!show && (strTitle == null || strTitle.isEmpty())) {
			txtSave.visibility = View.GONE
		} else {
			if (strTitle != null && !strTitle.isEmpty()){
				txtSave.text = strTitle
			}
			txtSave.visibility = View.VISIBLE
		}
		txtSave.setOnClickListener {
			// The button's current text picks the action: this exact label opens the confirmation
			// dialog, and any other text asks the view model for version info.
			if (txtSave.text.toString() == "撤回") {
				val builder = AlertDialog.Builder(this@WebPageActivity)
				builder.setTitle("温馨提示")
				builder.setMessage("撤回同意协议将自动退出证件照研究院APP,是否执行撤回操作?")
				builder.setPositiveButton("确认") { _, _ ->
					//用户协议撤销
					val aps = AppPrefs()
					// Confirming clears the launch flag in AppPrefs, then clears all activities
					// held by ActivityStack.
					aps.setLaunch(false)
					ActivityStack.clearActivities()
				}
				builder.setNegativeButton("取消") { _, _ ->
				}
				builder.create()
				builder.show()
			} else {
				mModel.getVer()
			}
		}
		// Each value posted to taskCode starts a download of its url, which is asserted non-null.
		mModel.taskCode.observe(this, Observer { task ->
			mModel.downLoadFile(task.url!!,this@WebPageActivity)
		})
	}

	override fun initEvent() {
	}

	override fun getView(): Int {
		return R.layout.activity_payrule
	}

	@SuppressLint("SetJavaScriptEnabled")
	private fun initWebView() {
		val webSettings: WebSettings = pay_rule_web_view.settings

		// With script-opened windows and multiple windows enabled, WebView calls onCreateWindow in
		// webChromeClient.
		webSettings.javaScriptCanOpenWindowsAutomatically = true
		webSettings.setSupportMultipleWindows(true)
		webSettings.javaScriptEnabled = true
		webSettings.useWideViewPort = true
		webSettings.loadWithOverviewMode = true
		webSettings.databaseEnabled = true
		webSettings.domStorageEnabled = true
		webSettings.useWideViewPort = true
		webSettings.loadWithOverviewMode = true
		webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE //If https_http 混合模式
		// The page may not read local files, and file URLs may not reach other origins.
		webSettings.allowFileAccess = false
		webSettings.allowFileAccessFromFileURLs = false
		webSettings.allowUniversalAccessFromFileURLs = false
		// Both client properties are initialized when the activity is constructed, before initUI
		// runs, so they are ready here.
		pay_rule_web_view.webViewClient = webViewClient
		pay_rule_web_view.webChromeClient = webChromeClient
		// Downloads are not handled in the view; the URL goes to whichever app answers ACTION_VIEW
		// with the browsable category.
		pay_rule_web_view.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
			val intent = Intent(Intent.ACTION_VIEW)
			intent.addCategory(Intent.CATEGORY_BROWSABLE)
			intent.data = Uri.parse(url)
			startActivity(intent)
		}
	}

	// Callback of the pending file request; it is stored in onShowFileChooser and set back to null
	// once answered.
	private var mUploadMessage: ValueCallback<Array<Uri>>? = null
	// Request code that onActivityResult matches to recognise the chooser's result.
	private val FILECHOOSER_RESULTCODE = 1

	private val webChromeClient = object : WebChromeClient() {
		// No separate window is built. A one-off client on the same view catches the next
		// navigation, restores the shared webViewClient, and loads the URL in place unless that
		// client claims it.
		override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
			view!!.webViewClient = object : WebViewClient() {
				override fun shouldOverrideUrlLoading(wv: WebView?, request: WebResourceRequest?): Boolean {
					val url = request?.url?.toString()
					view.webViewClient = this@WebPageActivity.webViewClient
					if (url != null && !this@WebPageActivity.webViewClient.shouldOverrideUrlLoading(view, url)) {
						SensorsDataAutoTrackHelper.loadUrl(view, url)
					}
					return true
				}
			}
			return true
		}
		override fun onProgressChanged(view: WebView, progress: Int) {
			super.onProgressChanged(view, progress)
			LogUtils.logDebug("progress::::: $progress")
			// At 100 the bar is hidden; any lower value is shown as progress.
			if (progress == 100) {
				pb_webView_progress.visibility = View.GONE
			} else {
				pb_webView_progress.progress = progress
			}
		}

		@SuppressLint("SetTextI18n")
		override fun onReceivedTitle(view: WebView?, title: String?) {
			super.onReceivedTitle(view, title)
			// A null title falls back to a fixed name; onPageFinished may overwrite either value
			// later.
			if (title != null) {
				pay_rule_title.text = title
			} else {
				pay_rule_title.text = "最美证件照制作"
			}
		}

		override fun onShowFileChooser(webView: WebView?, filePath: ValueCallback<Array<Uri>>,
		                               fileChooserParams: FileChooserParams): Boolean {
			val sdkInt = Build.VERSION.SDK_INT
			// Below API M no runtime permission is checked. An older pending callback is answered
			// with null first so that page stops waiting, then the new one is stored.
			if (sdkInt < Build.VERSION_CODES.M) {
				if (mUploadMessage != null) {
					mUploadMessage!!.onReceiveValue(null)
				}
				mUploadMessage = null
				mUploadMessage = filePath
				val intent: Intent = fileChooserParams.createIntent()
				try {
					startActivityForResult(intent, FILECHOOSER_RESULTCODE)
				} catch (ex: ActivityNotFoundException) {
					mUploadMessage = null
					ToastUtils.showShort("Cannot open file chooser")
					return false
				}
			}else{
				// sdkInt > 32 means API 33 or later, which checks READ_MEDIA_IMAGES; older
				// versions check READ_EXTERNAL_STORAGE.
				val checkPermission = arrayOf(if (sdkInt > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
				if (hasPermission(checkPermission)) {
					if (mUploadMessage != null) {
						mUploadMessage!!.onReceiveValue(null)
					}
					mUploadMessage = null
					mUploadMessage = filePath
					val intent: Intent = fileChooserParams.createIntent()
					try {
						startActivityForResult(intent, FILECHOOSER_RESULTCODE)
						return true
					} catch (ex: ActivityNotFoundException) {
						mUploadMessage = null
						ToastUtils.showShort("Cannot open file chooser")
						return false
					}
				} else if (hasDenidePermission(checkPermission, 1002)) {
					showAlbumAskDialog()
				} else {
					startActivity(Intent(this@WebPageActivity, PermissionGrantActivity::class.java)
							.putExtra("intentPermissionCode", 1003)
							.putExtra("intentnName", getString(R.string.app_name) + "」拍摄图片保存原图、及订单制作完成后保存证件照")
							.putExtra("intentnDesc", getString(R.string.app_name) + "」拍摄图片保存原图、及订单制作完成后保存证件照")
							.putExtra("intentLogo", R.mipmap.logo))
				}
				return false
			}
			return true
		}
	}

    // Opens this app's details page in system settings, where the user can switch the permission
    // on by hand.
    private fun go2System() {
        val localIntent = Intent()
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        localIntent.data = Uri.fromParts("package", this.packageName, null)
        localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(localIntent)
    }

    // True only if every listed permission is granted; an empty array gives true.
    private fun hasPermission(permission: Array<String>): Boolean {
        var allPermissionGranted = true
        for (permis in permission) {
            if (ContextCompat.checkSelfPermission(this, permis) != PackageManager.PERMISSION_GRANTED) {
                allPermissionGranted = false
            }
        }
        return allPermissionGranted
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // A page with no title of its own reports its URL as the title, so equality here means
            // no title and the fixed name is used.
            if(view.title != url){
                pay_rule_title.text = view.title
            } else {
                pay_rule_title.text = "最美证件照制作"
            }
            LogUtils.logDebug("view.title:" + view.title)
        }

        // Returns false for http and https so WebView loads them itself. tel: opens the dialer
        // only if some app resolves the intent, otherwise nothing happens. Any other scheme is
        // loaded into the view through the tracking helper, and returning true marks it as
        // handled.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return if (URLUtil.isNetworkUrl(url)) {
                false
            } else if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                if (intent.resolveActivity(this@WebPageActivity.packageManager) != null) {
                    startActivity(intent)
                }
                true
            } else {
                SensorsDataAutoTrackHelper.loadUrl(view, url)
                true
            }
        }
    }

	private fun loadWebView(url: String) {
		SensorsDataAutoTrackHelper.loadUrl(pay_rule_web_view, url)
	}
	// True if any permission is denied, no rationale would be shown, and the StoragePaths value
	// tied to it is nonzero. CAMERA uses getWidth, WRITE_EXTERNAL_STORAGE uses getHeight, the
	// image-read permission uses getMaxSize, and any other permission never counts.
	fun hasDenidePermission(permission: Array<String>, code: Int): Boolean {
		var allPermission = false
		for (permissions in permission) {
			LogUtils.logInfo((ContextCompat.checkSelfPermission(this, permissions) == PackageManager.PERMISSION_DENIED).toString())
			LogUtils.logInfo((!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions)).toString())
			LogUtils.logInfo(StoragePaths.getHeight().toString())
			if (ContextCompat.checkSelfPermission(this, permissions) == PackageManager.PERMISSION_DENIED &&
					!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions) && when (permissions) {
				Manifest.permission.CAMERA -> StoragePaths.getWidth() != 0
				Manifest.permission.WRITE_EXTERNAL_STORAGE -> StoragePaths.getHeight() != 0
                (if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE) -> StoragePaths.getMaxSize() != 0
				else -> false
			}) {
				allPermission = true
			}
		}
		return allPermission
	}
	private fun showAlbumAskDialog(){
		var permissionAskDialog: PermissionAskDialog? = null
		permissionAskDialog = PermissionAskDialog()
		if (!permissionAskDialog.isAdded && !permissionAskDialog.isVisible
				&& !permissionAskDialog.isRemoving) {
			// Not cancelable, so it closes only through goClick or cancle.
			permissionAskDialog.isCancelable = false
			permissionAskDialog.setPermissionText("是否允许使用相册权限")
			permissionAskDialog.setContentText("用户使用相册原图制作。请前往\"设置\"自行打开权限。")
			permissionAskDialog.setOnPermissionDialogListerner(object : PermissionAskDialog.PermissionDialogListerner {
				override fun goClick() {
					permissionAskDialog!!.dismiss()
					go2System()
				}

				override fun cancle() {
					permissionAskDialog!!.dismiss()
				}
			})
			permissionAskDialog.show(supportFragmentManager, "permissionAlbumAsk")
		}
	}
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		if (requestCode == FILECHOOSER_RESULTCODE) {
			// A missing callback, cancelled result, or absent data answers any pending callback
			// with null and clears it, so the page can ask again.
			if (null == mUploadMessage || resultCode != Activity.RESULT_OK || data == null) {
				mUploadMessage?.onReceiveValue(null)
				mUploadMessage = null
				return
			}

			// Multiple picks arrive in clipData; for example, three images give an array of three
			// URIs.
			val clipData = data.clipData
			if (clipData != null) {
				val items = mutableListOf<Uri>()
				for (i in 0 until clipData.itemCount) {
					val item = clipData.getItemAt(i)
					val uri = item.uri
					items.add(uri)
				}

				mUploadMessage?.onReceiveValue(items.toTypedArray())
				mUploadMessage = null
			} else {
				// A single pick arrives in data; a null URI is passed on as null.
				val uri = data.data
				mUploadMessage?.onReceiveValue(uri?.let { arrayOf(it) })
				mUploadMessage = null
			}
		}
	}

	override fun onBackPressed() {
		// Back first steps through WebView history; the activity closes only when there is none
		// left.
		if (pay_rule_web_view.canGoBack()) {
			pay_rule_web_view.goBack()
		} else {
			super.onBackPressed()
		}
	}
}
