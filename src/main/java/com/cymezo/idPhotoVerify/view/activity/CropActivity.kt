/*
 * Lets the user pick a photo, crops it on the server to a preset or custom photo spec, shows the
 * result and turns it into an order, and runs the login flows that saving can require. A loaded
 * image goes from loadPath through dealBitmap into the encoded bytes in originBitmap. The first
 * crop uploads those bytes, and the server key that comes back in upResponse is kept in originKey,
 * so later crops only send the key with the spec. The LiveData observers registered in initUI and
 * initLogin handle every server reply, and they share cropType, currentSpec, currentcustomParams,
 * cropResult and the login fields with the click handlers. Saving either opens a preview dialog or
 * creates an order, which leads to a print-layout web page or to payment.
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
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.OnRecyclerItemClickListener
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.media.SelectPhotoCallback
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CropOrders
import com.cymezo.baselibrary.model.CropResult
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutOriginBean
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.CropSpecAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.EventTracker
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.CropSizeDialog
import com.cymezo.idPhotoVerify.view.dialog.CustomSpecDialogNew
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PreviewCutDialog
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
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_crop.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.koin.java.KoinJavaComponent
import java.io.File
import java.util.ArrayList

/**
 * 剪裁规格选择
 */

class CropActivity : BaseActivity() {

    /**
     * Set only by the cropRespone observer after a successful crop. The save handler refuses to
     * continue while it is null, and its pic_key is what the order refers to.
     */
    var cropResult: CropResult? = null
    private val mSpecDialog: CropSizeDialog by lazy {
        CropSizeDialog()
    }

    /**
     * Path of the image on screen: taken from the "path" extra in initUI and overwritten by
     * loadLocalImage for each picked file.
     */
    private var mPath = ""
    /**
     * Backing list that the adapter shares. The specs observer puts an empty SpecInfo at index 0,
     * and the item click handler treats that index as the custom-size entry rather than as a
     * preset.
     */
    private var mSpecInfos = ArrayList<SpecInfo>()

    /**
     * Created anew by each aliPhoneNumberAuth call and used only to launch phoneNumberLogin.
     * recycle cancels it and sets it to null, so a launch after recycle is skipped by the safe
     * call.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null

    var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Builds the text link placed on the one-tap auth page. Clicking it leaves the SDK page for
     * LoginActivity through changeToNormalLogin.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        return TextView(activity).apply {
            text = "短信验证码登录"
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.parseColor("#C3C5E7"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
            // -2 is WRAP_CONTENT for both sides. The 296 dp top margin places the link within the
            // same vertical layout as the offsets set in the AuthUIConfig below.
            val layout = RelativeLayout.LayoutParams(-2, -2)
            layout.topMargin = DisplayHelper(activity).dp2px(296)
            layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            layoutParams = layout
            setOnClickListener {
                this@CropActivity.changeToNormalLogin()
            }
        }
    }

    /**
     * Kept so that aliPhoneNumberAuthUi can show or hide the hint when the SDK reports a checkbox
     * change. Each call to aliPhoneNumberAuthHintPhoneView replaces it.
     */
    private var hintTextView: TextView? = null

    /**
     * Builds the "read and agree first" bubble. It starts visible because the privacy checkbox
     * starts unchecked (setPrivacyState(false)).
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        return TextView(activity).apply {
            text = "请先阅读并同意协议"
            setTextColor(Color.parseColor("#ffffff"))
            setBackgroundResource(R.drawable.bg_ff78ac_8)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f)
            setPadding(
                DisplayHelper(activity).dp2px(11), DisplayHelper(activity).dp2px(6),
                DisplayHelper(activity).dp2px(11), DisplayHelper(activity).dp2px(6)
            )
            val layout = RelativeLayout.LayoutParams(-2, -2)
            layout.topMargin = DisplayHelper(activity).dp2px(368)
            layout.leftMargin = DisplayHelper(activity).dp2px(44)

            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            layoutParams = layout
            // Stores this view so later checkbox callbacks can reach it.
            hintTextView = this
        }
    }

    /**
     * 授权页的微信和QQ登录按钮
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        // Inflates the WeChat and QQ icons shown on the auth page. Both icons refuse to start a
        // login until aliPhoneNumberCheckedAgreement is true, which mirrors the SDK checkbox.
        val view: View = View.inflate(activity, R.layout.other_login_style, null)
        // -1 is MATCH_PARENT, so the row spans the page width and CENTER_HORIZONTAL only centres
        // its content.
        val layoutParams = RelativeLayout.LayoutParams(-1, -2)
        layoutParams.topMargin = DisplayHelper(activity).dp2px(436)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        view.layoutParams = layoutParams
        // The icon ids come from another package's R class. The null checks mean a missing view
        // just gets no listener instead of crashing.
        val wechat = view.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)
        if (wechat != null) {
            wechat.setOnClickListener {
                // WeChat must be installed before the agreement check runs, so a user without
                // WeChat sees the install toast whatever the checkbox state.
                if (IDApplication.wxApi.isWXAppInstalled) {
                    if (aliPhoneNumberCheckedAgreement) {
                        // loginType is read later in the userInfoResult observer: any value other
                        // than 1 (QQ) can send the user on to RechargeActivity.
                        loginType = 0
                        wechatLogin()
                        // The third-party login is started first, and then the auth page and its
                        // coroutine scope are torn down so the WeChat screen is not covered.
                        recycle(authHelper)
                    } else {
                        LogUtils.showLongToast("请先阅读并同意协议")
                    }
                } else {
                    LogUtils.showLongToast("请先安装微信")
                }
            }
        }
        val qq = view.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)
        if (qq != null) {
            qq.setOnClickListener {
                // QQ has no install check here. Only the agreement flag gates it, and loginType 1
                // makes the userInfoResult observer keep the user on this screen.
                if (aliPhoneNumberCheckedAgreement) {
                    loginType = 1
                    qqLogin()
                    recycle(authHelper)
                } else {
                    LogUtils.showLongToast("请先阅读并同意协议")
                }
            }
        }
        return view
    }

    /**
     * Receives the SDK's UI click events. Only code "700003" is handled: s1 is parsed as JSON and
     * its "isChecked" value is copied into aliPhoneNumberCheckedAgreement. JSON parse errors are
     * swallowed, which leaves the previous flag and hint state unchanged.
     */
    private fun aliPhoneNumberAuthUi(s: String?, context: Context?, s1: String?) {
        // 对勾框状态回调，根据对勾状态决定是否隐藏提示框
        when (s) {
            "700003" -> {
                try {
                    val jsonObject = JSONObject(s1)
                    aliPhoneNumberCheckedAgreement = jsonObject.getBoolean("isChecked")
                    // When the box is checked the hint is hidden; when it is unchecked the hint
                    // shows again.
                    hintTextView?.apply { visibility = if (aliPhoneNumberCheckedAgreement) View.GONE else View.VISIBLE }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Fallback to the regular login screen with from=main. The change-phone link and the
     * token-result branches that the listener does not handle itself both use it.
     */
    fun changeToNormalLogin() {
        Log.d("MineFragment", "跳转登陆页面")
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("from", "main")
        startActivity(intent)
    }

    // 登录方式，1 QQ登录，0 微信登录
    private var loginType = 0
    /**
     * Copy of the auth page checkbox. It is reset to false at the start of every
     * aliPhoneNumberAuth, in step with setPrivacyState(false).
     */
    private var aliPhoneNumberCheckedAgreement = false

    /**
     * Starts one-tap phone login. It shows a progress dialog, creates a fresh coroutine scope,
     * gets the helper with a token listener, replaces the custom views, applies the page style and
     * finally calls checkEnvAvailable. All results come back through the TokenResultListener.
     */
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        // The progress dialog stays up until a listener branch dismisses it. The "600024" branch
        // does not dismiss it, so it stays up while getLoginToken runs.
        ProgressDialogHelper.showProgressWithTip(this, "")
        aliPhoneNumberCheckedAgreement = false
        // With Dispatchers.Unconfined, launch starts running on the calling thread.
        // phoneNumberLogin does not suspend, so it runs right away inside the SDK callback.
        this.aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.Unconfined)
        this.authHelper = PhoneNumberAuthHelper.getInstance(this@CropActivity, object : TokenResultListener {
            override fun onTokenSuccess(s: String?) {
                s?.also {
                    val jsonObject = JSONObject(s)
                    // Each code the listener checks gets its own action: "600000" logs in with the
                    // token, "600001" only dismisses progress, "600024" requests the login token,
                    // and any other code falls back to LoginActivity.
                    when (jsonObject.optString("code")) {
                        "600000" -> {
                            ProgressDialogHelper.dismiss()
                            val token = jsonObject.optString("token")
                            // An empty token is ignored. Progress is already dismissed, and the
                            // auth page is left as it is.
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
                            // Requests the login token from the same helper with a timeout
                            // argument of 5000. Its result comes back into this same listener.
                            authHelper?.getLoginToken(this@CropActivity, 5000)
                        }
                        else -> {
                            ProgressDialogHelper.dismiss()
                            changeToNormalLogin()
                        }
                    }
                }
            }

            // Progress is dismissed for every failure. Code "700000" only closes the auth page;
            // any other code opens LoginActivity. A null payload does nothing further.
            override fun onTokenFailed(s: String?) {
                ProgressDialogHelper.dismiss()
                s?.let {
                    val jsonObject = JSONObject(s)
                    if (jsonObject.optString("code") == "700000") {
                        authHelper?.quitLoginPage()
                    } else {
                        changeToNormalLogin()
                    }
                }
            }
        })
        // Clears views registered by an earlier call, so the three views added below are not
        // stacked on top of older ones.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        AndroidUtils.getColor(this, R.color.colorPrimaryDark)
        // 自定义授权页view
        authHelper?.addAuthRegistViewConfig("other_login",
            AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthOtherLoginTypeView(this))
                .setRootViewId(0)
                .build())
        // 自定义授权页view
        authHelper?.addAuthRegistViewConfig("other_phone",
            AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthChangePhoneView(this))
                .setRootViewId(0)
                .build())
        // 自定义授权页view
        authHelper?.addAuthRegistViewConfig("hint",
            AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthHintPhoneView(this))
                .setRootViewId(0)
                .build())
        // API 26 (O) gets SCREEN_ORIENTATION_BEHIND and every other level gets sensor portrait.
        // The value is passed into the UI config below.
        val screenOrientation = when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.O -> {
                ActivityInfo.SCREEN_ORIENTATION_BEHIND
            }
            else -> {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        }
        // The Y offsets here (logo 90, number 180, button 225, privacy 323) set the page layout,
        // and the custom views above use top margins of 296, 368 and 436 dp to sit between and
        // below them. Changing one set without the other can make views overlap.
        authHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setPageBackgroundPath("login_dialog_bg")
                .setScreenOrientation(screenOrientation)
                .setLogoImgPath("ic_login_top").setLogoOffsetY(90) //设置logo偏移量
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                .setNavHidden(false)
                .setSloganHidden(true)
                .setStatusBarHidden(false)
                .setStatusBarColor(AndroidUtils.getColor(this, R.color.white)!!)
                .setLightColor(true)
                .setWebViewStatusBarColor(Color.WHITE) //设置Webview所在页面的状态栏颜色
                .setWebNavColor(Color.WHITE) //设置网页导航栏背景色
                .setWebNavTextSizeDp(17) //设置网页导航栏标题字体大小
                .setWebNavTextColor(Color.BLACK) //设置网页导航栏标题字体颜色
                .setNavColor(AndroidUtils.getColor(this, R.color.transparent)!!)
                .setNavText("") //设置导航栏标题文字
                .setNavReturnImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.icon_close)) //设置返回按钮图标
                .setNavReturnImgWidth(24) //设置返回按钮宽度
                .setNavReturnImgHeight(24) //设置返回按钮高度
                .setNumberColor(Color.parseColor("#181818"))
                .setNumberSizeDp(24)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumFieldOffsetY(180) //设置手机号码栏相对导航栏的偏移量
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSizeDp(14)
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("empty_order_bg")
                .setLogBtnWidth(-1)
                .setLogBtnOffsetY(225)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setAppPrivacyOne("《隐私协议》",
                    if ("xiaomi" == "huawei" || "xiaomi" == "sougou") {
                        "https://docs.example/agreement.html?mark=privacy&key=app-b"
                    } else {
                        "https://docs.example/agreement.html?mark=privacy&key=app-a"
                    })
                .setAppPrivacyTwo("《用户协议》",
                    if ("xiaomi" == "huawei" || "xiaomi" == "sougou") {
                        "https://docs.example/agreement.html?mark=user&key=app-c"
                    } else {
                        "https://docs.example/agreement.html?mark=user&key=app-a"
                    })
                .setPrivacyConectTexts(arrayOf("、 ", "及"))
                .setAppPrivacyColor(Color.parseColor("#958DEE"), Color.parseColor("#FF7BAC"))
                .setPrivacyTextSize(12)
                .setUncheckedImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.checkbox2))
                .setCheckedImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.checkbox1))
                .setPrivacyOffsetX(0)
                .setPrivacyOffsetY(323)
                .setPrivacyState(false)
                .setProtocolLayoutGravity(Gravity.LEFT)
                .setPrivacyMargin(32)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.LEFT)
                .create())
        // Forwards SDK click events, such as checkbox toggles, to aliPhoneNumberAuthUi with the
        // code, context and JSON payload.
        authHelper?.setUIClickListener { i, context, s ->
            aliPhoneNumberAuthUi(i, context, s)
        }
        // The SDK info string comes from resources and is set before the environment check. The
        // result of the check arrives in the TokenResultListener registered above.
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        authHelper?.checkEnvAvailable(2)
    }

    /**
     * Set to true when saving needs a login. The userInfoResult observer then keeps the user here
     * with setResult(1) instead of opening RechargeActivity.
     */
    var constrainLogin = false
    /**
     * Status bar with dark icons and a colored navigation bar, applied through ImmersionBar.
     */
    override fun initStatus() {
        ImmersionBar
            .with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.colorPrimary)
            .init()
    }

    /**
     * Preset spec for the latest crop request. After a successful crop at most one of this and
     * currentcustomParams stays non-null, chosen by cropType.
     */
    var currentSpec: SpecInfo? = null
    /**
     * Custom size parameters for the latest custom crop. The cropRespone observer clears it on a
     * failed custom crop or a successful preset crop.
     */
    var currentcustomParams: CustomParams? = null

    /**
     * Sets up the screen. It loads the path from the intent, requests the hot specs, registers the
     * crop-flow observers and the spec click handler, attaches the list, and then registers the
     * login observers.
     */
    override fun initUI() {
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        mPath = intent.getStringExtra("path") ?: ""
        AnalyticsTracker.trackPageEvent("裁剪页")
        EventTracker.trackEvent("027")

        // With no "path" extra nothing is shown, and the user has to pick an image through iv_add.
        if (mPath.isNotEmpty()) loadPath(mPath)

        mModel.getHotSpecs()
        mModel.specs.observe(this, Observer {
            // Index 0 is always this placeholder. The click handler opens the custom dialog for it
            // instead of using it as a spec.
            val jobAll = SpecInfo()
            mSpecInfos.add(0, jobAll)
            // Presets are appended only on code 200 with a non-empty list. The adapter is notified
            // even on failure, so the custom entry still appears.
            if (it.code == 200 && !it.result.isNullOrEmpty()) {
                mSpecInfos.addAll(it.result!!)
            }
            adapter.notifyDataSetChanged()
        })
        // Delivers the server key of an uploaded image, and an empty string means the upload
        // failed. On success the key is stored in originKey so later crops skip the upload, and
        // the crop request is sent straight away.
        mModel.upResponse.observe(this, Observer {
            if (it.isEmpty()) {
                LogUtils.showInfoToast("图片上传出错，请重试！")
                ProgressDialogHelper.dismiss()
            } else {
                originKey = it
                // cropType 0 is a custom crop, so no spec id is sent and the custom params carry
                // the size. For cropType 1 the preset's spec_id is used.
                val id = if (cropType == 0) {
                    null
                } else {
                    currentSpec?.photo_params?.spec_id
                }
                val bean = CutOriginBean(id, originKey!!, currentcustomParams)
                val json = Gson().toJson(bean)
                // The bean is serialized with Gson and sent as a JSON body with the charset set to
                // UTF-8.
                val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                mModel.getCutOriginBitmap(requestBody)
            }
        })
        // Handles a crop result. On a null result or a non-200 code, the selection that was just
        // tried is cleared (custom for cropType 0, preset for cropType 1), so the save handler
        // will refuse until a crop succeeds.
        mModel.cropRespone.observe(this, Observer {
            if (it == null || it.code != 200) {
                if (cropType == 0) {
                    currentcustomParams = null
                } else {
                    currentSpec = null
                }
                ProgressDialogHelper.dismiss()
                ToastUtils.showLong((it?.error ?: "") + "请检查图片是否单个人脸")
                return@Observer
            }
            // On success the other kind of selection is dropped. For example, a preset crop after
            // a custom one sets currentcustomParams to null, so the save handler builds the order
            // from the preset.
            if (cropType == 0) {
                currentSpec = null
            } else {
                currentcustomParams = null
            }
            cropResult = it
            // The highlighted list item follows `current`, which was set at click time. The
            // highlight only moves once the crop succeeds.
            adapter.setSelectedPosition(current)
            adapter.notifyDataSetChanged()
            // Shows the server's contrast image. The progress dialog is dismissed only once that
            // bitmap is ready.
            Glide.with(this)
                .asBitmap()
                .load(it.contrast_url)
                .dontAnimate()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(imageInfo: Bitmap, f_: Transition<in Bitmap>?) {
                        ProgressDialogHelper.dismiss()
                        iv_image.setImageBitmap(imageInfo)
                    }
                })
        })

        // Handles order creation. A missing result or a non-200 code ends with a toast. An order
        // without order_id but with a serial_number goes to the print-platform request. An order
        // with order_id opens PaymentActivity.
        mModel.cropOrder.observe(this, Observer {
            if (it.result == null || it.code != 200) {
                ProgressDialogHelper.dismiss()
                ToastUtils.showLong("创建订单失败")
                return@Observer
            }
            if (it.result!!.order_id.isNullOrEmpty()) {
                if (!it.result!!.serial_number.isNullOrEmpty()) {
                    // Stored so the printPlatform observer can pass the same serial number to the
                    // web page. The progress dialog stays up while printPlatform runs.
                    serial_number = it.result!!.serial_number
                    mModel.printPlatform(it.result!!.serial_number, false, 3)
                } else {
                    ProgressDialogHelper.dismiss()
                }
            } else {
                ProgressDialogHelper.dismiss()
                MobclickAgent.onEvent(this, CountClick.OrderDetailPagePay.key)

                // The payment screen receives the fee and order id, plus tags saying it came from
                // this crop page.
                val intent = Intent(this, PaymentActivity::class.java)
                intent.putExtra("fee", it.result!!.fee)
                intent.putExtra("orderId", it.result!!.order_id)
                intent.putExtra("fromWhere", "newCrop")
                intent.putExtra("pay_type", "裁剪订单详情页继续支付")
                startActivity(intent)
            }
        })
        // The emitted value's toString is used as the page URL. back_number, is_fair and the
        // user-agent suffix are handed to ComposingWebPageActivity unchanged.
        mModel.printPlatform.observe(this, Observer { it ->
            ProgressDialogHelper.dismiss()
            Intent(
                this@CropActivity,
                ComposingWebPageActivity::class.java
            ).apply {
                putExtra("url", it.toString())
                putExtra("serial_number", serial_number)
                putExtra("back_number", -1)
                putExtra("is_fair", true)
                putExtra("UserAgent", " app/leqiApp")
                startActivity(this)
            }

        })
        // Spec list clicks. Nothing happens until an image is loaded. Position 0 opens the
        // custom-size dialog, and any other position starts a preset crop.
        adapter.setItemClickListener(object : OnRecyclerItemClickListener {
            override fun OnRecyclerItemClick(view: View, position: Int) {
                if (originBitmap == null) {
                    ToastUtils.showLong("请选择图片")
                    return
                }
                // Recorded before the request so the cropRespone observer can highlight this item
                // if the crop succeeds.
                current = position
                if (position == 0) {
                    // The dialog is only created by initDialog, which runs from loadLocalImage, so
                    // it is null until an image has been shown.
                    if (mCustomSpecDialog == null) return
                    AnalyticsTracker.trackPageEvent("裁剪页点击自定义")
                    EventTracker.trackEvent("028")
                    // Calling show on a fragment that is already added throws
                    // IllegalStateException, so repeated taps while the dialog is up do nothing.
                    if (mCustomSpecDialog!!.isAdded || mCustomSpecDialog!!.isVisible || mCustomSpecDialog!!.isRemoving) {
                        //nothing
                    } else {
                        mCustomSpecDialog!!.show(this@CropActivity.supportFragmentManager, "mCustomSpecDialog")
                    }
                    return
                }
                // cropType and currentSpec are set before the request because the upResponse and
                // cropRespone observers read them when the reply arrives.
                cropType = 1
                ProgressDialogHelper.showProgressWithLifecycle(this@CropActivity)
                currentSpec = mSpecInfos[position]
                // The first crop of a new image uploads the bytes, and the key then comes back
                // through upResponse. Later crops reuse originKey and ask for the crop directly.
                if (originBitmap != null && originKey == null) {
                    originBitmap?.apply {
                        mModel.upCrop(this)
                    }
                } else if (originKey != null) {
                    originKey?.apply {
                        // The two-argument CutOriginBean carries only the spec id and image key,
                        // with no custom params.
                        val bean = CutOriginBean(currentSpec?.photo_params?.spec_id, this)
                        val json = Gson().toJson(bean)
                        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                        mModel.getCutOriginBitmap(requestBody)
                    }
                }
            }
        })
        // The specs scroll horizontally in a single row.
        specList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        specList.adapter = adapter
        // Login observers are registered last, after all the crop-flow observers.
        initLogin()
    }

    /**
     * Index of the last tapped spec item, or -1 before any tap. A custom crop leaves it at 0.
     */
    private var current = -1
    /**
     * Serial number of the last order that went to the print platform. It is read by the
     * printPlatform observer.
     */
    private var serial_number = ""
    /**
     * Builds a new custom-size dialog. Its ok callback follows the same upload-or-reuse-key path
     * as preset clicks, but with cropType 0 and no spec id.
     */
    private fun initDialog() {
        mCustomSpecDialog = CustomSpecDialogNew.instance()
        mCustomSpecDialog!!.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
        mCustomSpecDialog!!.setClickListener(object : CustomSpecDialogNew.CustomSpecDialogListener {
            override fun ok(customParams: CustomParams) {
                ProgressDialogHelper.showProgressWithLifecycle(this@CropActivity)
                // Marks the pending request as custom, so the observers keep currentcustomParams
                // on success and clear it on failure.
                cropType = 0
                currentcustomParams = customParams
                if (originBitmap != null && originKey == null) {
                    val bs = originBitmap ?: return
                    mModel.upCrop(bs)
                } else if (originKey != null) {
                    originKey?.apply {
                        val bean = CutOriginBean(null, this, currentcustomParams)
                        val json = Gson().toJson(bean)
                        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                        mModel.getCutOriginBitmap(requestBody)
                    }
                }
            }

        })
    }

    /**
     * JPEG-style encoded bytes of the rotated and scaled image from dealBitmap. It is null until
     * an image loads, and it is used for upload, for the reset button and as the "image present"
     * check.
     */
    private var originBitmap: ByteArray? = null
    /**
     * Server key for originBitmap. dealBitmap resets it to null for every new image, so the next
     * crop uploads again instead of cutting the previous picture.
     */
    private var originKey: String? = null
    /**
     * Validates a picked file, then hands the decoded bitmap and its EXIF rotation to dealBitmap.
     * Each failure shows a toast and keeps whatever image was already on screen.
     */
    fun loadPath(path: String) {
        LogUtils.logDebug("onActivityResult: $path")
        if (TextUtils.isEmpty(path)) {
            LogUtils.showLongToast("找不到图片路径或已删除！")
            return
        }
        val file = File(path)
        // 8 * 1024 * 1024 = 8,388,608 bytes. A file one byte larger is rejected before any
        // decoding.
        if (file.length() > 8 * 1024 * 1024) {
            LogUtils.showLongToast("图片文件过大，无法进行正常检测，请选择其他图片!")
            return
        }
        // The file is read in full only to test that it can be read. The bytes are discarded and
        // decoding happens below.
        if (ImageFileUtils.readFileBytes(file.absolutePath) == null) {
            LogUtils.showLongToast("选择的文件为空文件，请重新选择")
            return
        }
        // The image is decoded at full resolution. Downscaling happens in dealBitmap through the
        // matrix.
        val decoded: Bitmap? = BitmapFactory.decodeFile(path)
        if (decoded == null) {
            LogUtils.showInfoToast("图片出错，请重新选择！")
            return
        }
        dealBitmap(decoded, ImageFileUtils.readExifRotation(path), path)
    }

    /**
     * Rotates by the EXIF degree and, when either side is over 2500 px, scales so the longer side
     * becomes 2500 and the aspect ratio is kept. For example, 4000x3000 gives nh = 2500*3000/4000
     * = 1875, for a scale of 0.625.
     */
    private fun dealBitmap(src: Bitmap, degree: Int, path: String) {
        val matrix = Matrix()
        if (degree != 0) matrix.setRotate(degree.toFloat())
        val w = src.width
        val h = src.height
        val compressLengthlong = 2500
        var nw = compressLengthlong
        var nh = compressLengthlong
        if (w > compressLengthlong || h > compressLengthlong) {
            // Integer division truncates. For 3000x5000, nw = 2500*3000/5000 = 1500 and scaleX =
            // scaleY = 0.5. For 2501x1000, nh = 999, so scaleY is slightly smaller than scaleX.
            if (h > w) { // h为长边
                nw = compressLengthlong * w / h
            } else { // w为长边
                nh = compressLengthlong * h / w
            }
            val scaleX = nw.toFloat() / w.toFloat()
            val scaleY = nh.toFloat() / h.toFloat()
            // postScale applies after the rotation set above. The scales come from the unrotated
            // width and height.
            matrix.postScale(scaleX, scaleY)
        }
        // Any exception while creating or encoding the bitmap closes this screen and shows an
        // error toast.
        try {
            originBitmap = ImageFileUtils.bitmapToBytes(
                Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true), 1, 100
            )
            // The old key belongs to the previous image, so it is cleared before showing the new
            // one.
            originKey = null
            loadLocalImage(originBitmap!!, path)
        } catch (e: Exception) {
            finish()
            LogUtils.showInfoToast("图片出错，请重新选择！")
        }
    }

    /**
     * The adapter holds the same mSpecInfos instance, so list changes appear after
     * notifyDataSetChanged without handing over a new list.
     */
    val adapter: CropSpecAdapter by lazy {
        CropSpecAdapter(this, mSpecInfos)
    }

    private fun initLogin() {
        // Handles the bind reply. On 200 the channel is recorded, and if a credential is present
        // the user confirms in a dialog. OK logs in with the credential; Cancel saves the bound
        // user's ids and asks for user info. Without a credential the ids are saved directly.
        mLoginModel.bindResult.observe(this, Observer { result ->
            if (result.code == 200) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginChannel = "LOGIN_SHANYAN"
                if (result.credential != null) {
                    // One MaterialDialog is created and reused by all three login observers. Each
                    // observer sets new click listeners, so the buttons act on the most recent
                    // result.
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).customView(
                            R.layout.dialog_login,
                            noVerticalPadding = true
                        )
                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5f)
                    }
                    val cancelTV = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    val okTV = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                    okTV.setOnClickListener {
                        mDialog!!.dismiss()
                        mLoginModel.loginWithCredential(result.credential!!)
                    }
                    cancelTV.setOnClickListener {
                        mDialog!!.dismiss()
                        // Only the ids and the credential are copied, because saveAndGetInfo reads
                        // only bind_user_info.
                        val bean = LoginResultBean()
                        bean.bind_user_info = LoginResultBean.BindUserInfoBean().apply {
                            user_id = result.bind_user_info.user_id
                            user_key = result.bind_user_info.user_key
                        }
                        bean.credential = result.credential
                        saveAndGetInfo(bean)
                    }
                    mDialog!!.show()
                } else {
                    val bean = LoginResultBean()
                    bean.bind_user_info = LoginResultBean.BindUserInfoBean().apply {
                        user_id = result.bind_user_info.user_id
                        user_key = result.bind_user_info.user_key
                    }
                    bean.credential = result.credential
                    saveAndGetInfo(bean)
                }
            } else {
                LogUtils.showInfoToast(result.error ?: "登录出错，请重试！")
            }
        })

        // Handles the login reply with the same credential dialog as the bind reply, but saves the
        // received bean itself instead of a copy.
        mLoginModel.loginResult.observe(this, Observer { bean ->
            if (bean.code == 200) {
                if (bean.credential != null) {
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).customView(
                            R.layout.dialog_login,
                            noVerticalPadding = true
                        )
                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5f)
                    }
                    val cancelTV = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    val okTV = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                    okTV.setOnClickListener {
                        mLoginModel.loginWithCredential(bean.credential!!)
                    }
                    cancelTV.setOnClickListener {
                        mDialog!!.dismiss()
                        saveAndGetInfo(bean)
                    }
                    mDialog!!.show()
                } else {
                    saveAndGetInfo(bean)
                }
            } else {
                LogUtils.showInfoToast(bean.error ?: "登录出错，请重试！")
            }
        })

        // Handles the retry reply. Code 447 goes straight to fetching user info, 200 follows the
        // same credential handling as loginResult, and any other code shows the error.
        mLoginModel.retryLoginResult.observe(this, Observer { bean ->
            ProgressDialogHelper.dismiss()
            if (bean.code == 447) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginModel.getUserInfo()
            } else if (bean.code == 200) {
                if (bean.credential != null) {
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).customView(
                            R.layout.dialog_login,
                            noVerticalPadding = true
                        )
                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5f)
                    }
                    val cancelTV = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    val okTV = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                    okTV.setOnClickListener {
                        mLoginModel.loginWithCredential(bean.credential!!)
                    }
                    cancelTV.setOnClickListener {
                        mDialog!!.dismiss()
                        saveAndGetInfo(bean)
                    }
                    mDialog!!.show()
                } else {
                    saveAndGetInfo(bean)
                }
            } else {
                LogUtils.showInfoToast(bean.error ?: "登录出错，请重试！")
            }
        })

        // Final login step. On 200 the login channel is saved in prefs and config, and the user
        // data is placed in the injected userInfoBean. A WeChat login that was not started by
        // saving opens RechargeActivity; otherwise the user stays here with result code 1.
        mLoginModel.userInfoResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                AppPrefs().setLogin(mLoginChannel)
                AppConfig.setLoginChannel(mLoginChannel)
                LogUtils.logInfo("sssss===" + mLoginChannel)
                userInfoBean.result = it.result
                if (loginType != 1 && !constrainLogin) {
                    startActivity(Intent(this, RechargeActivity::class.java))
                } else {
                    setResult(1)
                    onResume()
                }
            } else {
                LogUtils.showInfoToast(it.error ?: "登录出错，请重试！")
            }
        })

        // Handles the account-link reply. On 200 it fetches user info, which leads to the
        // userInfoResult observer.
        mLoginModel.codeResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                mLoginModel.getUserInfo()
            } else {
                LogUtils.showInfoToast(it.error ?: "关联新账号出错，请重试！")
            }
        })
    }

    /**
     * Set by each login path ("LOGIN_SHANYAN", "QQ", "WX") and saved once user info loads
     * successfully.
     */
    private var mLoginChannel = ""
    /**
     * Shared confirmation dialog for the credential choice. It is created lazily by whichever
     * observer needs it first.
     */
    var mDialog: MaterialDialog? = null
    /**
     * Saves the login ids to AppConfig and AppPrefs, then gives the user key to HttpProvider
     * before asking for user info, so that request already carries the key. A null bind_user_info,
     * user_key or user_id throws a NullPointerException through the !! operators.
     */
    fun saveAndGetInfo(user: LoginResultBean) {
        AppConfig.setUserKey(user.bind_user_info!!.user_key!!)
        AppConfig.setUserId(user.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(user.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(user.bind_user_info!!.user_id!!)
        LogUtils.logDebug("登录中userID====" + AppConfig.getUserId())
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }

    /**
     * Hands the one-tap token to the login model. The reply comes back through the LiveData that
     * initLogin observes.
     */
    fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }

    /**
     * Cancels the auth scope so a pending phoneNumberLogin launch does not run, then hides the SDK
     * loading state and closes the auth page. A null helper only cancels the scope.
     */
    fun recycle(helper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        helper?.hideLoginLoading()
        helper?.quitLoginPage()
    }

    override fun getView(): Int {
        return R.layout.activity_crop
    }

    /**
     * Wires the screen buttons. The media permission depends on the API level: READ_MEDIA_IMAGES
     * above 32 and READ_EXTERNAL_STORAGE otherwise. If that permission is already granted,
     * BitmapUtils.openPhotoSettings is called once here.
     */
    override fun initEvent() {
        val permission = if (Build.VERSION.SDK_INT > 32) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        val ok = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        if (ok) {
            BitmapUtils.openPhotoSettings(this)
        }
        linSet.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {

                // Reset shows the loaded bytes again without a server call. cropResult and the
                // current selection stay as they were.
                originBitmap?.apply {
                    AnalyticsTracker.trackPageEvent("裁剪页点击重置")
                    EventTracker.trackEvent("029")
                    Glide.with(this@CropActivity)
                        .asBitmap()
                        .load(this)
                        .dontAnimate()
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(imageInfo: Bitmap, f_: Transition<in Bitmap>?) {
                                iv_image.setImageBitmap(imageInfo)
                                iv_image.requestLayout()
                            }
                        })
                }
            }
        })

        // Add-photo button. With the permission granted it opens the picker straight away.
        // Otherwise it asks for permission with request code 1003, passing three lambdas in order:
        // one that opens the picker, an empty one, and one that shows the settings prompt.
        iv_add.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {

                AnalyticsTracker.trackPageEvent("裁剪页点击添加")
                EventTracker.trackEvent("030")
                val permission = when {
                    (Build.VERSION.SDK_INT > 32) -> {
                        Manifest.permission.READ_MEDIA_IMAGES
                    }
                    else -> {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }
                }
                if (ContextCompat.checkSelfPermission(this@CropActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                    BitmapUtils.selectPhotos(this@CropActivity, mselectCallBack)
                } else {
                    permissionHelper?.requestPermissions(
                        1003,
                        arrayOf(
                            if (Build.VERSION.SDK_INT > 32) {
                                Manifest.permission.READ_MEDIA_IMAGES
                            } else {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                        ),
                        { BitmapUtils.selectPhotos(this@CropActivity, mselectCallBack) },
                        {},
                        { showAlbumAskDialog() },
                        "用户拍摄图片保存原图、及订单制作完成后保存证件照"
                    )
                }
            }
        })

        // Save button. It requires a selection and a successful crop. A preset marked is_print
        // opens the preview dialog; everything else builds a CropOrders body and creates an order,
        // whose reply goes to the cropOrder observer.
        tv_readd.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {

                if ((currentSpec == null && currentcustomParams == null) || cropResult == null) {
                    ToastUtils.showLong("请选择你的裁剪规格")
                } else {
                    AnalyticsTracker.trackPageEvent("裁剪页点击保存")
                    EventTracker.trackEvent("031")
                    var isPrint = false
                    // Custom crops are never print specs: isPrint can only become true when
                    // currentcustomParams is null.
                    if (currentcustomParams == null) {
                        isPrint = currentSpec?.photo_params?.is_print ?: false
                    }
                    if (isPrint) {
                        val isPrintCut = if (currentcustomParams == null && currentSpec != null) {
                            currentSpec!!.photo_params?.let {
                                it.is_print
                            } ?: false
                        } else {
                            false
                        }
                        // getInstance may give null, and then the save click ends without any
                        // feedback.
                        mPreviewDialog = PreviewCutDialog.getInstance(isPrintCut)
                        mPreviewDialog ?: return
                        mPreviewDialog!!.let { s ->
                            if (s.isAdded || s.isVisible || s.isRemoving) {
                                //nothing
                            } else {
                                s.show(this@CropActivity.supportFragmentManager, "PreviewDialog")
                                // The listener is attached right after show, so it is in place
                                // before the user can press anything in the preview.
                                mPreviewDialog?.setOnPreviewDialogListerner(CropPreviewDialogListener(this@CropActivity))
                            }
                        }
                    } else {
                        AnalyticsTracker.trackPageEvent("裁剪页保存弹窗点击保存")
                        EventTracker.trackEvent("032")
                        if ("xiaomi".lowercase().contains("vivo") && AppConfig.isLoginRequired()) {
                            if (AppConfig.getUserPhone().isEmpty()) {
                                constrainLogin = true
                                aliPhoneNumberAuth()
                                return
                            } else if (userInfoBean.result?.whether_bind_account == false) {
                                constrainLogin = true
                                aliPhoneNumberAuth()
                                return
                            }
                        }
                        // The progress dialog stays up until the cropOrder observer or the
                        // printPlatform observer dismisses it.
                        ProgressDialogHelper.showProgressWithTip(this@CropActivity, "创建订单中")
                        val orders = CropOrders().apply {
                            pic_key = cropResult!!.pic_key
                            change_bg_and_cut = false
                            // For custom crops only the first two custom_size entries are sent.
                            // For example, [295, 413, ...] becomes crop_size [295, 413]. The elvis
                            // operator binds before `>`, so this needs at least two entries.
                            if (currentSpec == null && (!currentcustomParams?.custom_size.isNullOrEmpty() && currentcustomParams?.custom_size?.size ?: 0 > 1)) {
                                crop_size = listOf(
                                    currentcustomParams!!.custom_size!![0],
                                    currentcustomParams!!.custom_size!![1]
                                )
                            }
                            spec_id = if (currentSpec != null) {
                                currentSpec!!.photo_params?.spec_id
                            } else {
                                null
                            }
                            // Custom orders are named "自定义". For a preset with a null spec_name,
                            // toString produces the text "null".
                            spec_name = if (currentSpec != null) {
                                currentSpec!!.photo_params?.spec_name.toString()
                            } else {
                                "自定义"
                            }
                        }
                        val json = Gson().toJson(orders)
                        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                        mModel.createOrder(requestBody)
                    }
                }
            }
        })
    }

    /**
     * -1 until the first crop request, then 0 for a custom crop or 1 for a preset. The observers
     * read it to decide which selection to keep or clear.
     */
    private var cropType = -1

    /**
     * Created lazily through the injected factory and scoped to this activity. It first runs in
     * initUI, when the observers are registered.
     */
    val mModel: CropViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getCropVMFactory()).get(CropViewModel::class.java)
    }

    /**
     * Unregisters the WeChat result receiver, if one was registered, so the local broadcast
     * manager stops holding this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        wechatPayReceiver?.apply {
            val broadcastManager = LocalBroadcastManager.getInstance(this@CropActivity)
            broadcastManager.unregisterReceiver(this)
            wechatPayReceiver = null
        }
    }

    val mLoginModel: LoginViewModel by lazy {
        ViewModelProviders.of(
            this,
            InjectorUtil.getLoginVMFactory()
        ).get(LoginViewModel::class.java)
    }
    /**
     * Injected by Koin. The userInfoResult observer writes the fetched user data into its result.
     */
    val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)
    /**
     * Inserted into the album-permission dialog text.
     */
    private var TEXT = "证件照"

    /**
     * Recreated by initDialog every time an image is shown.
     */
    private var mCustomSpecDialog: CustomSpecDialogNew? = null

    /**
     * Set on each print-spec save click.
     */
    private var mPreviewDialog: PreviewCutDialog? = null

    /**
     * Switches the layout from the add prompt to the preview and records the file size in KB. It
     * shows the encoded bytes with Glide, then prepares a fresh custom-size dialog for this image.
     */
    private fun loadLocalImage(originBitmap: ByteArray, mPath: String) {
        this.mPath = mPath
        ll_preview.visibility = View.VISIBLE
        tv_readd.visibility = View.VISIBLE
        ll_add.visibility = View.GONE
        originalSize = ImageFileUtils.getFileSizeKb(mPath).toInt()
        Glide.with(this)
            .asBitmap()
            .load(originBitmap)
            .dontAnimate()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(imageInfo: Bitmap, f_: Transition<in Bitmap>?) {
                    iv_image.setImageBitmap(imageInfo)
                }
            })
        // The dialog is built only here, which is why the position-0 click does nothing until an
        // image is loaded.
        initDialog()
    }

    private var originalSize = 0

    /**
     * Builds a new non-cancelable dialog for each call. "Go" opens this app's system settings page
     * and "cancel" only dismisses the dialog.
     */
    fun showAlbumAskDialog() {
        val dialog = PermissionAskDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText(
                "是否允许使用相册权限"
            )
            dialog.setContentText(
                "用户使用相册原图制作$TEXT。请前往\"设置\"自行打开权限。"
            )
            dialog.setOnPermissionDialogListerner(object : PermissionAskDialog.PermissionDialogListerner {
                override fun goClick() {
                    dialog.dismiss()
                    go2System()
                }

                override fun cancle() {
                    dialog.dismiss()
                }
            })
            dialog.show(supportFragmentManager, "permissionAlbumAsk")
        }
    }

    /**
     * Opens the system app-details page for this package. FLAG_ACTIVITY_NEW_TASK starts it as a
     * separate task.
     */
    fun go2System() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Receives the QQ authorization result. onComplete reads openid and access_token from the
     * JSON, and getString throws if either is missing. It then sends both to the login model and
     * records the "QQ" channel.
     */
    private val qqListerner = object : IUiListener {
        override fun onComplete(p0: Any?) {
            ProgressDialogHelper.showProgressWithTip(this@CropActivity, "正在登录...")
            val jsonObj = p0 as JSONObject
            val qqOpenId = jsonObj.getString("openid")
            val qqAccessToken = jsonObj.getString("access_token")
            LogUtils.logInfo("sssss::::" + qqOpenId)
            mLoginModel.qqLogin(qqOpenId, qqAccessToken)
            mLoginChannel = "QQ"
        }

        override fun onCancel() {
            LogUtils.logInfo("sss:取消了")
            LogUtils.showLongToast("取消了QQ授权")
        }

        // Warnings are ignored, so the login simply does not continue.
        override fun onWarning(p0: Int) {
        }

        override fun onError(p0: UiError?) {
            LogUtils.logInfo("sss:失败了")
            LogUtils.showInfoToast("QQ授权出错！")
        }

    }

    /**
     * Created once, on the first QQ login, together with the SDK permission flag.
     */
    private var mTencent: Tencent? = null
    private fun qqLogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.cymezo.zuimeiphoto.fileprovider")
            Tencent.setIsPermissionGranted(true)
        }
        // With a valid session no login page opens, and this click leads to no login request.
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", qqListerner)
            Log.d("QQLoginstep1", "进入授权页")
        }
    }

    /**
     * Created and registered with the app id on the first WeChat login, then reused.
     */
    private var mWX: IWXAPI? = null

    /**
     * Receiver registered by wechatLogin and unregistered by the next wechatLogin call or by
     * onDestroy.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null

    /**
     * Turns the WeChat auth result broadcast into a login. A missing errCode counts as a user
     * cancel. ERR_OK sends the code to the login model, and a null code becomes the text "null".
     * Error codes other than the three listed do nothing.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            val errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)
            LogUtils.logInfo("sfy::onReceive::code" + code)
            LogUtils.logInfo("sfy::onReceive::errCode" + errCode)
            when (errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    ProgressDialogHelper.showProgressWithTip(this@CropActivity, "正在登录...")
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = "WX"
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    LogUtils.showLongToast("拒绝了微信授权")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    LogUtils.showLongToast("取消了微信授权")
                }
            }
        }
    }

    private fun wechatLogin() {
        // Each call first unregisters the receiver of an earlier call, so one receiver answers.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        // The receiver listens for the local action "1", so the component that broadcasts the
        // WeChat result must use that same action string.
        broadcastManager.registerReceiver(wechatPayReceiver!!, IntentFilter("1"))
        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            mWX!!.registerApp("YOUR_WECHAT_APP_ID")
        }
        // The scope asks for user info, and the state value is sent with the request. The answer
        // comes back through the broadcast received by WechatPayReceiver.
        val reqAuth = SendAuth.Req()
        reqAuth.scope = "snsapi_userinfo"
        reqAuth.state = "wechat_login_yicun"
        mWX!!.sendReq(reqAuth)
    }

    /**
     * Picker callback built with this activity at field initialization. It is passed to every
     * BitmapUtils.selectPhotos call.
     */
    val mselectCallBack = CropSelectCallback(this)
}
