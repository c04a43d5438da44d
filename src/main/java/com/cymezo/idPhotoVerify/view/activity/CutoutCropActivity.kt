/*
 * Loads the bitmap held by the injected CropBitmap into a crop view, lets the user pick a crop
 * ratio, and uploads the cropped image. A successful upload starts a chain of CutoutViewModel
 * calls: upload, then serial number, then confirmOrder, which ends by opening PaymentActivity. The
 * same activity can run a login flow: a one-tap phone number auth page with three custom views,
 * plus WeChat and QQ logins started from that page. Every LoginViewModel result that succeeds ends
 * in saveAndGetInfo and then userInfoResult. The shared fields loginType, constrainLogin and
 * mLoginChannel decide what userInfoResult stores and whether it returns a result or opens
 * RechargeActivity.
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
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.isseiaoki.simplecropview.CropImageView
import com.isseiaoki.simplecropview.callback.LoadCallback
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.CropBitmap
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.CutoutViewModel
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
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
import org.koin.java.KoinJavaComponent

/**
 * The deprecation suppression covers calls such as Resources.getDrawable, ViewModelProviders.of
 * and String.toLowerCase used throughout the class.
 */
@Suppress("DEPRECATION")
class CutoutCropActivity : BaseActivity() {

    /**
     * Set to 0 before WeChat login and to 1 before QQ login; a value of 1 makes userInfoResult
     * call setResult(1) instead of opening RechargeActivity.
     */
    private var loginType: Int = 0

    /**
     * Set to true only in the confirmOrderResult branch that forces a login; once true,
     * userInfoResult returns a result instead of opening RechargeActivity.
     */
    private var constrainLogin = false
    /**
     * Reset to false on every aliPhoneNumberAuth call and updated by the auth page click listener;
     * the WeChat and QQ buttons only proceed while it is true.
     */
    private var aliPhoneNumberCheckedAgreement: Boolean = false
    /**
     * Points at the hint view built by aliPhoneNumberAuthHintPhoneView, so the agreement click
     * listener can show or hide it.
     */
    private var hintTextView: TextView? = null
    var authHelper: PhoneNumberAuthHelper? = null
    /**
     * One dialog instance shared by the bindResult, loginResult and retryLoginResult observers;
     * each observer rebinds its buttons before showing it, so the latest observer's handlers are
     * the ones that run.
     */
    var mDialog: MaterialDialog? = null


    /**
     * A new IO scope is created on each aliPhoneNumberAuth call; only recycle cancels and clears
     * it.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null

    /**
     * Kept so wechatLogin can unregister the previous receiver before registering a new one, and
     * so onDestroy can unregister it.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null
    val mModel: CutoutViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getCutoutVMFactory())
                .get(CutoutViewModel::class.java)
    }
    private val mModelPayment: PayViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPayVMFactory())
                .get(PayViewModel::class.java)
    }

    /**
     * Koin supplies this shared holder; its bg bitmap is the image shown for cropping in initUI.
     */
    private val mCropBitmap: CropBitmap by KoinJavaComponent.inject(CropBitmap::class.java)
    override fun getView(): Int {
        return R.layout.activity_cutout_crop
    }

    /**
     * setCompoundDrawables draws a drawable within its own bounds, so each icon gets bounds here
     * before any TextView uses it; the lazy properties return the same instances later, so these
     * bounds stay in effect.
     */
    override fun initEvent() {
        setBounds(iconFree)
        setBounds(iconFreePre)
        setBounds(icon11)
        setBounds(icon11Pre)
        setBounds(icon916)
        setBounds(icon916Pre)
        setBounds(icon169)
        setBounds(icon169Pre)
        setBounds(icon43)
        setBounds(icon43Pre)
        setBounds(icon34)
        setBounds(icon34Pre)


        // Each ratio button resets every button and then highlights itself through changeSelected,
        // passing its crop mode and its highlighted icon.
        findViewById<TextView>(R.id.tv_free).setOnNoMultiClick {
            setAction {
                changeSelected(CropImageView.CropMode.FREE, findViewById(R.id.tv_free), iconFreePre)
            }
        }
        findViewById<TextView>(R.id.tv_1_1).setOnNoMultiClick {
            setAction {
                changeSelected(CropImageView.CropMode.SQUARE, findViewById(R.id.tv_1_1), icon11Pre)
            }
        }
        findViewById<TextView>(R.id.tv_16_9).setOnNoMultiClick {
            setAction {
                changeSelected(CropImageView.CropMode.RATIO_16_9, findViewById(R.id.tv_16_9), icon169Pre)
            }
        }
        findViewById<TextView>(R.id.tv_9_16).setOnNoMultiClick {
            setAction {
                changeSelected(CropImageView.CropMode.RATIO_9_16, findViewById(R.id.tv_9_16), icon916Pre)
            }
        }
        findViewById<TextView>(R.id.tv_4_3).setOnNoMultiClick {
            setAction {
                changeSelected(CropImageView.CropMode.RATIO_4_3, findViewById(R.id.tv_4_3), icon43Pre)
            }
        }
        findViewById<TextView>(R.id.tv_3_4).setOnNoMultiClick {
            setAction {
                changeSelected(CropImageView.CropMode.RATIO_3_4, findViewById(R.id.tv_3_4), icon34Pre)
            }
        }
        // The close button takes the same path as the back key, so the analytics event in
        // onBackPressed is recorded either way.
        findViewById<ImageView>(R.id.iv_close).setOnNoMultiClick {
            setAction {
                onBackPressed()
            }
        }

        // Both iv_choose and tv_cut_save do the same thing: show progress, turn the current
        // cropped bitmap into bytes and upload them; uploadResult handles what comes next.
        findViewById<ImageView>(R.id.iv_choose).setOnNoMultiClick {
            setAction {
                ProgressDialogHelper.showProgressWithTip(this@CutoutCropActivity, "")
                mModel.uploadImage(ImageFileUtils.bitmapToBytes(findViewById<CropImageView>(R.id.civ_crop).croppedBitmap, 1, 100))
            }
        }

        findViewById<TextView>(R.id.tv_cut_save).setOnNoMultiClick {
            setAction {
                ProgressDialogHelper.showProgressWithTip(this@CutoutCropActivity, "")
                mModel.uploadImage(ImageFileUtils.bitmapToBytes(findViewById<CropImageView>(R.id.civ_crop).croppedBitmap, 1, 100))
            }
        }
    }

    /**
     * Each lazy drawable is created once, so the bounds set in initEvent persist when
     * changeDrawable and changeSelected reuse them.
     */
    private val iconFree by lazy { resources.getDrawable(R.mipmap.icon_free) }

    val iconFreePre by lazy {
        resources.getDrawable(R.mipmap.icon_free_pre)
    }
    private val icon11 by lazy { resources.getDrawable(R.mipmap.icon_1_1) }
    val icon11Pre by lazy { resources.getDrawable(R.mipmap.icon_1_1pre) }
    private val icon169 by lazy { resources.getDrawable(R.mipmap.icon_16_9) }
    val icon169Pre by lazy { resources.getDrawable(R.mipmap.icon_16_9pre) }
    private val icon916 by lazy { resources.getDrawable(R.mipmap.icon_9_16) }
    val icon916Pre by lazy { resources.getDrawable(R.mipmap.icon_9_16pre) }
    private val icon43 by lazy { resources.getDrawable(R.mipmap.icon_4_3) }
    val icon43Pre by lazy { resources.getDrawable(R.mipmap.icon_4_3pre) }
    private val icon34 by lazy { resources.getDrawable(R.mipmap.icon_3_4) }
    val icon34Pre by lazy { resources.getDrawable(R.mipmap.icon_3_4pre) }

    /**
     * Sizes the drawable to its minimum width and height, anchored at the origin.
     */
    private fun setBounds(drawable: Drawable) {
        drawable.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
        )
    }

    /**
     * Puts every ratio button back to its plain icon and textColor, so exactly one button is
     * highlighted after changeSelected runs.
     */
    private fun changeDrawable() {
        val mTvFree = findViewById<TextView>(R.id.tv_free)
        mTvFree.setCompoundDrawables(null, iconFree, null, null)
        mTvFree.setTextColor(getColor(R.color.textColor))

        val mTv1 = findViewById<TextView>(R.id.tv_1_1)
        mTv1.setCompoundDrawables(null, icon11, null, null)
        mTv1.setTextColor(getColor(R.color.textColor))

        val mTv16 = findViewById<TextView>(R.id.tv_16_9)
        mTv16.setCompoundDrawables(null, icon169, null, null)
        mTv16.setTextColor(getColor(R.color.textColor))

        val mTv9 = findViewById<TextView>(R.id.tv_9_16)
        mTv9.setCompoundDrawables(null, icon916, null, null)
        mTv9.setTextColor(getColor(R.color.textColor))

        val mTv3 = findViewById<TextView>(R.id.tv_3_4)
        mTv3.setCompoundDrawables(null, icon34, null, null)
        mTv3.setTextColor(getColor(R.color.textColor))

        val mTv4 = findViewById<TextView>(R.id.tv_4_3)
        mTv4.setCompoundDrawables(null, icon43, null, null)
        mTv4.setTextColor(getColor(R.color.textColor))
    }

    /**
     * The reset must run first, or it would overwrite the highlight. For example, tapping tv_1_1
     * resets all six buttons, switches the crop view to SQUARE, then gives tv_1_1 icon11Pre and
     * colorPrimary.
     */
    fun changeSelected(model: CropImageView.CropMode, text: TextView, drawable: Drawable) {
        changeDrawable()
        findViewById<CropImageView>(R.id.civ_crop).setCropMode(model)
        text.setCompoundDrawables(null, drawable, null, null)
        text.setTextColor(getColor(R.color.colorPrimary))
    }

    /**
     * Called from the auth scope's IO coroutine with the token from the auth payload; the login
     * result comes back through the LoginViewModel LiveData observed in initLogin.
     */
    fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }

    /**
     * Written by userInfoResult and read by confirmOrderResult to check whether_bind_account.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    /**
     * Opens LoginActivity with the extra from set to main; this activity stays on the back stack.
     */
    fun changeToNormalLogin() {
        Log.d("MineFragment", "跳转登陆页面")
        startActivity(Intent(this, LoginActivity::class.java).apply {
            this.putExtra("from", "main")
        })
    }

    /**
     * FLAG_SECURE stops screenshots and screen recording of this window. The crop view only gets
     * an image when bg is set; otherwise it stays empty. Observers are registered after the image
     * is set.
     */
    override fun initUI() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        if (mCropBitmap.bg != null) {
            val bitmap = mCropBitmap.bg!!
            findViewById<CropImageView>(R.id.civ_crop).setImageBitmap(bitmap)
        }


        initModel()
        initLogin()
    }

    /**
     * Sets up and starts the one-tap phone auth page. It shows progress, resets the agreement
     * flag, creates the helper with its token listener, registers three custom views, applies the
     * page UI config and click listener, and then calls checkEnvAvailable as the last step.
     */
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {

        ProgressDialogHelper.showProgressWithTip(this, "")
        aliPhoneNumberCheckedAgreement = false
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.IO)



        authHelper = PhoneNumberAuthHelper.getInstance(
                this,
                object : TokenResultListener {
                    // A null payload is ignored. Otherwise the code field of the JSON picks the
                    // branch below.
                    override fun onTokenSuccess(s: String?) {
                        if (s != null) {
                            val phoneNumberJson: JSONObject = JSONObject(s)
                            // With 600000 and a non-empty token, login is launched on the IO
                            // scope. 600001 only dismisses progress. 600024 asks the helper for a
                            // login token, passing 5000. Any other code dismisses progress and
                            // falls back to LoginActivity.
                            when (phoneNumberJson.optString("code")) {
                                "600000" -> {
                                    ProgressDialogHelper.dismiss()
                                    val token = phoneNumberJson.optString("token")
                                    // An empty token launches nothing, although progress has
                                    // already been dismissed.
                                    if (token.isNotEmpty()) {
                                        aliPhoneNumberAuthCoroutineScope?.launch {
                                            phoneNumberLogin(token)
                                        }
                                    }
                                }
                                "600001" -> {
                                    ProgressDialogHelper.dismiss()
                                }
                                "600024" -> {
                                    authHelper?.getLoginToken(this@CutoutCropActivity, 5000)
                                }
                                else -> {
                                    ProgressDialogHelper.dismiss()
                                    changeToNormalLogin()
                                }

                            }


                        }
                    }

                    // Progress is dismissed before the payload is checked, so even a null payload
                    // clears the spinner. The code value then decides whether the auth page closes
                    // or the normal login screen opens.
                    override fun onTokenFailed(s: String?) {
                        ProgressDialogHelper.dismiss()
                        if (s != null) {
                            val phoneNumberJson: JSONObject = JSONObject(s)
                            if (phoneNumberJson.optString("code") == "") {
                                authHelper?.quitLoginPage()
                            } else {
                                changeToNormalLogin()
                            }

                        }
                    }
                }
        )

        // Registered configs are cleared before the three custom views below are added again for
        // this call.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()


        AndroidUtils.getColor(this, R.color.colorPrimaryDark)



        // The three custom views go under the keys other_login, other_phone and hint, each with
        // root view id 0.
        authHelper?.addAuthRegistViewConfig(
                "other_login", AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthOtherLoginTypeView(this))

                .setRootViewId(0)
                .build()
        )

        authHelper?.addAuthRegistViewConfig(
                "other_phone", AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthChangePhoneView(this))

                .setRootViewId(0)
                .build()
        )
        authHelper?.addAuthRegistViewConfig(
                "hint", AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthHintPhoneView(this))

                .setRootViewId(0)
                .build()
        )

        //Android 8.0 特殊处理
        val orientation: Int = if (Build.VERSION.SDK_INT == 26) {
            // API 26 gets SCREEN_ORIENTATION_BEHIND, which takes the orientation of the activity
            // underneath instead of asking for a fixed one; every other version asks for sensor
            // portrait.
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }


        // setPrivacyState(false) starts the agreement box unchecked, which matches
        // aliPhoneNumberCheckedAgreement being reset to false at the top of this method.
        authHelper?.setAuthUIConfig(AuthUIConfig.Builder()
                .setPageBackgroundPath("login_dialog_bg")  //授权页主背景
                .setScreenOrientation(orientation) //登录页横竖屏
                .setLogoImgPath("ic_login_top")  //授权页logo
                .setLogoOffsetY(90)          //Logo相对titlebar的偏移量
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                .setNavHidden(false)             //不隐藏授权页导航栏
                .setSloganHidden(true)           //隐藏默认标题
                .setStatusBarHidden(false)         //不隐藏授权页状态栏
                .setStatusBarColor(AndroidUtils.getColor(this, R.color.white)!!)
                .setLightColor(true)             //授权页状态栏颜色模式是否高亮
                .setWebViewStatusBarColor(Color.WHITE)//设置协议h5页面的状态栏颜色
                .setWebNavColor(Color.WHITE)//设置协议h5页面的导航栏颜色
                .setWebNavTextSizeDp(17)//设置协议h5页面的title字体大小
                .setWebNavTextColor(Color.BLACK)//设置协议h5页面的title字体颜色
                .setNavColor(AndroidUtils.getColor(this, R.color.transparent)!!)//授权页导航栏颜色
                .setNavText("")                 //导航栏标题文字
                .setNavReturnImgDrawable(
                        AndroidUtils.getDrawable(
                                this,
                                R.mipmap.icon_close
                        )
                ) //导航栏返回按钮图片
                .setNavReturnImgWidth(24)                //导航栏返回按钮图片宽度
                .setNavReturnImgHeight(24)                //导航栏返回按钮图片高度
                .setNumberColor(Color.parseColor(""))        //手机号字体颜色
                .setNumberSizeDp(24)                                    //手机号字体大小
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)        //手机号对齐方式
                .setNumFieldOffsetY(180)                           //号码栏相对于titlebar下边缘y偏移
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSizeDp(14)             //登录按钮文字大小
                .setLogBtnTextColor(Color.parseColor(""))     //登录按钮文字颜色
                .setLogBtnBackgroundPath("empty_order_bg")     //登录按钮背景 .../drawable-xxx/
                .setLogBtnHeight(44)
                .setLogBtnWidth(ViewGroup.LayoutParams.MATCH_PARENT)                      //登录按钮宽度
                .setLogBtnOffsetY(225)                             //登录按钮相对titlebar 的y偏移
                .setSloganHidden(true)            //隐藏掉slogan
                .setSwitchAccHidden(true)
                .setAppPrivacyOne(
                        "", if ("" != "" && "" != "sougou")
                    "https://agreement.example/agreement.html?mark=placeholder&key=one"
                else "https://agreement.example/agreement.html?mark=placeholder&key=two"

                ) //隐私条款1
                .setAppPrivacyTwo(
                        "《用户协议》", if ("" != "" && "" != "sougou")
                    "" else ""
                ) //隐私条款2
                .setPrivacyConectTexts(arrayOf("", ""))      //运营商协议链接的文字
                .setAppPrivacyColor(Color.parseColor(""), Color.parseColor(""))
                .setPrivacyTextSize(12)
                //自定义checkbox的图片
                .setUncheckedImgDrawable(
                        AndroidUtils.getDrawable(
                                this,
                                R.mipmap.checkbox2
                        )
                )       //checkBox未选中时的图片
                .setCheckedImgDrawable(
                        AndroidUtils.getDrawable(
                                this,
                                R.mipmap.checkbox1
                        )
                )     //checkBox选中时的图片
                .setPrivacyOffsetX(0)
                .setPrivacyOffsetY(323)       //协议栏的y偏移量
                .setPrivacyMargin(32) //协议栏左右边距
                .setPrivacyState(false)             //设置协议栏默认状态
                .setProtocolLayoutGravity(Gravity.LEFT)
                .setVendorPrivacyPrefix("")
                .setVendorPrivacySuffix("")
                .setProtocolGravity(Gravity.LEFT)  //协议内容对齐方式
                .create()
        )

        // For the matching click event, the payload's isChecked value becomes the agreement flag
        // and the hint is hidden when checked and shown when unchecked. A parse failure is
        // swallowed and leaves both unchanged.
        authHelper?.setUIClickListener { s, context, isUncheckedObj ->
            if (s == "") {
                try {
                    aliPhoneNumberCheckedAgreement =
                            JSONObject(isUncheckedObj).getBoolean("isChecked")
                    hintTextView?.visibility =
                            if (aliPhoneNumberCheckedAgreement) View.GONE else View.VISIBLE
                } catch (e: Exception) {
                }

            }


        }

        // The SDK info comes from a string resource, and checkEnvAvailable runs only after every
        // view and UI setting above is in place.
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        authHelper?.checkEnvAvailable(2)

    }


    /**
     * Builds a bold 14sp text centred horizontally 296dp from the top; tapping it leaves the auth
     * flow for LoginActivity.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        return TextView(activity).apply {
            text = ""
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.parseColor(""))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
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
     * Builds an 11sp text with 11dp by 6dp padding, 368dp from the top and 44dp from the left. It
     * stores itself in hintTextView so the agreement listener can toggle it; it starts visible.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        return TextView(activity).apply {
            text = ""
            setTextColor(Color.parseColor(""))
            setBackgroundResource(R.drawable.bg_ff78ac_8)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setPadding(
                    DisplayHelper(activity).dp2px(11), DisplayHelper(activity).dp2px(6),
                    DisplayHelper(activity).dp2px(11), DisplayHelper(activity).dp2px(6)
            )
            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DisplayHelper(activity).dp2px(368)
                leftMargin = DisplayHelper(activity).dp2px(44)

                addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            }
            hintTextView = this
        }
    }


    /**
     * Inflates the other-login row 436dp from the top. The WeChat and QQ buttons are looked up
     * through the com.cymezo.zuimeiphoto R class, and the safe calls skip wiring when an id is not
     * found.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        return View.inflate(activity, R.layout.other_login_style, null).apply {
            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DisplayHelper(activity).dp2px(436)
                addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            }
            findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)?.setOnClickListener {
                // WeChat needs both the app installed and the agreement checked. It then marks
                // loginType 0, starts the WeChat request and closes the phone auth page through
                // recycle.
                if (IDApplication.wxApi.isWXAppInstalled()) {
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

            }
            // QQ checks only the agreement, not whether an app is installed, and marks loginType 1
            // before closing the auth page.
            findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)?.setOnClickListener {
                if (aliPhoneNumberCheckedAgreement) {
                    loginType = 1
                    qqLogin()
                    recycle(authHelper)
                } else {
                    LogUtils.showInfoToast("")
                }

            }
        }
    }

    /**
     * Back goes through onBackPressed. The method returns true for every key code, so no key event
     * reaches the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }

    val mLoginModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory()).get(LoginViewModel::class.java)
    }

    /**
     * Records which login path ran, so userInfoResult can persist it. For example, QQ onComplete
     * sets QQ, and the later userInfoResult stores QQ in AppPrefs and AppConfig.
     */
    private var mLoginChannel: String = ""

    /* 微信登陆 */
    private var mWX: IWXAPI? = null


    /**
     * Records the analytics event and finishes directly without calling super.
     */
    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("", "")
        finish()
    }


    private val mLoadCallback: LoadCallback = object : LoadCallback {

        override fun onSuccess() {
        }

        override fun onError(e: Throwable?) {
        }

    }

    /**
     * Handles the local broadcast with action 1 that wechatLogin registers for. A missing errCode
     * falls back to -2 and gives the cancel toast. Only 0 continues to login, and any other value
     * is ignored.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            val errCode = intent.getIntExtra("errCode", -2)

            LogUtils.logError("wx::onReceive::code" + code)
            LogUtils.logError("wx::onReceive::errCode$errCode")
            when (errCode) {
                -4 -> LogUtils.showInfoToast("拒绝了微信授权")
                -2 -> LogUtils.showInfoToast("取消了微信授权")
                0 -> {
                    ProgressDialogHelper.showProgressWithTip(this@CutoutCropActivity, "")
                    // A null code becomes the text null through toString before it is sent.
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = ""
                }
            }

        }
    }

    /**
     * QQ login callbacks. onComplete casts the result to JSONObject and needs both openid and
     * access_token, then logs in and sets the channel to QQ. onCancel and onError only log and
     * show a toast.
     */
    private val qqListerner = object : IUiListener {
        override fun onCancel() {
            LogUtils.logError("")
            LogUtils.showInfoToast("")
        }

        override fun onComplete(any: Any?) {
            ProgressDialogHelper.showProgressWithTip(this@CutoutCropActivity, "")
            val jsonObject = any as JSONObject
            val openid = jsonObject.getString("openid")
            val accessToken = jsonObject.getString("access_token")
            LogUtils.logError("" + openid)
            mLoginModel.qqLogin(openid, accessToken)
            mLoginChannel = "QQ"
        }

        override fun onError(error: UiError?) {

            LogUtils.logError("")
            LogUtils.showMainThreadToast("")

        }

        override fun onWarning(p0: Int) {


        }

    }


    /**
     * Cancels and drops the auth coroutine scope, then hides the helper's loading and closes its
     * page. It runs after WeChat or QQ is chosen, so the phone auth page closes before the
     * third-party login.
     */
    fun recycle(helper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        helper?.hideLoginLoading()
        helper?.quitLoginPage()
    }


    /**
     * Registers the five login observers. Every code 200 path ends in saveAndGetInfo or a direct
     * getUserInfo, and so in userInfoResult, which finishes the flow.
     */
    private fun initLogin() {
        // On code 200, sets the channel to LOGIN_SHANYAN. With a credential, the user must confirm
        // in the dialog; confirming copies user_id, user_key and credential into a new bean before
        // saving. Without a credential the same copy is saved at once. Any other code shows the
        // error text.
        mLoginModel.bindResult.observe(this, Observer { loginResultBean ->
            if (loginResultBean.code == 200) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginChannel = "LOGIN_SHANYAN"
                if (loginResultBean.credential != null) {
                    // The dialog is built only once and cannot be cancelled, so only its two
                    // buttons close it; the buttons are rebound on every result.
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).customView(
                                R.layout.dialog_login, noVerticalPadding = true
                        )
                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5.0f)
                    }
                    val dialog = mDialog!!
                    val mTvCancel = dialog.findViewById<TextView>(R.id.tv_login_cancel)
                    val mTvSure = dialog.findViewById<TextView>(R.id.tv_login_sure)
                    mTvSure.setOnClickListener {
                        mDialog?.dismiss()
                        val bean = LoginResultBean()
                        val bindUserInfo = LoginResultBean.BindUserInfoBean()
                        bindUserInfo.user_id = loginResultBean.bind_user_info.user_id
                        bindUserInfo.user_key = loginResultBean.bind_user_info.user_key
                        bean.bind_user_info = bindUserInfo
                        bean.credential = loginResultBean.credential
                        saveAndGetInfo(bean)
                    }
                    mTvCancel.setOnClickListener {
                        mDialog?.dismiss()
                    }
                    dialog.show()

                } else {
                    val bean = LoginResultBean()
                    val bindUserInfo = LoginResultBean.BindUserInfoBean()
                    bindUserInfo.user_id = loginResultBean.bind_user_info.user_id
                    bindUserInfo.user_key = loginResultBean.bind_user_info.user_key
                    bean.bind_user_info = bindUserInfo
                    bean.credential = loginResultBean.credential
                    saveAndGetInfo(bean)
                }
            } else {
                LogUtils.showMainThreadToast(loginResultBean.error ?: "")
            }

        })

        // Follows the bindResult logic but saves the received bean itself, leaves mLoginChannel
        // unchanged and shows no progress.
        mLoginModel.loginResult.observe(this, Observer { loginResultBean ->

            if (loginResultBean.code == 200) {

                if (loginResultBean.credential != null) {
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).customView(
                                R.layout.dialog_login, noVerticalPadding = true
                        )
                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5.0f)
                    }

                    val dialog = mDialog!!
                    val mTvCancel = dialog.findViewById<TextView>(R.id.tv_login_cancel)
                    val mTvSure = dialog.findViewById<TextView>(R.id.tv_login_sure)
                    mTvSure.setOnClickListener {
                        mDialog?.dismiss()
                        saveAndGetInfo(loginResultBean)
                    }
                    mTvCancel.setOnClickListener {
                        mDialog?.dismiss()
                    }
                    dialog.show()

                } else {
                    saveAndGetInfo(loginResultBean)
                }
            } else {
                LogUtils.showMainThreadToast(loginResultBean.error ?: "")
            }
        })

        // Progress is dismissed first. Code 447 fetches user info straight away without saving
        // credentials. Code 200 follows the loginResult logic, and any other code shows the error.
        mLoginModel.retryLoginResult.observe(this, Observer { loginResultBean ->

            ProgressDialogHelper.dismiss()

            if (loginResultBean.code == 447) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginModel.getUserInfo()
            } else if (loginResultBean.code == 200) {

                if (loginResultBean.credential != null) {
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).customView(
                                R.layout.dialog_login, noVerticalPadding = true
                        )
                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5.0f)
                    }

                    val dialog = mDialog!!
                    val mTvCancel = dialog.findViewById<TextView>(R.id.tv_login_cancel)
                    val mTvSure = dialog.findViewById<TextView>(R.id.tv_login_sure)
                    mTvSure.setOnClickListener {
                        mDialog?.dismiss()
                        saveAndGetInfo(loginResultBean)
                    }
                    mTvCancel.setOnClickListener {
                        mDialog?.dismiss()
                    }
                    dialog.show()
                } else {
                    saveAndGetInfo(loginResultBean)
                }
            } else {
                LogUtils.showMainThreadToast(loginResultBean.error ?: "")
            }
        })


        // Dismisses progress, then on code 200 stores the channel and the user result. If
        // loginType is 1 or constrainLogin is set, it calls setResult(1) and onResume directly;
        // otherwise it opens RechargeActivity. For example, WeChat login without forced login
        // gives loginType 0 and constrainLogin false, so RechargeActivity opens.
        mLoginModel.userInfoResult.observe(this, Observer { baseBean ->
            ProgressDialogHelper.dismiss()
            if (baseBean.code == 200) {
                AppPrefs().setLogin(mLoginChannel)
                AppConfig.setLoginChannel(mLoginChannel)
                LogUtils.logError("" + mLoginChannel)
                userInfoBean.result = baseBean.result
                if (loginType == 1 || constrainLogin) {
                    setResult(1)
                    onResume()
                } else {
                    startActivity(Intent(this, RechargeActivity::class.java))
                }
            } else {
                LogUtils.showMainThreadToast(baseBean.error ?: "")
            }
        })


        // Code 200 requests user info, which again ends in userInfoResult; any other code shows
        // the error text.
        mLoginModel.codeResult.observe(this, Observer { resultBean ->
            ProgressDialogHelper.dismiss()
            if (resultBean.code == 200) {
                mLoginModel.getUserInfo()
            } else {
                LogUtils.showMainThreadToast(resultBean.error ?: "")
            }
        })
    }


    /*QQ登陆*/
    private var mTencent: Tencent? = null

    /**
     * Creates the Tencent instance once, with the file provider authority, and marks permission as
     * granted. Login starts only when there is no valid session; with a valid session nothing
     * happens and qqListerner gets no call.
     */
    private fun qqLogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(
                    "",
                    this, "com.cymezo.zuimeiphoto.fileprovider"
            )
            Tencent.setIsPermissionGranted(true)
        }

        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", qqListerner)
            Log.d("QQLoginstep1", "")
        }
    }

    /**
     * Unregisters any previous receiver and registers a new one for action 1 before sending the
     * request, so the reply broadcast has a receiver. The IWXAPI is created and registered only
     * once, and then a SendAuth request asks for the snsapi_userinfo scope.
     */
    private fun wechatLogin() {
        //初始化广播接收器:并且注册广播
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver!!, IntentFilter("1"))

        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(this, "")
            mWX!!.registerApp("")
        }

        val authReq = SendAuth.Req()
        authReq.scope = "snsapi_userinfo"
        authReq.state = "wechat_login_yicun"
        mWX!!.sendReq(authReq)
    }

    /**
     * Each non-null assertion throws if bind_user_info, user_key or user_id is null. The user key
     * is stored in AppConfig, AppPrefs and HttpProvider before getUserInfo is requested.
     */
    fun saveAndGetInfo(loginResultBean: LoginResultBean) {
        AppConfig.setUserKey(loginResultBean.bind_user_info!!.user_key!!)
        AppConfig.setUserId(loginResultBean.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(loginResultBean.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(loginResultBean.bind_user_info!!.user_id!!)

        LogUtils.logDebug("" + AppConfig.getUserId())
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }

    /**
     * Unregisters the WeChat receiver, if one was registered, so LocalBroadcastManager keeps no
     * reference to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            //解除广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    /**
     * Registers the order chain: uploadResult, then serialNumberResult, then confirmOrderResult.
     * Each step starts the next request, and any failure dismisses progress and shows a toast.
     */
    private fun initModel() {

        // On true, the upload spinner is swapped for an order-creation spinner before requesting
        // the serial number; on false it only shows a toast.
        mModel.uploadResult.observe(this, Observer {

            when (it) {
                true -> {
                    ProgressDialogHelper.dismiss()
                    ProgressDialogHelper.showProgressWithTip(this, "正在生成订单...")
                    mModel.getSerialNumber()
                }

                false -> {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("")
                }
            }


        })

        // Needs code 200 and a non-null result before confirming the order; serial_number must
        // also be non-null, or the assertion throws.
        mModel.serialNumberResult.observe(this, Observer { result: BodySNBean ->

            if (result.code == 200 && result.result != null) {
                mModel.confirmOrder(result.result!!.serial_number!!)
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("生成订单号失败,请重试！")
            }
        })

        // On code 200 the usual path opens PaymentActivity with fromWhere set to Cutout and the
        // fee and orderId from the result. The check below can divert to the phone auth flow
        // first, and any other code shows the order failure toast.
        mModel.confirmOrderResult.observe(this, Observer { result ->
            if (result.code == 200) {
                if ("".toLowerCase().contains("vivo") && AppConfig.isLoginRequired()) {
                    // With no stored phone number, or an account reporting whether_bind_account
                    // false, constrainLogin is set and the phone auth page opens instead of
                    // payment; after login, userInfoResult then returns a result rather than
                    // opening RechargeActivity.
                    if (AppConfig.getUserPhone().isEmpty()) {
                        constrainLogin = true
                        ProgressDialogHelper.dismiss()
                        aliPhoneNumberAuth()
                        return@Observer
                    } else {
                        if (userInfoBean.result?.whether_bind_account == false) {
                            constrainLogin = true
                            ProgressDialogHelper.dismiss()
                            aliPhoneNumberAuth()
                            return@Observer
                        }
                    }
                }
                ProgressDialogHelper.dismiss()
                startActivity(Intent(this, PaymentActivity::class.java).apply {
                    putExtra("fromWhere", "Cutout")
                    putExtra("fee", result.pay_fee)
                    putExtra("orderId", result.order_id)
                    putExtra("pay_type", "")
                })
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("生成订单失败,请重试！")
            }


        })

        // On code 200 with a result, opens OrderDetailActivity with the data and fromPay extras;
        // otherwise opens EleOrderActivity. This activity finishes in both cases.
        mModelPayment.orderInfoEleBean.observe(this, Observer { OrderInfoEleBean ->
            ProgressDialogHelper.dismiss()
            if (OrderInfoEleBean.code == 200 && OrderInfoEleBean.result != null) {
                startActivity(Intent(this, OrderDetailActivity::class.java).apply {
                    putExtra("data", OrderInfoEleBean.result!!)
                    putExtra("fromPay", true)
                })
                finish()
            } else {
                startActivity(Intent(this, EleOrderActivity::class.java))
                finish()
            }
        })
    }

}
