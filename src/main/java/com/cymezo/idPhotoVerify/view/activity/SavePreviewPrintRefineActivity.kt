/*
 * Shows a base and a refined preview of a processed ID photo, lets the user pick one of them and
 * switch the clothed version on or off, and turns that choice into a print order. initUI reads
 * everything from intent extras. initNoText loads the images through Glide into bitmap fields that
 * the preview and enlarge actions reuse, and initEvent wires the clicks and the print-order
 * observers. Saving needs a loaded profile in the injected UserInfoBean; without one it starts
 * phone-number authentication, with WeChat, QQ and LoginActivity as fallbacks, and those login
 * paths lead to getUserInfo. A successful order goes to PaymentActivity when a share code was
 * passed, otherwise to composePrint, whose URI opens ComposingWebPageActivity.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutImageBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.PreviewBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.AppBuildConfig
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.RoundCornerImageView
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.PreviewEnlargeDialog
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.PreviewViewModel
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

import kotlinx.android.synthetic.main.activity_refine_print_preview_save.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject
import org.koin.java.KoinJavaComponent

import java.util.Locale

/**
 * Fields are spread through the class body. The two lateinit cut-response beans are set in initUI
 * and read by initNoText and save2pay, so those calls depend on initUI having run first.
 */
class SavePreviewPrintRefineActivity : BaseActivity() {

    /**
     * Copies intent extras into fields and derives the sizes, price and labels. It then applies
     * the initial selection styling, registers the login observers and starts the image loads.
     * initNoText comes last because it indexes the color list with mPosition and reads both
     * cut-response beans set above.
     */
    override fun initUI() {

        mKey = intent.getStringExtra("key") ?: ""
        mSpecId = intent.getIntExtra("specId", 0)
        isRefineStyle = intent.getStringExtra("isRefineStyle") ?: ""
        // The non-null casts on these extras throw when an extra is absent or of another type. The
        // starting activity therefore has to supply the beauty level, the clothes list, both
        // cut-response beans, SpecInfo and the color list.
        mBeautyLeveBean = intent.getSerializableExtra("mBeautyLeveBean") as BeautyLevelBean
        mListClothes = intent.getStringArrayListExtra("mListClothes") as ArrayList<String>
        mInputText = intent.getStringExtra("mInputText") ?: ""
        mCutResponseBean = intent.getSerializableExtra("data") as CutResponseBean
        mCutResponseRefineBean = intent.getSerializableExtra("dataRefine") as CutResponseBean

        mSpecInfo = intent.getSerializableExtra("SpecInfo") as SpecInfo
        mColorsBean = intent.getSerializableExtra("ColorsBean") as ArrayList<SpecColorBean>
        mPosition = intent.getIntExtra("selectPosition", 0)
        mIsSelectClothes = intent.getBooleanExtra("isSelectClothes", false)
        mHasClothers = intent.getBooleanExtra("hasClothers", false)
        // Only this cast is nullable. Whether it is null selects between the spec's own sizes and
        // price and the custom ones below.
        mCustomParams = intent.getSerializableExtra("mCustomParams") as CustomParams?

        if (mCustomParams == null) {
            if (mSpecInfo.photo_params!!.is_insurance) {
                mElePrice = AppConfig.paperGapPx + AppConfig.minPhotoSize
            }
        } else {
            for (i in mCustomParams!!.custom_size!!) {
                mSizes.add(i)
            }
        }
        if (mCustomParams == null) {
            // Custom sizes are copied as they are, while the spec's px_size entries go through
            // toInt, so mSizes holds integers in either case; photo_params!! throws when the spec
            // has no photo_params.
            for (s in mSpecInfo.photo_params!!.px_size) {
                mSizes.add(s.toInt())
            }
        }


        // The label is the selected color's name followed by the two millimetre dimensions. Custom
        // dimensions go through toInt, so a custom 35.0 shows as 35, while the spec's values are
        // printed as they are. mColorsBean must have an entry at mPosition.
        if (mCustomParams != null) {
            tv_size.text =
                "${mColorsBean[mPosition].color_name}" + "" + mCustomParams!!.mm_size!![0].toInt() + "" + mCustomParams!!.mm_size!![1].toInt() + "mm"
        } else {
            tv_size.text =
                "${mColorsBean[mPosition].color_name}" + "" + mSpecInfo.photo_params!!.mm_size!![0] + "" + mSpecInfo.photo_params!!.mm_size!![1] + "mm"
        }
        // gridHeight is split into a hundreds part and a remainder for the formatter, e.g. 1250
        // gives the string 12 and the number 50.
        tv_clothes.text = "" + String.format(
            Locale.CHINA,
            "",
            (AppConfig.gridHeight / 100).toString(),
            AppConfig.gridHeight % 100
        )
        // Assigning the flag replaces the paint's other flags rather than adding to them, leaving
        // strike-through as its only flag.
        tv_refine_original_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The clothes button starts in the state passed as the isSelectClothes extra.
        if (mIsSelectClothes) {
            setPrintLayoutPass()
        } else {
            setPrintLayoutUnCheck()
        }
        tv.text = mSpecInfo.photo_params!!.spec_name
        // mElePrice is split the same way, e.g. 1250 gives 12 and 50, and tv_single_price receives
        // identical text.
        tv_price.text = String.format(Locale.CHINA, "", (mElePrice / 100).toString(), mElePrice % 100)
        tv_single_price.text = String.format(Locale.CHINA, "", (mElePrice / 100).toString(), mElePrice % 100)
        // With isBase false and isRefine 0 at this point, both options are drawn unselected.
        // save2pay still treats any isRefine other than 1 as the base image.
        baseEvent()
        refineEvent()
        // Observers are registered once here, and the login flows started later from
        // saveClickAction report back through them.
        initLogin()
        initNoText(mSpecInfo.photo_params!!.background_color)
    }


    override fun getView(): Int {
        return R.layout.activity_refine_print_preview_save
    }

    override fun initStatus() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).init()
    }

    /**
     * All clicks wired here go through setOnNoMultiClick. mHasClothers is read when the enlarge
     * listeners are attached, so the pair of bitmaps they show is fixed from then on. It is not
     * reassigned after initUI in this class.
     */
    override fun initEvent() {
        rl_base.setOnNoMultiClick { onClick { baseClickAction() } } //底图
        rl_refine.setOnNoMultiClick { onClick { refineClickAction() } } //精修图
        ll_clothes.setOnNoMultiClick { onClick { clothesClickAction() } } //加服装
        if (!mHasClothers) {
            iv_enlarge_base.setOnNoMultiClick { onClick { enlargeBaseNoClothesAction() } }
            iv_enlarge_refine.setOnNoMultiClick { onClick { enlargeRefineNoClothesAction() } }
        } else {
            iv_enlarge_base.setOnNoMultiClick { onClick { enlargeBaseClothesAction() } }
            iv_enlarge_refine.setOnNoMultiClick { onClick { enlargeRefineClothesAction() } }
        }
        tv_save.setOnNoMultiClick { onClick { saveClickAction() } } //保存并支付
        // Receives a list of order results. Any item whose code is not 200 stops the whole flow
        // with a toast. Otherwise the first item's serial number becomes mSerialNumber, used by
        // the payment and composing screens, and every serial number is collected for
        // composePrint.
        mModel.printOrderData().observe(this
        ) {
            val serialList = ArrayList<String>()
            for (item in it) {
                if (item.code != 200) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("生成冲印订单失败！")
                    return@observe
                }
                if (it.indexOf(item) == 0) {
                    mSerialNumber = item.result!!.serial_number!!
                }
                serialList.add(item.result!!.serial_number!!)
            }
            // The share code comes from the starting intent, not from the order result.
            val shareCode = intent.getStringExtra("mShareCode") ?: ""
            if (shareCode.isNotEmpty()) { // a group member's photo: PaymentActivity orders it and, once paid, adds it to the group
                ProgressDialogHelper.dismiss()
                startActivity(Intent(this, PaymentActivity::class.java).putExtra("serialNumber", mSerialNumber).putExtra("backNumber", mPosition)
                    .putExtra("mShareCode", shareCode).putExtra("infoValue", intent.getStringArrayListExtra("infoValue")))
                return@observe
            }
            // The clothes entry follows the same condition as save2pay. Index 1 is used when the
            // photo has clothes but they are not selected, and index 0 otherwise, so the first
            // case needs a list with two entries. isRefine is passed on so the composed print
            // matches the chosen image.
            if (mHasClothers && !mIsSelectClothes) {
                mModel.composePrint( serialList, mPosition, 3, mBeautyLeveBean, listOf(mListClothes[1]), mCustomParams, isRefine, mInputText, isRefineStyle)
            } else{
                mModel.composePrint( serialList, mPosition, 3, mBeautyLeveBean, listOf(mListClothes[0]), mCustomParams, isRefine, mInputText, isRefineStyle)
            }

        }

        // The local intent shadows the activity's own intent inside this block. The user-agent
        // suffix depends on whether clothes are selected. The serial number and position come from
        // the last print-order result.
        mModel.getComposingUri().observe(this) {
            ProgressDialogHelper.dismiss()
            val intent = Intent(this, ComposingWebPageActivity::class.java)
            intent.putExtra("url", it.toString())
            intent.putExtra("serial_number", mSerialNumber)
            intent.putExtra("back_number", mPosition)
            intent.putExtra("is_fair", true)
            if (mIsSelectClothes)
                intent.putExtra("UserAgent", " app/leqiApp/formal")
            else
                intent.putExtra("UserAgent", " app/leqiApp")

            startActivity(intent)
        }



    }

    /**
     * Registers five LiveData observers that turn login replies into a saved user key and a
     * profile fetch. bindResult, loginResult and retryLoginResult share one pattern: with no
     * credential the user is saved at once, and with a credential the shared mDialog asks for
     * confirmation first. Cancel also drops the progress dialog.
     */
    private fun initLogin() {
        mLoginModel.bindResult.observe(this, Observer { result ->
            if (result.code == 200) {
                mLoginChannel = "LOGIN_SHANYAN"
                // bindResult delivers a different type, so its bind_user_info is copied into a new
                // LoginResultBean before saving; the !! calls throw if that info is missing.
                if (result.credential == null) {
                    val bean = LoginResultBean()
                    val userInfo = LoginResultBean.BindUserInfoBean()
                    userInfo.user_id = result.bind_user_info!!.user_id
                    userInfo.user_key = result.bind_user_info!!.user_key
                    bean.bind_user_info = userInfo
                    bean.credential = result.credential
                    saveAndGetInfo(bean)
                } else {
                    // The dialog is built on first need and then reused by all three observers.
                    // Each time, new click listeners replace those set earlier, so confirming
                    // saves the bean of the latest reply.
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).apply {
                            customView(R.layout.dialog_login, noVerticalPadding = true)
                            cancelOnTouchOutside(false)
                            cornerRadius(5f)
                        }
                    }
                    val view = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    mDialog!!.findViewById<TextView>(R.id.tv_login_sure).setOnClickListener {
                        val bean = LoginResultBean()
                        val userInfo = LoginResultBean.BindUserInfoBean()
                        userInfo.user_id = result.bind_user_info.user_id
                        userInfo.user_key = result.bind_user_info.user_key
                        bean.bind_user_info = userInfo
                        bean.credential = result.credential
                        saveAndGetInfo(bean)
                        mDialog!!.dismiss()
                    } // 确认
                    view.setOnClickListener {
                        mDialog!!.dismiss()
                        ProgressDialogHelper.dismiss()
                    }//取消
                    mDialog!!.show()
                }
            } else {
                LogUtils.showMainThreadToast(result.error ?: "")
            }
        })


        mLoginModel.loginResult.observe(this
        ) { bean ->
            val success = bean.code == 200
            if (success) {
                if (bean.credential == null) {
                    saveAndGetInfo(bean)
                } else {
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).apply {
                            customView(R.layout.dialog_login, noVerticalPadding = true)
                            cancelOnTouchOutside(false)
                            cornerRadius(5f)
                        }
                    }
                    val view = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    mDialog!!.findViewById<TextView>(R.id.tv_login_sure).setOnClickListener {
                        saveAndGetInfo(bean)
                        mDialog!!.dismiss()
                    } // 确认
                    view.setOnClickListener {
                        mDialog!!.dismiss()
                        ProgressDialogHelper.dismiss()
                    }//取消

                    mDialog!!.show()
                }
            } else {
                LogUtils.showMainThreadToast(bean.error ?: "")
            }
        }

        // The progress dialog is dismissed before any branch. Code 447 puts up a new one while the
        // profile is fetched directly, without saving a bean.
        mLoginModel.retryLoginResult.observe(this
        ) { bean ->
            ProgressDialogHelper.dismiss()
            when (bean.code) {
                447 -> {
                    ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                    mLoginModel.getUserInfo()

                }
                200 -> {  // 成功
                    if (bean.credential == null) {
                        saveAndGetInfo(bean)
                    } else {
                        if (mDialog == null) {
                            mDialog = MaterialDialog(this).apply {
                                customView(R.layout.dialog_login, noVerticalPadding = true)
                                cancelOnTouchOutside(false)
                                cornerRadius(5f)
                            }
                        }
                        val view = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                        mDialog!!.findViewById<TextView>(R.id.tv_login_sure).setOnClickListener {
                            saveAndGetInfo(bean)
                            mDialog!!.dismiss()
                        } // 确认
                        view.setOnClickListener {
                            mDialog!!.dismiss()
                            ProgressDialogHelper.dismiss()
                        }//取消

                        mDialog!!.show()
                    }
                }
                else -> {
                    LogUtils.showMainThreadToast(bean.error ?: "")
                }
            }
        }


        // On success the login channel is stored in prefs and AppConfig, and the profile goes into
        // the injected userInfoBean that saveClickAction checks. A QQ login, or a login forced by
        // saving, sets result 1 and calls onResume directly; otherwise CouponActivity opens with
        // request 108. constrainLogin is not cleared in this class, so after a save-triggered
        // login later successes take the first branch too.
        mLoginModel.userInfoResult.observe(this
        ) {
            ProgressDialogHelper.dismiss()
            val success = it.code == 200
            if (success) {
                AppPrefs().setLogin(mLoginChannel)
                AppConfig.setLoginChannel(mLoginChannel)
                LogUtils.logError("" + mLoginChannel)
                userInfoBean.result = it.result

                if (loginType == 1 || constrainLogin) {
                    setResult(1)
                    onResume()
                } else {
                    val intent = Intent(this, CouponActivity::class.java)
                    intent.putExtra("mark", "order")
                    startActivityForResult(intent, 108)
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "")
            }
        }

        // A successful code reply skips saving a bean and fetches the profile straight away.
        mLoginModel.codeResult.observe(this
        ) {
            ProgressDialogHelper.dismiss()
            val success = it.code == 200
            if (success) {
                mLoginModel.getUserInfo()
            } else {
                LogUtils.showMainThreadToast(it.error ?: "")
            }
        }


    }

    /**
     * The QQ instance is created once and kept. Login is requested only when no valid session
     * exists, so with a valid session nothing happens here. Replies reach qqListerner, directly
     * and through onActivityResult while loginType is 1.
     */
    private fun qqLogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("", this, "com.cymezo.zuimeiphoto.fileprovider")
            Tencent.setIsPermissionGranted(true)
        }
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", qqListerner)
            Log.d("QQLoginstep1", "")
        }
    }

    private val qqListerner = object : IUiListener {
        override fun onCancel() {
            LogUtils.logError("")
            LogUtils.showInfoToast("")
        }

        // The response is cast to JSONObject and read with getString, which throws JSONException
        // if openid or access_token is missing. mLoginChannel becomes QQ so that userInfoResult
        // stores that channel on success.
        override fun onComplete(p0: Any?) {
            ProgressDialogHelper.showProgressWithTip(this@SavePreviewPrintRefineActivity, "")
            val jsonObject = p0 as JSONObject
            val openID = jsonObject.getString("openid")
            val token = jsonObject.getString("access_token")
            LogUtils.logError("" + openID)
            mLoginModel.qqLogin(openID, token)
            mLoginChannel = "QQ"
        }

        override fun onError(p0: UiError?) {
            LogUtils.logError("")
            LogUtils.showMainThreadToast("")
        }

        override fun onWarning(p0: Int) {}
    }

    //alishouquan
    var authHelper: PhoneNumberAuthHelper? = null
    /**
     * A fresh Main-dispatcher scope is made for each auth attempt and is cancelled and cleared by
     * recycle.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null
    /**
     * Mirrors the agreement checkbox on the auth page. The WeChat and QQ buttons refuse to proceed
     * until it is true.
     */
    private var aliPhoneNumberCheckedAgreement = false
    /**
     * Kept so the UI click listener can show or hide the agreement hint.
     */
    private var hintTextView: TextView? = null

    /**
     * Starts one-tap phone-number auth. It resets the agreement flag, makes a new coroutine scope,
     * obtains the helper with a token listener, registers three custom views, applies the page
     * layout and ends with the environment check. Token replies either log in with the returned
     * token, request a login token, just drop the progress dialog, or fall back to LoginActivity.
     */
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        ProgressDialogHelper.showProgressWithTip(this, "")
        aliPhoneNumberCheckedAgreement = false
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.Main)
        authHelper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            override fun onTokenSuccess(s: String?) {
                if (s != null) {
                    val jsonObject = JSONObject(s)
                    val code = jsonObject.optString("code")
                    when (code) {
                        "600000" -> {
                            ProgressDialogHelper.dismiss()
                            val token = jsonObject.optString("token")
                            if (token.isNotEmpty()) {
                                aliPhoneNumberAuthCoroutineScope?.launch {
                                    phoneNumberLogin(token)
                                    recycle(authHelper)
                                }
                            }
                        }
                        "600024" -> {
                            // This code leads on to a login-token request instead of finishing,
                            // and the progress dialog stays up.
                            authHelper?.getLoginToken(this@SavePreviewPrintRefineActivity, 5000)
                        }
                        "600001" -> {
                            ProgressDialogHelper.dismiss()
                        }
                        else -> {
                            // Any other code closes the progress dialog and opens LoginActivity.
                            ProgressDialogHelper.dismiss()
                            changeToNormalLogin()
                        }
                    }
                }
            }

            // Failures drop the progress dialog. Depending on the code field, the auth page is
            // then either closed or the user is sent to LoginActivity; a null reply does nothing
            // beyond the dismiss.
            override fun onTokenFailed(s: String?) {
                ProgressDialogHelper.dismiss()
                if (s != null) {
                    val jSONObject = JSONObject(s)
                    val str = jSONObject.optString("code")
                    if (str == "") {
                        authHelper?.quitLoginPage()
                    } else {
                        changeToNormalLogin()
                    }
                }
            }
        })
        // Earlier registrations are cleared first because this method runs again on every save
        // without a profile, and the three views below are registered anew each time.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        val statusBarColor = AndroidUtils.getColor(this as Context, R.color.colorPrimaryDark)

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

        // API level 26 alone gets SCREEN_ORIENTATION_BEHIND, and every other level uses sensor
        // portrait.
        val screenOrientation = if (Build.VERSION.SDK_INT == 26) {
            ActivityInfo.SCREEN_ORIENTATION_BEHIND

        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // From top to bottom, the vertical offsets here and the custom views' margins below are:
        // logo 90, number 180, button 225, change-phone text 296, privacy row 323, hint 368 and
        // other login types 436. Privacy starts unchecked, matching the flag reset above. The
        // first agreement link depends on the build channel.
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
                .setStatusBarColor(AndroidUtils.getColor(this, R.color.white)!!)
                .setLightColor(true)
                // 网页导航栏颜色
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextSizeDp(17)
                .setWebNavTextColor(Color.BLACK)
                //导航栏颜色
                .setNavColor(AndroidUtils.getColor(this, R.color.transparent)!!)
                //导航栏标题
                .setNavText("")//导航栏标题文字内容
                .setNavReturnImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.icon_close))
                .setNavReturnImgWidth(24)
                .setNavReturnImgHeight(24)
                .setNumberColor(AndroidUtils.getColor(this, R.color.text_black)!!)
                .setNumberSizeDp(24)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumFieldOffsetY(180)
                //登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSizeDp(14)
                .setLogBtnTextColor(AndroidUtils.getColor(this, R.color.white)!!)
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("empty_order_bg")
                .setLogBtnWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setLogBtnOffsetY(225)
                .setSloganHidden(true)
                //隐藏切换账号按钮
                .setSwitchAccHidden(true)
                .setAppPrivacyOne(
                    "",
                    if (AppBuildConfig.CHANNEL == "" || AppBuildConfig.CHANNEL == "sougou") "https://operating.example/agreement.html?mark=AGREEMENT_MARK&key=app-b" else "https://operating.example/agreement.html?mark=AGREEMENT_MARK&key=app-a"
                )
                .setAppPrivacyTwo("《用户协议》", if (AppBuildConfig.CHANNEL == "" || AppBuildConfig.CHANNEL == "sougou") "" else "")
                .setPrivacyConectTexts(arrayOf("", ""))
                .setAppPrivacyColor(AndroidUtils.getColor(this, R.color.group_hint)!!, AndroidUtils.getColor(this, R.color.theme_button)!!)
                .setPrivacyTextSize(12)
                .setUncheckedImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.checkbox2))
                .setCheckedImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.checkbox1))
                .setPrivacyOffsetX(0)
                .setPrivacyOffsetY(323)
                .setPrivacyState(false)
                .setProtocolLayoutGravity(Gravity.LEFT)
                .setPrivacyMargin(32)
                .setVendorPrivacyPrefix("").setVendorPrivacySuffix("")
                .setProtocolGravity(Gravity.LEFT)
                .create()
        )

        // The click listener reads isChecked from the event JSON to keep the agreement flag in
        // step, and shows the hint only while it is unchecked. A parse failure or missing field is
        // swallowed by the empty catch, leaving the flag unchanged.
        authHelper?.let { helper ->
            helper.setUIClickListener { code, _: Context?, jsonString ->
                if (code == "") {
                    // 同步协议勾选状态，未勾选时显示提示
                    try {
                        aliPhoneNumberCheckedAgreement = JSONObject(jsonString).getBoolean("isChecked")
                        hintTextView?.visibility = if (!aliPhoneNumberCheckedAgreement) View.VISIBLE else View.GONE
                    } catch (e: Exception) {

                    }
                }
            }
            // The SDK info is set before the environment check that ends the setup.
            helper.setAuthSDKInfo(getString(R.string.sdk_info))
            helper.checkEnvAvailable(2)
        }
    }


    /**
     * A bold text view placed 296dp from the top and centred. Tapping it opens LoginActivity
     * without closing the auth page here.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        val otherTypeView = TextView(activity)
        otherTypeView.text = ""
        otherTypeView.typeface = Typeface.DEFAULT_BOLD
        otherTypeView.setTextColor(AndroidUtils.getColor(activity, R.color.text_black)!!)
        otherTypeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = DisplayHelper(activity).dp2px(296)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        otherTypeView.layoutParams = params
        otherTypeView.setOnClickListener {
            changeToNormalLogin()
        }
        return otherTypeView
    }

    /**
     * Inflates the alternative login row 436dp from the top. Both buttons need the agreement flag,
     * and WeChat also needs the app installed. Each sets loginType before starting, because
     * loginType later decides how onActivityResult and userInfoResult treat the reply; recycle
     * then closes the auth page.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        val otherTypeView = View.inflate(activity, R.layout.other_login_style, null)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = DisplayHelper(activity).dp2px(436)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        otherTypeView.layoutParams = params

        // The ids come from the com.cymezo.zuimeiphoto R class; the safe call means a view missing
        // from the layout simply gets no listener.
        otherTypeView.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)?.setOnClickListener {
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

        otherTypeView.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)?.setOnClickListener {
            if (aliPhoneNumberCheckedAgreement) {
                loginType = 1
                qqLogin()
                recycle(authHelper)
            } else {
                LogUtils.showInfoToast("")
            }
        }
        return otherTypeView
    }

    /**
     * The hint sits 368dp from the top and 44dp from the left. It is stored in hintTextView so the
     * agreement listener can toggle it, and it starts visible until a checkbox event hides it.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        val hintview = TextView(activity)
        hintview.text = ""
        hintview.setTextColor(AndroidUtils.getColor(activity, R.color.white)!!)
        hintview.setBackgroundResource(R.drawable.bg_ff78ac_8)
        hintview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        hintview.setPadding(
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6),
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6)
        )
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = DisplayHelper(activity).dp2px(368)
        params.leftMargin = DisplayHelper(activity).dp2px(44)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        hintview.layoutParams = params
        hintTextView = hintview
        return hintview
    }

    /**
     * Cancels and drops the coroutine scope, then hides the helper's loading and closes its page;
     * a null helper skips the last two steps. A second call finds the scope already null and only
     * repeats the helper calls.
     */
    private fun recycle(helper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        helper?.hideLoginLoading()
        helper?.quitLoginPage()
    }

    /**
     * Opens LoginActivity with from set to main. The auth page and the progress dialog are not
     * touched here.
     */
    private fun changeToNormalLogin() {
        Log.d("MineFragment", "跳转登陆页面")
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("from", "main")
        startActivity(intent)
    }

    /**
     * Receives the WeChat authorisation reply as a local broadcast. A missing errCode defaults to
     * -2 and so counts as cancelled, and codes other than 0, -2 and -4 are ignored.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            val errCode = intent.getIntExtra("errCode", -2)//-2取消，-4拒绝，0 允许
            LogUtils.logError("login::onReceive::code" + code)
            LogUtils.logError("login::onReceive::errCode" + errCode)
            when (errCode) {
                0 -> {
                    ProgressDialogHelper.showProgressWithTip(this@SavePreviewPrintRefineActivity, "")
                    // The string template turns a null code into the text null instead of failing.
                    mLoginModel.wechatLogin("$code")
                    mLoginChannel = ""
                }
                -2 -> {
                    LogUtils.showInfoToast("取消了微信授权")
                }
                -4 -> {
                    LogUtils.showInfoToast("拒绝了微信授权")
                }
            }
        }
    }

    /**
     * Written by the QQ listener, the bind observer and the WeChat receiver, and stored by
     * userInfoResult after a successful profile fetch.
     */
    private var mLoginChannel = ""
    private var loginType = 0 // 0 微信，1 QQ
    /**
     * Set by saveClickAction so that a successful profile fetch returns result 1 instead of
     * opening CouponActivity.
     */
    private var constrainLogin = false
    private var mFrom = "shanyan"
    /**
     * Kept so wechatLogin and onDestroy can unregister it.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null
    private var mTencent: Tencent? = null
    private var mWX: IWXAPI? = null
    /**
     * Injected through Koin, so the profile checked by saveClickAction is the shared instance that
     * userInfoResult fills.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    /**
     * Routes results by loginType rather than by request code. 0 does nothing, and 1 hands every
     * result to the QQ SDK so qqListerner fires. Other values reopen CouponActivity with request
     * 110 when request 108 came back with 109. super runs last in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (loginType) {
            0 -> {

            }
            1 -> {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListerner)
            }
            else -> {
                if (requestCode == 108 && resultCode == 109) {
                    val intent = Intent(this, CouponActivity::class.java)
                    intent.putExtra("mark", "order")
                    startActivityForResult(intent, 110)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Unregisters the WeChat receiver so no broadcast is delivered to this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    /**
     * Unregistering any earlier receiver before registering a new one keeps one reply from being
     * handled twice. The receiver hears only local broadcasts whose action matches the filter. The
     * API object is created and registered once, then reused.
     */
    private fun wechatLogin() {
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver!!, IntentFilter("1"))
        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(this, "")
            mWX?.registerApp("")
        }
        // The request asks for the snsapi_userinfo scope with a fixed state string.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login_yicun"
        mWX?.sendReq(req)
    }


    /**
     * 保存用户信息
     * 获取个人用户信息
     */
    fun saveAndGetInfo(bean: LoginResultBean) {
        // Every !! throws if the bean lacks bind_user_info, user_key or user_id. The key goes to
        // AppConfig, to prefs through setUserId and to HttpProvider's user key, while user_id goes
        // through setUserIdKey. getUserInfo then reports to userInfoResult.
        AppConfig.setUserKey(bean.bind_user_info!!.user_key!!)
        AppConfig.setUserId(bean.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(bean.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(bean.bind_user_info!!.user_id!!)
        LogUtils.logDebug("" + AppConfig.getUserId())
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }


    /**
     * Colours the base option by isBase: checked background and primary text when selected, plain
     * background and white text otherwise. tv_single_price follows the same rule.
     */
    private fun baseEvent() {
        findViewById<RelativeLayout>(R.id.rl_base).background = resources.getDrawable(if (isBase) R.drawable.detail_dialog_checked_bg else R.drawable.save_preview_shape)
        findViewById<TextView>(R.id.tv_base).setTextColor(resources.getColor(if (isBase) R.color.colorPrimary else R.color.white))
        findViewById<TextView>(R.id.tv_single_price).setTextColor(resources.getColor(if (!isBase) R.color.white else R.color.colorPrimary))
    }

    /**
     * Same styling for the refined option, keyed on isRefine being non-zero.
     */
    private fun refineEvent() {
        findViewById<RelativeLayout>(R.id.rl_refine).background = resources.getDrawable(if (isRefine != 0) R.drawable.detail_dialog_checked_bg else R.drawable.save_preview_shape)
        findViewById<TextView>(R.id.tv_refine_price).setTextColor(resources.getColor(if (isRefine != 0) R.color.colorPrimary else R.color.white))
        findViewById<TextView>(R.id.tv_refine).setTextColor(resources.getColor(if (isRefine == 0) R.color.white else R.color.colorPrimary))
    }

    /**
     * Selecting one option clears the other, so at most one is highlighted. Both redraws run
     * because either option may change.
     */
    private fun baseClickAction() {
        isBase = true
        isRefine = 0
        refineEvent()
        baseEvent()
    }

    private fun refineClickAction() {
        isBase = false
        isRefine = 1
        refineEvent()
        baseEvent()
    }

    /**
     * With clothes the button toggles the clothed preview; without them it shows a dialog whose
     * confirm closes this screen.
     */
    private fun clothesClickAction() {
        if (mHasClothers) {
            clothesCancelClick()
        } else {
            clothesChooseClick()
        }
    }

    /**
     * The four enlarge actions pass a bitmap to PreviewEnlargeDialog under the key mBitmap. The
     * bitmap stays null until its Glide load finishes, and the dialog is then given null.
     */
    private fun enlargeBaseNoClothesAction() {
        val dialog = PreviewEnlargeDialog()
        val bundle = Bundle()
        bundle.putParcelable("mBitmap", mBitmapNoClothesPrint)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "PreviewEnlargeDialog")
    }

    private fun enlargeRefineNoClothesAction() {
        val dialog = PreviewEnlargeDialog()
        val bundle = Bundle()
        bundle.putParcelable("mBitmap", mBitmapNoClothesPrintRefine)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "PreviewEnlargeDialog")
    }

    private fun enlargeBaseClothesAction() {
        val dialog = PreviewEnlargeDialog()
        val bundle = Bundle()
        bundle.putParcelable("mBitmap", mBitmapPrint)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "PreviewEnlargeDialog")
    }

    private fun enlargeRefineClothesAction() {
        val dialog = PreviewEnlargeDialog()
        val bundle = Bundle()
        bundle.putParcelable("mBitmap", mBitmapRefinePrint)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "PreviewEnlargeDialog")
    }

    /**
     * A loaded profile goes straight to order creation. Otherwise the login is flagged as forced
     * and one-tap auth starts; this method places no order in that case.
     */
    private fun saveClickAction() {
        if (userInfoBean.result != null) {
            save2pay()
        } else {
            constrainLogin = true
            aliPhoneNumberAuth()
        }
    }

    /**
     * Picks image keys from the refined or the base cut response by isRefine, and by clothes
     * state. Clothed but unselected uses result[1], no clothes uses result[0], and clothed and
     * selected sends result[1] then result[0]. E.g. mHasClothers true, mIsSelectClothes true and
     * isRefine 1 give two keys from the refined bean, and the reply lands in the printOrderData
     * observer. The casts throw if an entry is not a CutImageBean.
     */
    private fun save2pay() {
        ProgressDialogHelper.showProgressWithTip(this, "正在生成冲印订单...")
        if (mHasClothers && !mIsSelectClothes) {
            if (isRefine == 1) {
                mModel.createPrintOrder(mSpecId, mKey, listOf((mCutResponseRefineBean.result[1] as CutImageBean).key), mInputText, mCustomParams)
            } else {
                mModel.createPrintOrder(mSpecId, mKey, listOf((mCutResponseBean.result[1] as CutImageBean).key), mInputText, mCustomParams)
            }
        } else if (!mHasClothers) {
            if (isRefine == 1) {
                mModel.createPrintOrder(mSpecId, mKey, listOf((mCutResponseRefineBean.result[0] as CutImageBean).key), mInputText, mCustomParams)
            } else {
                mModel.createPrintOrder(mSpecId, mKey, listOf((mCutResponseBean.result[0] as CutImageBean).key), mInputText, mCustomParams)
            }
        } else {
            if (isRefine == 1) {
                mModel.createPrintOrder(mSpecId, mKey, listOf((mCutResponseRefineBean.result[1] as CutImageBean).key, (mCutResponseRefineBean.result[0] as CutImageBean).key), mInputText, mCustomParams)
            } else {
                mModel.createPrintOrder(mSpecId, mKey, listOf((mCutResponseBean.result[1] as CutImageBean).key, (mCutResponseBean.result[0] as CutImageBean).key), mInputText, mCustomParams)
            }
        }
    }

    /**
     * Highlighted style of the clothes button, used while clothes are selected.
     */
    private fun setPrintLayoutPass() {
        findViewById<View>(R.id.view_print).setBackgroundColor(resources.getColor(R.color.colorPrimary))
        findViewById<RelativeLayout>(R.id.ll_clothes).setBackgroundResource(R.drawable.preview_tv_press)
        findViewById<TextView>(R.id.tv_clothes_save).setTextColor(resources.getColor(R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_clothes).setTextColor(resources.getColor(R.color.colorPrimary))
    }

    /**
     * Plain style, used while clothes are not selected.
     */
    private fun setPrintLayoutUnCheck() {
        findViewById<View>(R.id.view_print).setBackgroundColor(Color.WHITE)
        findViewById<RelativeLayout>(R.id.ll_clothes).setBackgroundResource(R.drawable.preview_tv_normal)
        findViewById<TextView>(R.id.tv_clothes_save).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tv_clothes).setTextColor(resources.getColor(R.color.white))
    }

    /**
     * Image cache. initNoText sets the four base fields to one result[0] bitmap and the four
     * refined fields to the refined result[0]. initNoClothes and initNoClothesRefine later replace
     * just the no-clothes preview fields with result[1].
     */
    var mBitmap: Bitmap? = null
    var mBitmapNoClothes: Bitmap? = null
    var mBitmapRefine: Bitmap? = null
    var mBitmapNoClothesRefine: Bitmap? = null
    var mBitmapPrint: Bitmap? = null
    var mBitmapRefinePrint: Bitmap? = null
    var mBitmapNoClothesPrint: Bitmap? = null
    var mBitmapNoClothesPrintRefine: Bitmap? = null
    /**
     * isBase only drives highlighting. isRefine is the value save2pay compares with 1 and that
     * composePrint receives.
     */
    private var isBase = false
    private var isRefine = 0
    /**
     * Flips mIsSelectClothes, restyles the button and swaps both previews: mBitmap and
     * mBitmapRefine when selected, the no-clothes bitmaps otherwise. save2pay and composePrint
     * read the same flag, so this toggle also changes which keys are ordered.
     */
    private fun clothesCancelClick() {
        mIsSelectClothes = !mIsSelectClothes
        if (mIsSelectClothes) {
            setPrintLayoutPass()
        } else {
            setPrintLayoutUnCheck()
        }
        if (mIsSelectClothes) {
            com.bumptech.glide.Glide.with(this).load(mBitmap).into(findViewById<RoundCornerImageView>(R.id.iv_preview))
            com.bumptech.glide.Glide.with(this).load(mBitmapRefine).into(findViewById<RoundCornerImageView>(R.id.iv_preview_refine))
        } else {
            com.bumptech.glide.Glide.with(this).load(mBitmapNoClothes).into(findViewById<RoundCornerImageView>(R.id.iv_preview))
            com.bumptech.glide.Glide.with(this).load(mBitmapNoClothesRefine).into(findViewById<RoundCornerImageView>(R.id.iv_preview_refine))
        }
    }

    private fun clothesChooseClick() {
        showNoClothesDialog()
    }

    private var mSpecId = 0
    private var mKey = ""
    private var mSerialNumber = ""
    var mPosition = 0
    private var mIsSelectClothes = false
    private var mHasClothers = false
    /**
     * Starting price, replaced in initUI for an is_insurance spec without custom params.
     */
    private var mElePrice = AppConfig.minPhotoSize
    private var mInputText = ""
    var mIsImageSuccess = false

    private lateinit var mCutResponseBean: CutResponseBean
    private lateinit var mCutResponseRefineBean: CutResponseBean
    private var mSpecColorBean: SpecColorBean? = null
    private var mBackgroundColor: ArrayList<SpecColorBean> = ArrayList()
    var mSpecInfo = SpecInfo()
    private var mColorsBean: ArrayList<SpecColorBean> = ArrayList()
    var mPreviewBitmap: ArrayList<PreviewBean> = ArrayList()
    var mPreviewBitmapRefine: ArrayList<PreviewBean> = ArrayList()
    var mCustomParams: CustomParams? = null
    private var mSizes = java.util.ArrayList<Int>()
    private var mBeautyLeveBean = BeautyLevelBean()
    /**
     * Replaced in initUI by the mListClothes extra; composePrint reads index 0 or 1 of it.
     */
    private var mListClothes: java.util.ArrayList<String> = arrayListOf("-1")
    private var isRefineStyle = ""
    /**
     * list!! throws on a null color list, and an entry at mPosition must exist. The colors are
     * appended to mBackgroundColor, so a second call would add them again. Both result[0] images
     * load asynchronously; each fills its four bitmap fields and then shows itself in iv_preview
     * or iv_preview_refine.
     */
    private fun initNoText(list: List<SpecColorBean>?) {
        mSpecColorBean = list!![mPosition]
        mBackgroundColor.addAll(list)
        Glide.with(this).asBitmap()
            .load((mCutResponseBean.result[0] as CutImageBean).image_url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    mBitmapNoClothesPrint = resource
                    mBitmapNoClothes = resource
                    mBitmapPrint = resource
                    mBitmap = resource
                    com.bumptech.glide.Glide.with(this@SavePreviewPrintRefineActivity).load(mBitmapNoClothes).into(findViewById<RoundCornerImageView>(R.id.iv_preview))
                }
            })

        Glide.with(this).asBitmap()
            .load((mCutResponseRefineBean.result[0] as CutImageBean).image_url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    mBitmapNoClothesPrintRefine = resource
                    mBitmapNoClothesRefine = resource
                    mBitmapRefinePrint = resource
                    mBitmapRefine = resource
                    com.bumptech.glide.Glide.with(this@SavePreviewPrintRefineActivity).load(mBitmapNoClothesRefine).into(findViewById<RoundCornerImageView>(R.id.iv_preview_refine))
                }
            })
    }

    /**
     * Does nothing unless clothes are selected. Otherwise it loads result[1] of the base response
     * into mBitmapNoClothes and shows it in iv_preview.
     */
    fun initNoClothes(list: List<SpecColorBean>) {
        if (!mIsSelectClothes) {
            return
        }

        Glide.with(this).asBitmap().load((mCutResponseBean.result[1] as CutImageBean).image_url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    mBitmapNoClothes = resource
                    com.bumptech.glide.Glide.with(this@SavePreviewPrintRefineActivity).load(mBitmapNoClothes).into(findViewById<RoundCornerImageView>(R.id.iv_preview))
                }
            })
    }

    /**
     * Refined counterpart, writing mBitmapNoClothesRefine and showing it in iv_preview_refine.
     */
    fun initNoClothesRefine(list: List<SpecColorBean>) {
        if (!mIsSelectClothes) {
            return
        }

        Glide.with(this).asBitmap()
            .load((mCutResponseRefineBean.result[1] as CutImageBean).image_url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    mBitmapNoClothesRefine = resource
                    com.bumptech.glide.Glide.with(this@SavePreviewPrintRefineActivity).load(mBitmapNoClothesRefine).into(findViewById<RoundCornerImageView>(R.id.iv_preview_refine))
                }
            })
    }

    /**
     * Logs an analytics event, then shows the dialog only when it is not already added, visible or
     * being removed, so repeated taps do not stack it. The listener is set after show: confirm
     * finishes this activity and cancel dismisses the dialog.
     */
    private fun showNoClothesDialog() {

        AnalyticsTracker.trackEvent("", "")

        when {
            mNoClothesDialog.isAdded -> {
            }
            mNoClothesDialog.isVisible -> {
            }
            mNoClothesDialog.isRemoving -> {
            }
            else -> {
                mNoClothesDialog.show(supportFragmentManager, "mNoClothesDialog")
                mNoClothesDialog.setClickListener(object : MessageDialog.MessageDialogListener {
                    override fun cancel() {
                        mNoClothesDialog.dismissDialog()
                    }

                    override fun commit() {
                        finish()
                    }
                })
            }
        }
    }

    /**
     * Created on first use through NoClothesDialogProvider and then reused, which lets the isAdded
     * checks above see an earlier show.
     */
    private val mNoClothesDialog: MessageDialog by lazy(NoClothesDialogProvider.instance)

    /**
     * One confirmation dialog shared by the bind, login and retry observers.
     */
    var mDialog: MaterialDialog? = null
    /**
     * Hands the one-tap token to the login view model.
     */
    private fun phoneNumberLogin(accessToken: String) {
        mLoginModel.phoneNumberLogin(accessToken)
    }

    private val mMainModel: MainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }

    /**
     * Drives order creation and composing; its LiveData results are observed in initEvent.
     */
    private val mModel: PreviewViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPreviewViewModelFactory()).get(PreviewViewModel::class.java)
    }

    /**
     * Its LiveData fields are observed in initLogin and fed by the QQ, WeChat and phone-number
     * flows.
     */
    val mLoginModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory()).get(LoginViewModel::class.java)
    }

}
