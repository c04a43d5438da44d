/*
 * Lets the user pick a photo, rotates it upright and shrinks it, uploads it, and has the server
 * resize it into a KB range. It then opens payment for the resulting order. The same screen also
 * runs one-tap phone-number, WeChat and QQ login. loadPath turns a chosen file into bytes through
 * dealBitmap and loadLocalImage. The size dialog's callback uploads those bytes once, keeps the
 * returned key in originKey, and sends resize requests with the bounds in currentList. All login
 * routes feed LoginViewModel, whose observers share mDialog, mLoginChannel and loginType and end
 * in getUserInfo; initUI must register every observer before any request is made.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.FilesizeBean
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.ResizeResult
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.EventTracker
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.ReSetSizeDialog
import com.cymezo.idPhotoVerify.viewmodel.CropViewModel
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject
import org.koin.java.KoinJavaComponent

class ReSizeActivity : BaseActivity() {

    /**
     * Path of the image currently previewed; only loadLocalImage sets it, and it is used there to
     * read the source file's size.
     */
    private var mPath: String = ""

    /**
     * Login route picked on the auth page: 0 after the WeChat button, 1 after the QQ button.
     * userInfoResult reads it to choose between opening RechargeActivity and setting result 1.
     * Phone-number login leaves it unchanged.
     */
    private var loginType: Int = 0

    /**
     * Inserted into the album permission text in showAlbumAskDialog.
     */
    private var TEXT: String = "证件照"

    /**
     * Both SDK handles are created the first time wechatLogin or qqLogin runs and are reused
     * afterwards.
     */
    private var mWX: IWXAPI? = null
    private var mTencent: Tencent? = null

    /**
     * Channel tag recorded by the login route that last got a response. userInfoResult stores it
     * in AppPrefs and AppConfig, so it has to be set before the user info arrives.
     */
    private var mLoginChannel: String = ""

    /**
     * Replaced on every aliPhoneNumberAuth call; the other-login buttons pass it to recycle to
     * close the auth page.
     */
    var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Mirrors the auth page's agreement checkbox. Each aliPhoneNumberAuth call resets it to false,
     * and the 700003 click event updates it. The WeChat and QQ buttons refuse to proceed while it
     * is false.
     */
    private var aliPhoneNumberCheckedAgreement = false

    /**
     * Built on Dispatchers.Unconfined, so the launch in onTokenSuccess runs phoneNumberLogin at
     * once on the callback's thread. recycle cancels the scope and sets it to null, so later
     * launches are skipped.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null

    /**
     * The hint view built by aliPhoneNumberAuthHintPhoneView, kept so the checkbox event can show
     * or hide it.
     */
    private var hintTextView: TextView? = null

    /**
     * Created on first access through the InjectorUtil factory; initLogin observes its LiveData.
     */
    val mLoginModel: LoginViewModel by lazy {
        ViewModelProviders
            .of(this, InjectorUtil.getLoginVMFactory())
            .get(LoginViewModel::class.java)
    }

    /**
     * Supplies upCrop, reSetSize and the upResponse, resize and resizeOrder LiveData observed in
     * initUI.
     */
    val mModel: CropViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getCropVMFactory())[CropViewModel::class.java]
    }

    /**
     * Shared user info injected through Koin; userInfoResult writes the fetched result into it.
     */
    val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)


    /**
     * Size dialog whose sizeAction callback starts the upload or the resize request.
     */
    var mPreviewDialog: ReSetSizeDialog? = null

    /**
     * Encoded bytes of the image after dealBitmap has rotated and scaled it. upCrop uploads them
     * only while originKey is null.
     */
    var originBitmap: ByteArray? = null

    /**
     * Key returned by the upload. Once set, later size changes reuse it instead of uploading
     * again; dealBitmap clears it whenever a new image is chosen.
     */
    private var originKey: String? = null

    /**
     * Size in KB of the chosen source file, shown under the preview.
     */
    private var originalSize = 0

    /**
     * Holds exactly two entries after each size request: the lower and the upper bound in bytes,
     * either of which may be null. It is sent inside FilesizeBean.
     */
    private val currentList: ArrayList<Int?> = ArrayList()


    /**
     * At most one receiver is registered at a time: wechatLogin unregisters the old one first, and
     * onDestroy unregisters the last one.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null


    /**
     * Last successful resize response, stored by the resize observer.
     */
    var resizeResult: ResizeResult? = null
    /**
     * Callback handed to BitmapUtils.selectPhotos by both upload entries.
     */
    val mselectCallBack = ReSizeActivityMselectCallBack(this)


    /**
     * Starts one-tap phone-number login. It shows a progress dialog, builds the helper with a
     * token listener, replaces the custom views, applies the page config, and finally calls
     * checkEnvAvailable(2). Results come back through the listener: a ready environment leads to
     * getLoginToken, a token leads to phoneNumberLogin, and any other code opens LoginActivity.
     */
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        ProgressDialogHelper.showProgressWithTip(this, "")

        aliPhoneNumberCheckedAgreement = false
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.Unconfined)
        authHelper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            //失败
            override fun onTokenFailed(s: String?) {
                // The progress dialog closes on every failure, and a null message does nothing
                // more. For code 700000 only the auth page is closed; every other code falls back
                // to LoginActivity.
                ProgressDialogHelper.dismiss()
                s?.let {
                    val jsonObject = JSONObject(s)
                    val code = jsonObject.optString("code")
                    if (TextUtils.equals(code, "700000")) {
                        authHelper?.quitLoginPage()
                    } else {
                        changeToNormalLogin()
                    }
                }

            }

            //成功
            override fun onTokenSuccess(s: String?) {
                // A null message is ignored and leaves the progress dialog showing.
                s?.also {
                    val jsonObject = JSONObject(s)
                    val code = jsonObject.optString("code")
                    when (code) {
                        "600000" -> {                                        //获取token成功
                            ProgressDialogHelper.dismiss()
                            val token = jsonObject.optString("token")                 //获取到的Token
                            // An empty token is dropped without any message.
                            if (token.isNotEmpty())
                                aliPhoneNumberAuthCoroutineScope?.launch {
                                    phoneNumberLogin(token)                           //进行一键登录
                                }
                        }
                        "600001" -> {                                        //唤起授权页成功
                            ProgressDialogHelper.dismiss()
                        }
                        "600024" -> {                                        //环境检查通过后获取登录token
                            // Second step of the handshake: the token request reports back through
                            // this same listener, with a timeout argument of 5000.
                            authHelper?.getLoginToken(this@ReSizeActivity, 5000)
                        }
                        else -> {
                            ProgressDialogHelper.dismiss()
                            changeToNormalLogin()
                        }
                    }
                }


            }
        })

        // Clears views registered by an earlier call, so the three added below are not stacked
        // when the flow runs again.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()

        val with = AndroidUtils.getColor(this, R.color.colorPrimaryDark)
        // All three custom views go into the page body. Each one places itself by its own top
        // margin: 436 dp here, 296 dp for the SMS link and 368 dp for the hint.
        authHelper?.addAuthRegistViewConfig("other_login", AuthRegisterViewConfig.Builder()
            .setView(
                aliPhoneNumberAuthOtherLoginTypeView(
                    this
                )
            )
            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY).build())
        authHelper?.addAuthRegistViewConfig("other_phone", AuthRegisterViewConfig.Builder()
            .setView(
                aliPhoneNumberAuthChangePhoneView(
                    this
                )
            )
            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY).build())
        authHelper?.addAuthRegistViewConfig("hint", AuthRegisterViewConfig.Builder()
            .setView(
                aliPhoneNumberAuthHintPhoneView(
                    this
                )
            )
            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY).build())


        // Only Android 8.0 (API 26) gets SCREEN_ORIENTATION_BEHIND; every other version uses
        // sensor portrait.
        val screenOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        else
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        //添加授权页配置
        val seekGoneHint = true
        val numberOffsetY = 180
        val number_size = 24
        val logBtnBackground = "empty_order_bg"
        val logBtnText = "本机号码一键登录"
        val logBtnTextSize = 14
        // Passed to setPrivacyState below, so the agreement checkbox starts unchecked. This
        // matches the reset of aliPhoneNumberCheckedAgreement, and the hint view starts visible.
        val isShowPrivacy = false
        val channel = "xiaomi"
        authHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setPageBackgroundPath("login_dialog_bg")
                .setScreenOrientation(screenOrientation)
                .setLogoImgPath("ic_login_top")
                .setLogoOffsetY(90)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                .setNavHidden(false)
                .setSloganHidden(true)
                .setStatusBarHidden(false)
                .setStatusBarColor(
                    AndroidUtils.getColor(
                        this,
                        R.color.white
                    )!!
                )
                .setLightColor(true)
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextSizeDp(17)
                .setWebNavTextColor(Color.BLACK)
                .setNavColor(
                    AndroidUtils.getColor(
                        this,
                        R.color.transparent
                    )!!
                )
                .setNavText("")
                .setNavReturnImgDrawable(
                    AndroidUtils.getDrawable(
                        this,
                        R.mipmap.icon_close
                    )
                )
                .setNavReturnImgWidth(24)
                .setNavReturnImgHeight(24)
                .setNumberColor(Color.parseColor("#181818"))
                .setNumberSizeDp(number_size)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumFieldOffsetY(numberOffsetY)
                .setLogBtnText(logBtnText)
                .setLogBtnTextSizeDp(logBtnTextSize)
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath(logBtnBackground)
                .setLogBtnWidth(-1)
                .setLogBtnOffsetY(225)
                .setSloganHidden(seekGoneHint)
                .setSwitchAccHidden(true)



                .setAppPrivacyOne(
                    "《隐私协议》",
                    if (channel == "huawei" || channel == "sougou")
                        "https://agreement.example/agreement.html?mark=668f2bd8e438e8bf74d67340f&key=demo-app-beta"
                    else
                        "https://agreement.example/agreement.html?mark=668f2bd8e438e8bf74d67340f&key=demo-app-alpha"

                )

                .setAppPrivacyTwo(
                    "《用户协议》",
                    if (channel == "huawei" || channel == "sougou")
                        "https://agreement.example/agreement.html?mark=2b34ccfa247a4a8c97e164a1b&key=demo-app-beta-co"
                    else
                        "https://agreement.example/agreement.html?mark=2b34ccfa247a4a8c97e164a1b&key=demo-app-alpha"
                )

                .setPrivacyConectTexts(arrayOf("、 ", "及"))
                .setAppPrivacyColor(Color.parseColor("#958DEE"), Color.parseColor("#FF7BAC"))
                .setPrivacyTextSize(12)
                .setUncheckedImgDrawable(
                    AndroidUtils.getDrawable(
                        this,
                        R.mipmap.checkbox2
                    )
                )
                .setCheckedImgDrawable(
                    AndroidUtils.getDrawable(
                        this,
                        R.mipmap.checkbox1
                    )
                )
                .setPrivacyOffsetX(0)
                .setPrivacyOffsetY(323)
                .setPrivacyState(isShowPrivacy)
                .setProtocolLayoutGravity(Gravity.LEFT)
                .setPrivacyMargin(32)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.LEFT)
                .create()
        )

        // Only the checkbox event is handled; every other UI code falls into the empty branch.
        authHelper?.setUIClickListener { code, context, jsonObj ->

            when (code) {
                "700003" -> {     //协议勾选框状态变化
                    try {
                        aliPhoneNumberCheckedAgreement = JSONObject(jsonObj).getBoolean("isChecked")
                        // The hint is visible exactly while the box is unchecked.
                        hintTextView?.visibility =
                            if (!aliPhoneNumberCheckedAgreement) View.VISIBLE else View.GONE
                    } catch (e: Exception) {
                        // 解析失败时保持当前状态
                    }
                }
                else -> {
                }
            }
        }

        // SDK info is set before checkEnvAvailable, which starts the callback chain handled by the
        // token listener.
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        authHelper?.checkEnvAvailable(2)
    }

    /**
     * Builds the bold SMS-code link, centred 296 dp from the top; tapping it leaves one-tap login
     * for LoginActivity.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        return TextView(activity).apply {
            text = "短信验证码登录"
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.parseColor("#C3C5E7"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DisplayHelper(activity).dp2px(296)
                addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            }
            setOnClickListener {
                changeToNormalLogin()
            }
        }
    }

    /**
     * Fallback for the failure paths of one-tap login and for the SMS link. It starts
     * LoginActivity with extra from=main and does not finish this activity.
     */
    fun changeToNormalLogin() {

        Log.d("MineFragment", "跳转登陆页面")
        startActivity(Intent(this, LoginActivity::class.java).apply {
            putExtra("from", "main")
        })


    }


    /**
     * Builds the agreement reminder, 368 dp down and 44 dp in. It also stores itself in
     * hintTextView so the checkbox event can toggle it.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        return TextView(activity).apply {
            text = "请先阅读并同意协议"
            setTextColor(Color.parseColor("#ffffff"))
            setBackgroundResource(R.drawable.bg_ff78ac_8)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setPadding(
                DisplayHelper(activity).dp2px(11),
                DisplayHelper(activity).dp2px(6),
                DisplayHelper(activity).dp2px(11),
                DisplayHelper(activity).dp2px(6)
            )
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DisplayHelper(activity).dp2px(368)
                leftMargin = DisplayHelper(activity).dp2px(44)
                addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            }

            hintTextView = this
        }
    }

    /**
     * Inflates the other-login row at 436 dp. Button ids are looked up in
     * com.cymezo.zuimeiphoto.R; if findViewById returns null, that button is simply left unwired.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        return View.inflate(activity, R.layout.other_login_style, null).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DisplayHelper(activity).dp2px(436)
                addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            }

            findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)?.apply {
                setOnClickListener {
                    // WeChat needs the app installed (checked on IDApplication.wxApi) and the
                    // agreement ticked. Only then is loginType set, the auth request sent and the
                    // auth page closed through recycle.
                    if (IDApplication.wxApi.isWXAppInstalled) {
                        if (aliPhoneNumberCheckedAgreement) {
                            loginType = 0
                            wechatLogin()
                            recycle(authHelper)
                        } else {
                            LogUtils.showInfoToast("请先阅读并同意协议")
                        }
                    } else LogUtils.showInfoToast("请先安装微信")
                }
            }

            findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)?.apply {
                setOnClickListener {
                    // QQ has no install check here; only the agreement flag gates it.
                    if (aliPhoneNumberCheckedAgreement) {
                        loginType = 1
                        qqLogin()
                        recycle(authHelper)
                    } else {
                        LogUtils.showInfoToast("请先阅读并同意协议")
                    }

                }
            }
        }
    }

    /**
     * Registers a local receiver for the auth result before sending the request, then sends a
     * SendAuth request with scope snsapi_userinfo through the lazily created IWXAPI.
     */
    private fun wechatLogin() {
        // Removing the previous receiver first keeps repeated taps from stacking receivers that
        // would each start a login.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver!!, IntentFilter("1")
        )

        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            mWX!!.registerApp("YOUR_WECHAT_APP_ID")
        }
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "wechat_login_yicun"
        }
        mWX!!.sendReq(req)
    }

    /**
     * Reads the WeChat outcome from the extras code and errCode, and a missing errCode counts as
     * user cancel. errCode 0 starts the server login with the code and marks the channel WX.
     * Cancel and denial only show a toast, and any other errCode is ignored.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            val errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)
            LogUtils.logError("sfy::onReceive::code$code")
            LogUtils.logError("sfy::onReceive::errCode$errCode")
            when (errCode) {
                0 -> {
                    ProgressDialogHelper.showProgressWithTip(
                        this@ReSizeActivity, "正在登录..."
                    )
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = "WX"
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> LogUtils.showInfoToast("取消了微信授权")
                BaseResp.ErrCode.ERR_AUTH_DENIED -> LogUtils.showInfoToast("拒绝了微信授权")
            }
        }
    }

    /**
     * The Tencent instance and the permission flag are set only once. login starts only when there
     * is no valid session, so with a valid session this call does nothing.
     */
    private fun qqLogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(
                "YOUR_QQ_APP_ID", this, "com.cymezo.zuimeiphoto.fileprovider"
            )
            Tencent.setIsPermissionGranted(true)
        }

        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", qqListerner)
            Log.d("QQLoginstep1", "进入授权页")
        }
    }


    /**
     * Callback for Tencent.login. onComplete expects a JSONObject that carries openid and
     * access_token; any other type, or a missing key, throws from the cast or from getString.
     */
    private val qqListerner = object : IUiListener {

        override fun onComplete(p0: Any?) {
            ProgressDialogHelper.showProgressWithTip(
                this@ReSizeActivity, "正在登录..."
            )
            val res = p0 as JSONObject
            val open_id = res.getString("openid")
            val access_token = res.getString("access_token")
            LogUtils.logError("sssss::::$open_id")
            mLoginModel.qqLogin(open_id, access_token)
            mLoginChannel = "QQ"

        }

        override fun onCancel() {
            LogUtils.logError("sss:取消了")
            LogUtils.showInfoToast("取消了QQ授权")

        }

        // Warnings are ignored.
        override fun onWarning(p0: Int) {
        }

        override fun onError(p0: UiError?) {
            LogUtils.logError("sss:失败了")
            LogUtils.showMainThreadToast("QQ授权出错！")

        }
    }

    /**
     * Single login confirmation dialog shared by the three result observers. It is created on
     * first need and then reused, and each observer re-binds both buttons before showing it, so
     * the listeners always match the latest result.
     */
    var mDialog: MaterialDialog? = null

    /**
     * Wires the LoginViewModel results. A login or bind result either shows the confirmation
     * dialog, when a credential comes back, or goes straight to saveAndGetInfo. Every success path
     * ends in getUserInfo, and userInfoResult completes the login by storing the channel and the
     * user data.
     */
    private fun initLogin() {
        mLoginModel.bindResult.observe(this) {
            if (it.code == 200) {
                ProgressDialogHelper.showProgressWithTip(
                    this, "正在获取用户信息..."
                )

                // Overwrites any channel set by WeChat or QQ, so a successful bind result is
                // always recorded as LOGIN_SHANYAN.
                mLoginChannel = "LOGIN_SHANYAN"

                if (it.credential != null) {
                    if (mDialog == null) {

                        mDialog =
                            MaterialDialog(this)
                                .customView(
                                    R.layout.dialog_login,
                                    noVerticalPadding = true
                                )

                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5f)

                    }
                    val view = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                        .setOnClickListener(BindSureListener(this,it))
                    view.setOnClickListener(BindCancelListener(it,this))
                    mDialog!!.show()
                } else {
                    // Without a credential, the bound account's id and key are copied into a fresh
                    // LoginResultBean so saveAndGetInfo can store them.
                    val info = LoginResultBean()
                    val user = LoginResultBean.BindUserInfoBean()

                    user.user_id = it.bind_user_info.user_id
                    user.user_key = it.bind_user_info.user_key
                    info.bind_user_info = user
                    info.credential = it.credential

                    saveAndGetInfo(info)
                }

            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        }

        mLoginModel.loginResult.observe(this) {
            if (it.code == 200) {
                if (it.credential != null) {
                    if (mDialog == null) {

                        mDialog =
                            MaterialDialog(this)
                                .customView(
                                    R.layout.dialog_login,
                                    noVerticalPadding = true
                                )

                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5f)

                    }
                    val view = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                        .setOnClickListener(ResultSureListener(this,it))
                    view.setOnClickListener(ResultCancelListener(this,it))
                    mDialog!!.show()
                } else {
                    saveAndGetInfo(it)
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        }

        mLoginModel.retryLoginResult.observe(this) {
            ProgressDialogHelper.dismiss()

            // Code 447 skips the dialog and credential handling and fetches user info directly.
            if (it.code == 447){

                ProgressDialogHelper.showProgressWithTip(
                    this, "正在获取用户信息..."
                )
                mLoginModel.getUserInfo()
            }else if (it.code == 200) {


                if (it.credential != null) {
                    if (mDialog == null) {

                        mDialog =
                            MaterialDialog(this)
                                .customView(
                                    R.layout.dialog_login,
                                    noVerticalPadding = true
                                )

                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5f)

                    }
                    val view = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                        .setOnClickListener(ErrorSureListener(this,it))
                    view.setOnClickListener(ErrorCancelListener(this,it))

                    mDialog!!.show()
                } else {
                    saveAndGetInfo(it)
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        }

        // Final step of every login path. On 200 it stores the channel and publishes the user
        // info. A non-QQ login then opens RechargeActivity unless constrainLogin is set, while a
        // QQ login sets result 1.
        mLoginModel.userInfoResult.observe(this) {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {

                AppPrefs().setLogin(mLoginChannel)
                AppConfig.setLoginChannel(mLoginChannel)
                LogUtils.logError("sssss===" + mLoginChannel)
                userInfoBean.result = it.result

                if (loginType != 1) {


                    if (!constrainLogin) {
                        startActivity(
                            Intent(
                                this@ReSizeActivity,
                                RechargeActivity::class.java
                            )
                        )
                    } else {
                        setResult(1)
                        onResume()
                    }
                } else {
                    setResult(1)
                    onResume()
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        }

        // 关联新账号
        mLoginModel.codeResult.observe(this) {
            ProgressDialogHelper.dismiss()

            // Only 200 counts as success; any other code shows the server error or the default
            // text.
            val isSuccess = when (it.code) {
                200 -> true
                else -> false
            }

            // On success the newly linked account's info is fetched.
            if (isSuccess) {
                mLoginModel.getUserInfo()
            } else if (!isSuccess) {
                LogUtils.showMainThreadToast(it.error ?: "关联新账号出错，请重试！")
            }
        }
    }

    /**
     * Requires bind_user_info with non-null user_key and user_id, because the !! calls throw
     * otherwise. It stores both values in AppConfig and AppPrefs, hands the key to HttpProvider,
     * and only then requests user info; the userInfoResult observer receives that result.
     */
    fun saveAndGetInfo(response: LoginResultBean) {
        AppConfig.setUserKey(response.bind_user_info!!.user_key!!)
        AppConfig.setUserId(response.bind_user_info!!.user_id!!)

        AppPrefs().setUserId(response.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(response.bind_user_info!!.user_id!!)

        LogUtils.logDebug("登录中userKey====${AppConfig.getUserKey()}")
        LogUtils.logDebug("登录中userID====${AppConfig.getUserId()}")

        HttpProvider.instance.setUserKey(AppConfig.getUserKey())

        // 获取用户信息
        mLoginModel.getUserInfo()
    }


    /**
     * Wires the upload area, the re-add link, submit and save. Both upload entries open the photo
     * picker when the image permission for the running version is granted, and otherwise show the
     * album permission dialog.
     */
    override fun initEvent() {
        // Above API 32 (Android 13 and later) the check is READ_MEDIA_IMAGES; older versions check
        // READ_EXTERNAL_STORAGE.
        if (ContextCompat.checkSelfPermission(
                this,
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
                    Manifest.permission.READ_MEDIA_IMAGES
                else
                    Manifest.permission.READ_EXTERNAL_STORAGE
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            BitmapUtils.openPhotoSettings(this)
        }

        var imgLayout: LinearLayout = findViewById<LinearLayout>(R.id.ll_add)

        // Upload-area clicks are tracked before the permission check; the re-add link below runs
        // the same check without tracking.
        imgLayout.setOnNoMultiClick {
            AnalyticsTracker.trackPageEvent("修改尺寸页点击上传")
            EventTracker.trackEvent("036")
            setAction {
                if (ContextCompat.checkSelfPermission(
                        this@ReSizeActivity,
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
                            Manifest.permission.READ_MEDIA_IMAGES
                        else
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    BitmapUtils.selectPhotos(this@ReSizeActivity, mselectCallBack)
                } else {
                    showAlbumAskDialog()
                }
            }
        }

        var tvReAdd: TextView = findViewById(R.id.tv_readd)

        tvReAdd.setOnNoMultiClick {
            setAction {
                if (ContextCompat.checkSelfPermission(
                        this@ReSizeActivity,
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
                            Manifest.permission.READ_MEDIA_IMAGES
                        else
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    BitmapUtils.selectPhotos(this@ReSizeActivity, mselectCallBack)
                } else {
                    showAlbumAskDialog()
                }
            }
        }

        var submit: TextView = findViewById(R.id.submit)
        // Submit and save both hand a listener built with this activity to setAction.
        submit.setOnNoMultiClick {
            setAction(ModifySizeClickListener(this@ReSizeActivity))
        }
        findViewById<TextView>(R.id.tv_save).setOnNoMultiClick {
            setAction(OrderClickListener(this@ReSizeActivity))
        }
    }

    override fun initStatus() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.colorPrimary).init()
    }

    /**
     * Registers the size dialog callback and the three CropViewModel observers, then calls
     * initLogin. For the first request on a new image, sizeAction uploads originBitmap and the
     * upResponse observer sends the resize; later requests resize directly with originKey.
     */
    override fun initUI() {
        AnalyticsTracker.trackPageEvent("修改尺寸页")
        EventTracker.trackEvent("035")

        mPreviewDialog = ReSetSizeDialog.getInstance()

        // Bounds arrive in KB and are stored in bytes: min 20 and max 50 become 20480 and 51200,
        // and a null bound stays null. Clearing first keeps exactly this request's two values in
        // the list.
        mPreviewDialog?.sizeAction = { min, max ->
            currentList.clear()
            currentList.add(min?.times(1024))
            currentList.add(max?.times(1024))
            ProgressDialogHelper.showProgressWithLifecycle(this)
            if (originBitmap != null && originKey == null) {
                mModel.upCrop(originBitmap!!)
            } else if (originKey != null) {
                val reszie = FilesizeBean(currentList, originKey!!, true)
                val json = Gson().toJson(reszie)

                val param = "application/json; charset=utf-8".toMediaTypeOrNull()
                val body = json.toRequestBody(param)
                mModel.reSetSize(body)

            }
        }

        // An empty key means the upload failed, so a toast shows and the progress closes. On
        // success, the currentList filled by the triggering sizeAction is reused for the resize
        // body.
        mModel.upResponse.observe(this) { s: String ->
            if (s.isNotEmpty()) {
                // 保存原图Key
                originKey = s

                val reszie = FilesizeBean(currentList, s, true)

                val json = Gson().toJson(reszie)
                val param = "application/json; charset=utf-8".toMediaTypeOrNull()

                val body = json.toRequestBody(param)
                mModel.reSetSize(body)

            } else {
                LogUtils.showMainThreadToast("图片上传出错，请重试！")
                ProgressDialogHelper.dismiss()
            }
        }

        // The progress closes on every response, and success needs both code 200 and a non-null
        // result. The label then shows file_bytes as it is, without the "Kb" suffix used for the
        // original size.
        mModel.resize.observe(this) {
            ProgressDialogHelper.dismiss()
            if (it.result != null && it.code == 200) {


                resizeResult = it

                findViewById<TextView>(R.id.txtFile).text = "修改后文件大小"

                findViewById<TextView>(R.id.txtKB).text = resizeResult?.result!!.file_bytes.toString()

            } else {
                ToastUtils.showLong(it.error)
            }
        }

        // On 200, hands the fee, the order id and the fixed tags fromWhere=newkb and pay_type to
        // PaymentActivity.
        mModel.resizeOrder.observe(this,  {
            ProgressDialogHelper.dismiss()
            if (it != null && it.code == 200) {

                val intent = Intent(this, PaymentActivity::class.java)
                intent.putExtra("fee", it.pay_fee)
                intent.putExtra("orderId", it.order_id)
                intent.putExtra("fromWhere", "newkb")
                intent.putExtra("pay_type", "修改KB订单详情页继续支付")
                startActivity(intent)
            } else ToastUtils.showLong(it.error)
        })

        initLogin()
    }



    override fun getView(): Int {
        return R.layout.activity_re_size
    }

    /**
     * Shows the preview area and the re-add link and hides the upload area. The size is read from
     * the source file at path, not from bs, so the label shows the original size. Glide decodes bs
     * asynchronously, and the label is written together with the bitmap.
     */
    private fun loadLocalImage(bs: ByteArray, path: String) {
        mPath = path
        findViewById<LinearLayout>(R.id.ll_preview).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_readd).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_add).visibility = View.GONE

        originalSize = ImageFileUtils.getFileSizeKb(mPath).toInt()

        Glide.with(this)
            .asBitmap()
            .load(bs)
            .dontAnimate()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    imageInfo: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    findViewById<ImageView>(R.id.iv_image).setImageBitmap(imageInfo)
                    findViewById<TextView>(R.id.txtKB).text = originalSize.toString() + "Kb"
                }
            })
    }

    /**
     * Handles a chosen file path. It rejects, with a toast and no state change, an empty path, a
     * file over 8 MiB, a file whose bytes cannot be read, or one BitmapFactory cannot decode.
     * Otherwise it passes the bitmap and its EXIF rotation to dealBitmap.
     */
    fun loadPath(path: String) {
        LogUtils.logDebug("onActivityResult: $path")
        if (TextUtils.isEmpty(path)) {
            LogUtils.showInfoToast("找不到图片路径或已删除！")
            return
        }

        val file = File(path)

        // 8 × 1024 × 1024 = 8,388,608 bytes; the test is strictly greater, so a file of exactly
        // that size is accepted.
        if (file.length() > 8 * 1024 * 1024) {
            LogUtils.showInfoToast("图片文件过大，无法进行正常检测，请选择其他图片!")
            return
        }

        if (ImageFileUtils.readFileBytes(file.absolutePath) == null) {
            LogUtils.showInfoToast("选择的文件为空文件，请重新选择")
            return
        }

        val bitmap = BitmapFactory.decodeFile(path) ?: run { LogUtils.showInfoToast("图片出错，请重新选择！"); return }

        dealBitmap(bitmap, ImageFileUtils.readExifRotation(path), path)
    }

    // 按旋转角度转正，并把长边缩到不超过 2500 像素
    private fun dealBitmap(bitmap: Bitmap, rotation: Int, path: String) {
        val matrix = Matrix()
        // Rotation is set first, and the scale below is post-multiplied, so it acts on the rotated
        // image.
        if (rotation != 0) matrix.setRotate(rotation.toFloat())

        val width = bitmap.width
        val height = bitmap.height

        val MAX_LENGTH = 2500

        // Example: for 4000×3000, width is larger, so ratioWidth is 2500 and ratioHeight is
        // 3000×2500/4000 = 1875, a scale of 0.625 on both axes. Integer division truncates, so the
        // two factors can differ slightly. An image with neither side above 2500 is only rotated.
        if (width > MAX_LENGTH || height > MAX_LENGTH) {
            val ratioWidth: Int
            val ratioHeight: Int

            if (height > width) {
                ratioWidth = width * MAX_LENGTH / height
                ratioHeight = MAX_LENGTH
            } else {
                ratioWidth = MAX_LENGTH
                ratioHeight = height * MAX_LENGTH / width
            }

            matrix.postScale(ratioWidth.toFloat() / width, ratioHeight.toFloat() / height)
        }

        try {
            // Filtering is enabled for the transform. Any exception here finishes the activity and
            // shows a toast.
            val outBitmap = Bitmap.createBitmap(
                bitmap,
                0, 0, bitmap.width, bitmap.height, matrix, true
            )

            val bytes = ImageFileUtils.bitmapToBytes(outBitmap, 1, 100)
            // A new image replaces the bytes and clears originKey, so the next size request
            // uploads it again.
            originBitmap = bytes
            originKey = null
            loadLocalImage(bytes, path)

        } catch (e: Exception) {
            finish()
            LogUtils.showMainThreadToast("图片出错，请重新选择！")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Opens this app's system details page through a package: URI, where the user can grant the
     * album permission; FLAG_ACTIVITY_NEW_TASK starts it in a new task.
     */
    fun go2System() {
        val packageURI: Uri = Uri.fromParts("package", packageName, null)

        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = packageURI
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }


    /**
     * Unregisters the WeChat receiver so it does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        wechatPayReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            wechatPayReceiver = null
        }
    }

    /**
     * Builds a new non-cancellable PermissionAskDialog on each call, tagged permissionAlbumAsk.
     * Through AlbumAskListener, its go button leads to go2System.
     */
    fun showAlbumAskDialog() {

        val permissionDialog = PermissionAskDialog()
        if (!permissionDialog.isAdded && !permissionDialog.isVisible && !permissionDialog.isRemoving) {
            permissionDialog.isCancelable = false
            permissionDialog.setPermissionText("是否允许使用相册权限")
            permissionDialog.setContentText("用户使用相册原图制作${TEXT}。请前往\"设置\"自行打开权限。")
            permissionDialog.setOnPermissionDialogListerner(
                AlbumAskListener(
                    permissionDialog,
                    this
                )
            )
            permissionDialog.show(supportFragmentManager, "permissionAlbumAsk")
        }
    }


    /**
     * Confirm button for a bind result that has a credential: it logs in with bind_code, closes
     * the dialog and shows progress; the next step arrives through the view model's observers.
     */
    inner class BindSureListener(private val context: Context, val it: BindResult) :
        View.OnClickListener {
        override fun onClick(p0: View?) {
            // A present credential is kept as the login token.
            if (it.credential != null) {
                AppConfig.credential = it.credential!!
            }

            mLoginModel.loginWithCredential(it.bind_code)

            mDialog?.dismiss()

            ProgressDialogHelper.showProgressWithTip(
                this@ReSizeActivity, "正在获取用户信息..."
            )
        }
    }

    /**
     * When true, a successful non-QQ login sets result 1 instead of opening RechargeActivity. The
     * shown code only reads it.
     */
    var constrainLogin = false

    /**
     * Cancel button for a bind result. It makes the same loginWithCredential(bind_code) call as
     * confirm, but the credential it stores is bind_credential rather than credential.
     */
    inner class BindCancelListener(private val it: BindResult,val con:Context) : View.OnClickListener {
        override fun onClick(p0: View?) {
            val info = LoginResultBean()
            val user = LoginResultBean.BindUserInfoBean()

            user.user_id = it.bind_user_info.user_id
            user.user_key = it.bind_user_info.user_key
            info.bind_user_info = user
            info.credential = it.bind_credential

            if (info.credential != null) {

                AppConfig.credential = info.credential!!
            }

            mLoginModel.loginWithCredential(it.bind_code)

            mDialog?.dismiss()

            ProgressDialogHelper.showProgressWithTip(
                this@ReSizeActivity, "正在获取用户信息..."
            )

        }
    }

    /**
     * Confirm button for a login result. With a non-empty credential, it stores the credential and
     * saves the bound user (carrying bind_credential) through saveAndGetInfo, which requests user
     * info; HttpProvider then receives the key again. With a null or empty credential, only the
     * progress shows and the dialog closes.
     */
    inner class ResultSureListener(private val context: Context, val it: LoginResultBean) : View.OnClickListener {
        override fun onClick(p0: View?) {
            val credential = it.credential

            if (credential != null) {
                if (credential.isNotEmpty()) {
                    AppConfig.credential = credential


                    val info = LoginResultBean()
                    val user = LoginResultBean.BindUserInfoBean()
                    user.user_id = it.bind_user_info!!.user_id
                    user.user_key = it.bind_user_info!!.user_key
                    info.bind_user_info = user
                    info.credential = it.bind_credential

                    saveAndGetInfo(info)
                    HttpProvider.instance.setUserKey(AppConfig.getUserKey())
                }
            }

            ProgressDialogHelper.showProgressWithTip(
                this@ReSizeActivity, "正在获取用户信息..."
            )
            mDialog?.dismiss()
        }
    }

    /**
     * Cancel button for a login result: it keeps the current account and fetches user info.
     */
    inner class ResultCancelListener(private val context: Context, val it: LoginResultBean) : View.OnClickListener {
        override fun onClick(p0: View?) {
            ProgressDialogHelper.showProgressWithTip(
                this@ReSizeActivity, "正在获取用户信息..."
            )
            mDialog?.dismiss()
            mLoginModel.getUserInfo()
        }
    }

    /**
     * Same steps as ResultSureListener, bound to retryLoginResult.
     */
    inner class ErrorSureListener(private val context: Context, val it: LoginResultBean) : View.OnClickListener {
        override fun onClick(p0: View?) {
            val credential = it.credential

            if (credential != null) {
                if (credential.isNotEmpty()) {
                    AppConfig.credential = credential



                    val info = LoginResultBean()
                    val user = LoginResultBean.BindUserInfoBean()
                    user.user_id = it.bind_user_info!!.user_id
                    user.user_key = it.bind_user_info!!.user_key
                    info.bind_user_info = user
                    info.credential = it.bind_credential

                    saveAndGetInfo(info)
                    HttpProvider.instance.setUserKey(AppConfig.getUserKey())
                }
            }

            ProgressDialogHelper.showProgressWithTip(
                this@ReSizeActivity, "正在获取用户信息..."
            )
            mDialog?.dismiss()
        }
    }

    /**
     * Same steps as ResultCancelListener, bound to retryLoginResult.
     */
    inner class ErrorCancelListener(private val context: Context, val it: LoginResultBean) : View.OnClickListener {
        override fun onClick(p0: View?) {
            ProgressDialogHelper.showProgressWithTip(
                this@ReSizeActivity, "正在获取用户信息..."
            )
            mDialog?.dismiss()
            mLoginModel.getUserInfo()
        }
    }

    /**
     * Called from the Unconfined launch in onTokenSuccess; the result comes back through
     * mLoginModel's observers.
     */
    fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }

    /**
     * Cancels and drops the one-tap coroutine scope, so a token that arrives later launches
     * nothing. It then hides the SDK loading indicator and closes the auth page. It is called
     * right after the WeChat or QQ request is sent.
     */
    fun recycle(authHelper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        authHelper?.hideLoginLoading()
        authHelper?.quitLoginPage()
    }

    inner class AlbumAskListener(
        private val dialog: PermissionAskDialog,
        private val mContext: Context
    ) : PermissionAskDialog.PermissionDialogListerner {
        /**
         * Closes the dialog and opens the app settings page; cancle only closes the dialog.
         */
        override fun goClick() {
            dialog.dismiss()
            go2System()
        }

        override fun cancle() {
            dialog.dismiss()
        }
    }
}
