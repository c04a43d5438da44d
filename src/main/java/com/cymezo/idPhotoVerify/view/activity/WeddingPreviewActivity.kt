/*
 * Shows a two-page wedding photo preview and handles ordering and login from it. The page is a
 * ViewPager2 kept in step with a TabLayout, and a beauty switch is passed on to the adapter.
 * PreviewViewModel and PayViewModel LiveData results open the payment, composing web page or order
 * screens. For login, aliPhoneNumberAuth builds a one-click phone-number authorization page with
 * PhoneNumberAuthHelper, and that page also carries WeChat and QQ buttons. Each route ends in a
 * LoginViewModel call, and the observers in initLogin lead through saveAndGetInfo to getUserInfo
 * and then to userInfoResult. mLoginChannel, loginType, aliPhoneNumberCheckedAgreement and mDialog
 * are shared between these callbacks.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.android.library.YLCircleImageView
import com.google.android.material.tabs.TabLayout
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BgBitmap
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.baselibrary.view.MarqueeTextView
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.PreviewVpAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.cymezo.idPhotoVerify.viewmodel.PreviewViewModel
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.java.KoinJavaComponent.inject

class WeddingPreviewActivity : BaseActivity() {
    /**
     * 阿里手机登录授权核心类
     * */
    var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Built on first use by whichever login observer needs it, then reused. Each result that shows
     * it sets new button listeners bound to that result.
     */
    var mDialog: MaterialDialog? = null

    /**
     * Registered in wechatLogin to receive the WeChat authorization result, and unregistered in
     * onDestroy or before the next registration.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null

    /**
     * Filled from the "key" intent extra in initUI, or empty when the extra is absent.
     */
    var mKey = ""

    /**
     * Filled from the "taskId" intent extra in initUI, or empty when the extra is absent.
     */
    var mTaskId: String = ""

    /**
     * Created lazily through the injected factory and scoped to this activity. Its LiveData is
     * observed in initViewModel.
     */
    val mModel: PreviewViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPreviewViewModelFactory()).get(PreviewViewModel::class.java)
    }

    private val mModelPayment: PayViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPayVMFactory()).get(PayViewModel::class.java)
    }
    /**
     * Injected through Koin. initTb shows its bitmap as the background when one is present.
     */
    private val bgBitmap: BgBitmap by inject(BgBitmap::class.java)

    /**
     * Created on the first qqLogin call and reused after that.
     */
    private var mTencent: Tencent? = null
    /**
     * Records which channel produced the current login. It is written on QQ completion, on a
     * successful bind and on WeChat ERR_OK, and it is persisted when userInfoResult succeeds.
     */
    private var mLoginChannel = ""
    private var mFrom: String = "shanyan"

    /**
     * Receives the QQ SDK login result. onComplete casts the result to JSONObject and reads openid
     * and access_token with getString, which throws JSONException if either key is missing. It
     * then sends both to LoginViewModel.qqLogin.
     */
    private val qqListerner: IUiListener = object : IUiListener {
        override fun onComplete(p0: Any?) {
            ProgressDialogHelper.showProgressWithTip(this@WeddingPreviewActivity, "")
            val jb = p0 as JSONObject
            val openID = jb.getString("openid")
            val accessToken = jb.getString("access_token")
            LogUtils.logError("$openID::::***")
            mLoginModel.qqLogin(openID, accessToken)
            // The channel is set right after the request is issued. It is read later, in the
            // userInfoResult observer, when it is persisted.
            mLoginChannel = "QQ"
        }

        // Cancelling only logs and shows a toast. No login request is made.
        override fun onCancel() {
            LogUtils.logError("")
            LogUtils.showInfoToast("")
        }

        override fun onError(p0: UiError?) {
            LogUtils.logError("")
            LogUtils.showMainThreadToast("")
        }

        // Warnings are ignored.
        override fun onWarning(p0: Int) {

        }

    }
    /**
     * Injected holder whose result field is replaced each time user info is fetched successfully.
     */
    private val userInfoBean: UserInfoBean by inject(UserInfoBean::class.java)

    /**
     * Login ViewModel shared by every login route. Its LiveData outputs are all observed in
     * initLogin.
     */
    val mLoginModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory()).get(LoginViewModel::class.java)
    }

    /**
     * 0 is set by the WeChat button and 1 by the QQ button. A value of 1 makes userInfoResult
     * return a result to the caller instead of opening RechargeActivity.
     */
    private var loginType = 0

    /**
     * Two entries give the pager two pages, which match the two tabs added in initTb.
     */
    private val mAdapter: PreviewVpAdapter by lazy {
        PreviewVpAdapter(this, R.layout.item_preview_wedding, ArrayList<String>().apply {
            add("")
            add("")
        })
    }

    /**
     * Builds and shows the phone-number authorization page. The steps are: show progress, reset
     * the agreement flag, open a fresh main-thread scope, get the helper with a token listener,
     * replace the custom views, apply the UI config, listen for checkbox clicks, set the SDK info
     * and check the environment. Results arrive asynchronously in the token listener.
     */
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        ProgressDialogHelper.showProgressWithTip(this, "")
        // Kept in step with setPrivacyState(false) below, so the WeChat and QQ buttons stay
        // blocked until the user ticks the checkbox.
        aliPhoneNumberCheckedAgreement = false
        // A new scope is made on every call. recycle cancels it, so token work launched from an
        // earlier page cannot run after that page is closed.
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.Main)
        authHelper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            override fun onTokenSuccess(p0: String?) {
                if (p0 != null) {
                    val jsonObject = JSONObject(p0)
                    // Dispatches on the code field of the result JSON. A null result does nothing
                    // and leaves the progress dialog up.
                    when (jsonObject.optString("code")) {
                        "600000" -> {
                            // On this code the token is read, and a non-empty token is passed to
                            // phoneNumberLogin inside the auth scope.
                            ProgressDialogHelper.dismiss()
                            val token = jsonObject.optString("token")
                            if (token.isNotEmpty()) {
                                aliPhoneNumberAuthCoroutineScope?.launch {
                                    phoneNumberLogin(token)
                                }
                            } else {
                                // An empty token ends here without a login request. The progress
                                // dialog is already dismissed.
                                return
                            }
                        }
                        "600001" -> {
                            // This code only dismisses the progress dialog and leaves the page as
                            // it is.
                            ProgressDialogHelper.dismiss()
                        }
                        "600024" -> {
                            // This code asks the SDK for a login token with a 5000 ms timeout. The
                            // result comes back through this same listener, so the progress dialog
                            // stays up until then.
                            authHelper?.getLoginToken(this@WeddingPreviewActivity, 5000)
                        }
                        else -> {
                            // Any other code falls back to the regular LoginActivity.
                            ProgressDialogHelper.dismiss()
                            changeToNormalLogin()
                        }
                    }
                }
            }

            // Always dismisses the progress dialog. Depending on the code in the payload, it
            // either closes the authorization page or opens LoginActivity. A null payload does
            // neither.
            override fun onTokenFailed(p0: String?) {
                ProgressDialogHelper.dismiss()
                if (p0 != null) {
                    val jsonObject = JSONObject(p0)
                    val code = jsonObject.optString("code")
                    if(code == ""){
                        authHelper?.quitLoginPage()
                    }else{
                        changeToNormalLogin()
                    }
                }
            }
        })
        // Clears custom views registered earlier, so each call starts empty before the three views
        // below are added.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        val phoneLogo = "ic_login_top"
        AndroidUtils.getColor(this, R.color.colorPrimaryDark)

        // On API 26 exactly, the page uses SCREEN_ORIENTATION_BEHIND, which follows the activity
        // underneath. Every other API level uses sensor portrait.
        val screenOrientation: Int = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        // The view with the WeChat and QQ buttons. Its clicks are handled in
        // aliPhoneNumberAuthOtherLoginTypeView.
        authHelper?.addAuthRegistViewConfig(//自定义切换登录方式按钮
            "other_login",
            AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthOtherLoginTypeView(this))
                .setRootViewId(0)
                .build()
        )
        authHelper?.addAuthRegistViewConfig(//自定义授权页面切换其他手机号登录的控件
            "other_phone",
            AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthChangePhoneView(this))
                .setRootViewId(0)
                .build()
        )
        authHelper?.addAuthRegistViewConfig(//自定义授权页面提示文本
            "hint",
            AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthHintPhoneView(this))
                .setRootViewId(0)
                .build()
        )
        // The SDK Y offsets and the custom views' dp top margins stack in this order: logo 90,
        // number 180, login button 225 (44 high, so it ends at 269), change-phone link 296,
        // privacy row 323, hint 368, other login buttons 436. Moving one element may require
        // moving the ones next to it.
        authHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setPageBackgroundPath("login_dialog_bg")
                .setScreenOrientation(screenOrientation)
                .setLogoImgPath(phoneLogo)
                .setLogoOffsetY(90)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                .setNavHidden(false)//默认显示导航栏
                .setSloganHidden(true)
                .setStatusBarHidden(false)//默认显示状态栏
                .setStatusBarColor(AndroidUtils.getColor(this, R.color.white)!!)
                .setLightColor(true)
                //设置H5页面状态栏颜色
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextSizeDp(17)
                .setWebNavTextColor(Color.BLACK)
                .setNavColor(AndroidUtils.getColor(this, R.color.transparent)!!)
                .setNavText("")
                //设置导航条返回键图标
                .setNavReturnImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.icon_close))
                .setNavReturnImgWidth(24)
                .setNavReturnImgHeight(24)
                //设定号码栏属性
                .setNumberColor(Color.parseColor(""))
                .setNumberSizeDp(24)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumFieldOffsetY(180)

                //设置登录按钮的图片，文字，颜色等属性
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSizeDp(14)
                .setLogBtnTextColor(Color.parseColor(""))
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("empty_order_bg")
                .setLogBtnWidth(-1)
                .setLogBtnOffsetY(225)
                .setSloganHidden(true)

                //隐藏切换账号按钮
                .setSwitchAccHidden(true)


                //设置第一组协议的属性
                .setAppPrivacyOne(
                    "",
                    if ("" == "" || "" == "sougou") {
                        "https://operating.applet.example/agreement.html?mark=AGREEMENT_MARK&key=privacy-b"
                    } else {
                        "https://operating.applet.example/agreement.html?mark=AGREEMENT_MARK&key=privacy-a"
                    }
                )
                .setAppPrivacyTwo(
                    "《用户协议》",
                    if ("" == "" || "" == "sougou") {
                        ""
                    } else {
                        ""
                    }
                )
                .setPrivacyConectTexts(arrayOf("", ""))
                .setAppPrivacyColor(
                    Color.parseColor(""),
                    Color.parseColor("")
                )
                .setPrivacyTextSize(12)
                .setUncheckedImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.checkbox2))
                .setCheckedImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.checkbox1))
                .setPrivacyOffsetX(0)
                .setPrivacyOffsetY(323)
                .setPrivacyState(false)
                .setProtocolLayoutGravity(Gravity.LEFT)
                .setPrivacyMargin(32)
                .setVendorPrivacyPrefix("")
                .setVendorPrivacySuffix("")

                .setProtocolGravity(Gravity.LEFT)
                .create()
        )
        // Tracks the privacy checkbox. For the matching event code it reads isChecked from the
        // JSON, stores it in aliPhoneNumberCheckedAgreement, and hides the hint once the box is
        // checked. Parse errors are swallowed, which keeps the previous state.
        authHelper?.setUIClickListener { code, _, jsonString ->
            when (code) {
                "" -> {
                    try {
                        jsonString?.apply {
                            val json = JSONObject(this)
                            val isChecked = json.getBoolean("isChecked")
                            aliPhoneNumberCheckedAgreement = isChecked
                            hintTextView?.apply {
                                visibility = if (isChecked) View.GONE else View.VISIBLE
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // The SDK info has to be set before checkEnvAvailable. The outcome of the check comes back
        // through the token listener, where one code leads to getLoginToken.
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        authHelper?.checkEnvAvailable(2)
    }

    /**
     * Exists only between aliPhoneNumberAuth and recycle. It is null at other times, so the safe
     * calls on it then do nothing.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null

    /**
     * Mirrors the authorization page checkbox. The WeChat and QQ buttons refuse to act while it is
     * false.
     */
    private var aliPhoneNumberCheckedAgreement = false

    /**
     * Kept so the checkbox listener can show or hide the hint after the view has been handed to
     * the SDK.
     */
    private var hintTextView: TextView? = null

    /**
     * Builds the hint label that sits below the privacy row, 368 dp from the top and 44 dp from
     * the left. It is stored in hintTextView and stays visible until the checkbox is ticked.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        val textView = TextView(activity)
        textView.text = ""
        textView.setTextColor(Color.parseColor(""))
        textView.setBackgroundResource(R.drawable.bg_ff78ac_8)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        // Adds 11 dp of padding left and right and 6 dp top and bottom around the text on its
        // background drawable.
        textView.setPadding(
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6),
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6)
        )
        val layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        layoutParams.topMargin = DisplayHelper(activity).dp2px(368)
        layoutParams.leftMargin = DisplayHelper(activity).dp2px(44)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        textView.layoutParams = layoutParams
        hintTextView = textView
        return textView
    }

    /**
     * Builds a bold link centred 296 dp from the top. Tapping it opens LoginActivity but does not
     * close the authorization page itself.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        val appCompatTextView = TextView(activity)
        appCompatTextView.text = ""
        appCompatTextView.typeface = Typeface.DEFAULT_BOLD
        appCompatTextView.setTextColor(Color.parseColor(""))
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        layoutParams.topMargin = DisplayHelper(activity).dp2px(296)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        appCompatTextView.layoutParams = layoutParams
        appCompatTextView.setOnClickListener {
            changeToNormalLogin()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        return appCompatTextView
    }

    /**
     *  用于添加自定义第三方登录方式的自定义布局
     * */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        // Inflates the other-login layout at full width, 436 dp from the top, below the hint.
        val view = View.inflate(activity, R.layout.other_login_style, null)
        val layoutParams: RelativeLayout.LayoutParams
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = DisplayHelper(activity).dp2px(436)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        view.layoutParams = layoutParams


        // The button ids come from another package's R class. Each lookup is null-checked, so a
        // layout without that button just gets no listener.
        val WXBtn = view.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)

        if (null != WXBtn) {
            // WeChat needs the app installed and the agreement ticked. On success it records
            // loginType 0, starts the WeChat request and then recycles the auth page. Otherwise it
            // only shows a toast.
            WXBtn.setOnClickListener {
                if (IDApplication.wxApi.isWXAppInstalled) {
                    if (aliPhoneNumberCheckedAgreement) {
                        loginType = 0
                        wechatLogin()
                        recycle(authHelper)
                    } else {
                        LogUtils.showInfoToast("")
                    }
                } else {
                    LogUtils.showInfoToast("")
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        val QQBtn = view.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)
        if (null != QQBtn) {
            // QQ checks only the agreement, not whether an app is installed. On success it records
            // loginType 1, starts the QQ login and recycles the auth page.
            QQBtn.setOnClickListener {
                if (aliPhoneNumberCheckedAgreement) {
                    loginType = 1
                    qqLogin()
                    recycle(authHelper)
                } else {
                    LogUtils.showInfoToast("")
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        return view
    }

    /**
     * Opens LoginActivity with from=main. It does not finish this activity or quit the
     * authorization page.
     */
    fun changeToNormalLogin() {
        Log.d("MineFragment", "跳转登陆页面")
        val i = Intent(this, LoginActivity::class.java)
        i.putExtra("from", "main")
        startActivity(i)
    }

    /**
     * 拿到token进行登录
     * @param token 登录token
     */
    fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }

    /**
     * Cancels and drops the auth scope so pending token work stops, then hides the SDK loading
     * view and closes the page. Callers pass the authHelper field.
     */
    fun recycle(authHelper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        authHelper?.hideLoginLoading()
        authHelper?.quitLoginPage()
    }

    override fun initUI() {
        // FLAG_SECURE stops screenshots of the preview and blocks it from showing on non-secure
        // displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        mKey = intent.getStringExtra("key") ?: ""
        mTaskId = intent.getStringExtra("taskId") ?: ""
        // Observers are attached before the tabs and pager are set up. Login observers come last.
        initViewModel()
        initTb()
        initLogin()
    }

    override fun initEvent() {
        // The download and print buttons each pass a new action object, built with this activity,
        // to setAction.
        findViewById<MarqueeTextView>(R.id.tv_down).setOnNoMultiClick {
            setAction(PrimaryActionClick(this@WeddingPreviewActivity))
        }
        findViewById<MarqueeTextView>(R.id.tv_print).setOnNoMultiClick {
            setAction(BeautyActionClick(this@WeddingPreviewActivity))
        }
        // Every toggle is tracked and passed to the adapter. initViewModel reads the switch again
        // when it opens PaymentActivity.
        findViewById<Switch>(R.id.sw_beauty).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                AnalyticsTracker.trackEvent("", "")
            } else {
                AnalyticsTracker.trackEvent("", "")
            }
            mAdapter.setBeauty(isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
    }

    /**
     * Records an event and finishes. super is not called.
     */
    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("", "")
        finish()
    }

    /**
     * Unregisters the WeChat receiver only if wechatLogin registered one.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    override fun getView(): Int = R.layout.activity_weddingpreview

    /**
     * Wires the order flow. A serial number leads to PaymentActivity. A composing URI leads to the
     * web page. An electronic order confirmation leads to orderDetail, and then to an order
     * screen.
     */
    private fun initViewModel() {
        // On code 200 it opens payment with the returned serial number. Otherwise it shows the
        // server error, or a fallback message when the error is null.
        mModel.getPhotoSN().observe(this, Observer {
            if (it.code == 200) {
                ProgressDialogHelper.dismiss()
                startActivity(Intent(this, PaymentActivity::class.java).apply {
                    putExtra("fromWhere", "Wedding")
                    putExtra("backNumber", 0)
                    putExtra("", AppConfig.getSpecKey())
                    putExtra("serialNumber", it.result.serial_number)
                    // The beauty switch is read when the serial number arrives, not when the
                    // request was made.
                    putExtra("", findViewById<Switch>(R.id.sw_beauty).isChecked)
                    putExtra("pay_type", "")
                })
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(it.error ?: "生成订单号失败，请重试！")
            }
        })

        // Opens the composing web page with the URI as a string and the ViewModel's current serial
        // number. A fixed user agent suffix is passed as an extra.
        mModel.getComposingUri().observe(this, Observer {
            ProgressDialogHelper.dismiss()
            val intent = Intent(this, ComposingWebPageActivity::class.java).apply {
                putExtra("url", it.toString())
                putExtra("serial_number", mModel.getSerialNumber())
                putExtra("back_number", 0)
                putExtra("is_fair", true)
                putExtra("UserAgent", " app/photoApp")
            }
            startActivity(intent)
        })

        // A confirmed order leads to orderDetail(order_id), whose result arrives in
        // orderInfoEleBean below. A failure only dismisses progress.
        mModelPayment.confirmElectronicOrderBean.observe(this, Observer {
            if (it.code == 200) {
                mModelPayment.orderDetail(it.order_id)
            } else {
                ProgressDialogHelper.dismiss()
            }
        })

        // A missing result or a non-200 code opens EleOrderActivity instead of the detail screen.
        // Both branches finish this activity.
        mModelPayment.orderInfoEleBean.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code != 200 || it.result == null) {
                startActivity(Intent(this, EleOrderActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, OrderDetailActivity::class.java).apply {
                    this.putExtra("data", it.result!!)
                    this.putExtra("fromPay", true)
                })
                finish()
            }
        })
    }

    private fun initTb() {
        findViewById<TabLayout>(R.id.tl_preview).addTab(
            findViewById<TabLayout>(R.id.tl_preview).newTab().setText("")
        )
        findViewById<TabLayout>(R.id.tl_preview).addTab(
            findViewById<TabLayout>(R.id.tl_preview).newTab().setText("")
        )
        // A limit of 2 keeps both pages built, so switching tabs does not rebuild them.
        findViewById<ViewPager2>(R.id.vp_preview).offscreenPageLimit = 2
        // Tab selection and reselection both move the pager to the tab's position, which keeps tab
        // index and page index aligned.
        findViewById<TabLayout>(R.id.tl_preview).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                AnalyticsTracker.trackEvent("", tab!!.text!![tab.position].toString())
                findViewById<ViewPager2>(R.id.vp_preview).currentItem = tab.position
            }

            @SensorsDataInstrumented
            override fun onTabSelected(tab: TabLayout.Tab?) {
                AnalyticsTracker.trackEvent("", tab!!.text!![tab.position].toString())
                findViewById<ViewPager2>(R.id.vp_preview).currentItem = tab.position
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
        // Pager swipes move the tab indicator back. setScrollPosition only moves the indicator and
        // does not select the tab, so onTabSelected is not fired again.
        findViewById<ViewPager2>(R.id.vp_preview).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<TabLayout>(R.id.tl_preview).setScrollPosition(
                    position,
                    0f,
                    true
                )
            }
        })
        findViewById<ViewPager2>(R.id.vp_preview).adapter = mAdapter
        // Uses the injected background bitmap when one exists, and the bundled preview_bg drawable
        // otherwise.
        if (bgBitmap.getBg() != null)
            findViewById<YLCircleImageView>(R.id.ylc_bg).setImageBitmap(bgBitmap.getBg())
        else
            findViewById<YLCircleImageView>(R.id.ylc_bg).setImageResource(R.drawable.preview_bg)
    }

    /**
     * Handles every login route's results. A result with no credential goes straight to
     * saveAndGetInfo. A result with a credential opens the shared dialog, whose confirm and cancel
     * handlers receive that result.
     */
    private fun initLogin() {
        mLoginModel.loginResult.observe(this, Observer {
            if (it.code == 200) {
                if (it.credential == null) {
                    saveAndGetInfo(it)
                } else {
                    // The dialog is created once. Later results only replace its button listeners
                    // before it is shown again.
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this)
                        mDialog?.apply {
                            customView(R.layout.dialog_login, noVerticalPadding = true)
                            cancelable(false)
                            cornerRadius(5f)
                        }
                    }
                    val cancelTv = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                        .setOnClickListener(LoginCredentialClick(this, it))
                    cancelTv.setOnClickListener(LoginSaveClick(this, it))
                    mDialog!!.show()
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "")
            }
        })
        // Code 447 skips the usual handling and fetches user info directly for the session already
        // in place.
        mLoginModel.retryLoginResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 447) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginModel.getUserInfo()
                return@Observer
            }
            if (it.code == 200) {
                if (it.credential == null) {
                    saveAndGetInfo(it)
                } else {
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this)
                        mDialog?.apply {
                            customView(R.layout.dialog_login, noVerticalPadding = true)
                            cancelable(false)
                            cornerRadius(5f)
                        }
                    }
                    val cancelTv = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                        .setOnClickListener(RegisterCredentialClick(this, it))
                    cancelTv.setOnClickListener(RegisterSaveClick(this, it))
                    mDialog!!.show()
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "")
            }
        })
        // Progress is shown and the channel is set before branching. In the dialog branch the
        // progress stays up until user info returns.
        mLoginModel.bindResult.observe(this, Observer {
            if (it.code == 200) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginChannel = "LOGIN_SHANYAN"
                if (it.credential == null) {
                    // Copies the bound user id and key into a LoginResultBean so that
                    // saveAndGetInfo can handle it like a normal login. In this branch the copied
                    // credential is null.
                    val loginResult = LoginResultBean()
                    val bindUserInfo = LoginResultBean.BindUserInfoBean()
                    bindUserInfo.setUser_id(it.bind_user_info.user_id)
                    bindUserInfo.setUser_key(it.bind_user_info.user_key)
                    loginResult.setBind_user_info(bindUserInfo)
                    loginResult.setCredential(it.credential)
                    saveAndGetInfo(loginResult)
                } else {
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this)
                        mDialog?.apply {
                            customView(R.layout.dialog_login, noVerticalPadding = true)
                            cancelable(false)
                            cornerRadius(5f)
                        }
                    }
                    val cancelTv = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                        .setOnClickListener(BindLoginClick(this, it))
                    cancelTv.setOnClickListener(BindSaveClick(this, it))
                    mDialog!!.show()
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "")
            }
        })
        // Always dismisses progress. On success it saves the channel to AppPrefs and AppConfig and
        // stores the user info.
        mLoginModel.userInfoResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()

            if (it.code == 200) {
                AppPrefs().setLogin(mLoginChannel)
                AppConfig.setLoginChannel(mLoginChannel)
                LogUtils.logError("$mLoginChannel")
                userInfoBean.result = it.result

                // A QQ login, or constrainLogin, sets result code 1 and calls onResume directly.
                // Any other login, including phone-number login with loginType still 0, opens
                // RechargeActivity.
                if( loginType == 1 || constrainLogin){//QQ登录或强制登录时返回结果
                    setResult(1)
                    onResume()
                }else{
                    startActivity(Intent(this, RechargeActivity::class.java))
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "")
            }
        })
        // A successful code result leads to fetching user info. A failure shows the server error.
        mLoginModel.codeResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200)
                mLoginModel.getUserInfo()
            else {
                LogUtils.showMainThreadToast(it.error ?: "")
            }
        })
    }

    /**
     * Read only in the userInfoResult observer, where it takes the same path as a QQ login.
     */
    private var constrainLogin = false

    /**
     * Saves the bound user key and id to AppConfig and AppPrefs. It then hands the key to
     * HttpProvider so the getUserInfo request that follows carries it. The !! operators throw if
     * bind_user_info or either field is null.
     */
    fun saveAndGetInfo(it: LoginResultBean) {
        AppConfig.setUserKey(it.bind_user_info!!.user_key!!)
        AppConfig.setUserId(it.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(it.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(it.bind_user_info!!.user_id!!)
        LogUtils.logDebug("${AppConfig.getUserKey()}")
        LogUtils.logDebug("${AppConfig.getUserId()}")
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }

    private fun qqLogin() {
        // The Tencent instance is created once with this app's file provider authority, and
        // permission is marked as granted before any login.
        if (null == mTencent) {
            mTencent = Tencent.createInstance(
                "",
                this, "com.cymezo.zuimeiphoto.fileprovider"
            )
            Tencent.setIsPermissionGranted(true)
        }

        // If the session is already valid, no login starts and qqListerner is not called, so no
        // user-info request follows.
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", qqListerner)
            Log.d("QQLoginstep1", "")
        }
    }

    /**
     * 微信登录
     * */
    private fun wechatLogin() {
        // Unregisters any earlier receiver first, so repeated taps leave only one receiver.
        // Without this, one response could trigger more than one wechatLogin request.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            wechatPayReceiver!!, IntentFilter("1")
        )
        // The WeChat API object is created and registered once, then reused for later requests.
        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(this, "")
            mWX!!.registerApp("")
        }
        // Sends an authorization request with scope snsapi_userinfo and a fixed state. The
        // response is handled by WechatPayReceiver on the action registered above.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login_yicun"
        mWX!!.sendReq(req)
    }

    /**
     * Returns true for every key, so all keys are consumed here. Only back does something, through
     * onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }

    private var mWX: IWXAPI? = null

    /**
     * Reads code and errCode, with -2 as the default when errCode is absent. Denial and cancel
     * show toasts. ERR_OK shows progress, sends the code to LoginViewModel.wechatLogin and resets
     * the channel. Any other errCode is ignored.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            val errCode = intent.getIntExtra("errCode", -2)
            LogUtils.logError("wx::onReceive::code${code}")
            LogUtils.logError("wx::onReceive::errCode${errCode}")
            when (errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    LogUtils.showInfoToast("拒绝了微信授权")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    LogUtils.showInfoToast("取消了微信授权")
                }
                BaseResp.ErrCode.ERR_OK -> {
                    ProgressDialogHelper.showProgressWithTip(this@WeddingPreviewActivity, "")
                    // code.toString() turns a missing code into the text "null", which is still
                    // sent to the server.
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = ""
                }
            }
        }
    }
}
