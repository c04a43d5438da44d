/*
 * Shows a posed photo and lets the user choose a size spec and a background from bottom-sheet
 * lists, then opens a save sheet that starts an order for one background or for all of them. Spec
 * and background lists come from MainViewModel LiveData and are cached in lists that the sheet
 * adapters share. Choosing a spec asks the server for a new pose picture, while choosing a
 * background only changes local state and the preview images. A WeChat, QQ or one-tap phone-number
 * login can run from this screen; every login path ends in getUserInfo, and that observer decides
 * whether to set a result or open RechargeActivity.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.baselibrary.model.BodySpecsBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.baselibrary.view.MarqueeTextView
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.BodyBackgroundAdapter
import com.cymezo.idPhotoVerify.adapter.BodySpecAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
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

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject
import org.koin.java.KoinJavaComponent

/**
 * Holds two groups of state: the photo choices (spec, background, position, multi flag) read by
 * the save sheet and the payment intent, and the login state (channel, login type, auth helper,
 * its coroutine scope and agreement flag) shared by the observers registered in initLogin.
 */
class BodyActivity : BaseActivity() {
    /**
     * True when the multi option in the save sheet is on; it picks which AppConfig amount goes
     * into the payment intent and the pay button text, and it sends -1 instead of mPosition as the
     * background position. showSaveDialog resets it to false each time.
     */
    private var mIsMulti: Boolean = false
    /**
     * These flags become true on the first tap and are never reset, so every later successful list
     * load also opens its sheet; before any tap, the prefetch from initEvent fills the list
     * silently and its errors are not shown.
     */
    private var mIsSpecClick: Boolean = false
    private var mIsBgClick: Boolean = false
    /**
     * Set from the "data" extra in initUI; its pose_pic is displayed and its key is sent with
     * selectSpec and createOrder, so both sheets rely on initUI having run first.
     */
    private lateinit var mData: BodyPicBean.ResultBean
    private val mModel by lazy {
        ViewModelProviders.of(
            this,
            InjectorUtil.getMainViewModelFactory()
        ).get(MainViewModel::class.java)
    }
    private val mModelPayment by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPayVMFactory())
            .get(PayViewModel::class.java)
    }

    /**
     * 0 means no spec is chosen. It is set on item click before the server answers and reset to 0,
     * along with the name, when picBodyLiveData reports a failure.
     */
    private var mSelectedSpecId: Int = 0
    /**
     * Created inside showSpecDialog; the picBodyLiveData observer dereferences it with !!, which
     * holds because selectSpec is called only from that sheet's item click.
     */
    private var mBodySpecAdapter: BodySpecAdapter? = null
    private var mBgDialog: MaterialDialog? = null
    private var mSaveDialog: MaterialDialog? = null
    private var mSpecDialog: MaterialDialog? = null
    /**
     * Filled by appending server results; the adapters hold these same list objects, so
     * notifyDataSetChanged shows later changes to the selected flags.
     */
    private val mBodySpecs = arrayListOf<BodySpecsBean.ResultBean>()
    private val mBodyBgs = arrayListOf<BodyBackgroundBean.ResultBean>()
    /**
     * Both stay empty until chosen; the save button asks for both to be non-empty before it opens
     * the save sheet.
     */
    private var mSelectedSpecName = ""
    private var mSelectedBg = ""
    private var mTencent: Tencent? = null
    private var mWX: IWXAPI? = null
    val mLoginModel by lazy {
        ViewModelProviders.of(
            this,
            InjectorUtil.getLoginVMFactory()
        ).get(LoginViewModel::class.java)
    }
    /**
     * Set by each login path and written to AppPrefs and AppConfig only once userInfoResult
     * returns 200.
     */
    private var mLoginChannel = ""

    private var wechatPayReceiver: WechatPayReceiver? = null
    /**
     * Injected through Koin; its result is replaced on a successful user-info load and read by the
     * bind check in the bodySNLiveData observer.
     */
    private val userInfoBean by KoinJavaComponent.inject<UserInfoBean>(UserInfoBean::class.java)

    /**
     * Built on the first result that carries a credential and then reused; each new result
     * re-wires both buttons with listeners built for that result.
     */
    lateinit var mDialog: MaterialDialog
    /**
     * Index of the last tapped background, sent as the background position for a single-photo
     * order.
     */
    private var mPosition = 0

    /**
     * Set true when the payment step demands a login first; then a successful user-info load sets
     * result 1 instead of opening RechargeActivity.
     */
    private var constrainLogin = false
    /**
     * Created on Dispatchers.IO for each aliPhoneNumberAuth call and used to run phoneNumberLogin;
     * recycle cancels it and sets it to null.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null
    var authHelper: PhoneNumberAuthHelper? = null
    /**
     * Mirrors the agreement checkbox reported through setUIClickListener; it starts false for each
     * auth page and gates the WeChat and QQ buttons.
     */
    private var aliPhoneNumberCheckedAgreement = false
    private var loginType: Int = 0 //  0 微信  1 qq
    /**
     * Kept so the checkbox listener can hide this hint once the agreement is checked.
     */
    private var hintTextView: TextView? = null

    /**
     * Builds a bold 14sp text view centred horizontally with a top margin of
     * DisplayHelper.dp2px(296); a tap opens LoginActivity through changeToNormalLogin without
     * calling recycle, so the auth page is not closed from here.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View? {
        val textView = TextView(activity)
        textView.text = ""
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setTextColor(Color.parseColor(""))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val otherLoginLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        otherLoginLayoutParams.topMargin = DisplayHelper(activity).dp2px(296)
        otherLoginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        textView.setLayoutParams(otherLoginLayoutParams)
        textView.setOnClickListener {
            changeToNormalLogin()
        }
        return textView
    }


    /**
     * Inflates the other_login_style row full width with a top margin of dp2px(436) and wires its
     * WeChat and QQ icons; the icon ids come from the com.cymezo.zuimeiphoto R class.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View? {
        val rootView = View.inflate(activity, R.layout.other_login_style, null)
        val otherLoginLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        otherLoginLayoutParams.topMargin = DisplayHelper(activity).dp2px(436)
        otherLoginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        rootView.setLayoutParams(otherLoginLayoutParams)
        val wechatBtn = rootView.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)
        // WeChat needs both the app installed, as reported by IDApplication.wxApi, and the
        // agreement checked. loginType 0 sends a later successful user-info load to
        // RechargeActivity unless constrainLogin is set, and recycle closes the auth page only
        // after the request has been sent.
        wechatBtn?.setOnClickListener {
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
        }
        val qqBtn = rootView.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)
        // QQ has no installed check, only the agreement check; loginType 1 makes a successful
        // user-info load set result 1 instead of opening RechargeActivity.
        qqBtn?.setOnClickListener {
            if (aliPhoneNumberCheckedAgreement) {
                loginType = 1
                qqLogin()
                recycle(authHelper)
            } else {
                LogUtils.showInfoToast("")
            }
        }
        return rootView
    }

    /**
     * Builds an 11sp hint bubble with 11/6 padding, placed dp2px(44) from the left and dp2px(368)
     * from the top, and keeps it in hintTextView so the checkbox listener can toggle it.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View? {
        val textView = TextView(activity)
        textView.text = ""
        textView.setTextColor(Color.parseColor(""))
        textView.setBackgroundResource(R.drawable.bg_ff78ac_8)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        textView.setPadding(
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6),
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6)
        )
        val otherLoginLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        otherLoginLayoutParams.topMargin = DisplayHelper(activity).dp2px(368)
        otherLoginLayoutParams.leftMargin = DisplayHelper(activity).dp2px(44)
        otherLoginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        textView.setLayoutParams(otherLoginLayoutParams)
        hintTextView = textView
        return textView
    }

    //换其他登录
    fun changeToNormalLogin() {
        Log.d("MineFragment", "跳转登陆页面")
        val intent = Intent(this@BodyActivity, LoginActivity::class.java)
        intent.putExtra("from", "main")
        startActivity(intent)
    }

    /**
     * Registers one observer per login LiveData; all of them funnel into mLoginModel.getUserInfo,
     * whose userInfoResult observer finishes the login. Results that carry a credential go through
     * the shared mDialog, and the rest go straight to saveAndGetInfo.
     */
    private fun initLogin() {
        mLoginModel.bindResult.observe(this, Observer {
            when (it.code) {
                200 -> {
                    ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                    // The progress tip and the channel are set before the credential branch, so
                    // both the dialog path and the direct path leave the channel as LOGIN_SHANYAN.
                    mLoginChannel = "LOGIN_SHANYAN"
                    if (it.credential != null) {
                        // The isInitialized check builds the dialog only once; cancelable(false)
                        // keeps it open until one of its two buttons acts.
                        if (!::mDialog.isInitialized) {
                            mDialog = MaterialDialog(this).customView(
                                viewRes = R.layout.dialog_login,
                                noVerticalPadding = true
                            )
                            mDialog.cancelable(false)
                            mDialog.cornerRadius(literalDp = 5f)
                        }
                        val cancel = mDialog.findViewById<TextView>(R.id.tv_login_cancel)
                        mDialog.findViewById<TextView>(R.id.tv_login_sure)
                            .setOnClickListener(
                                BindResultCredentialListener(
                                    this,
                                    it
                                )
                            )
                        cancel.setOnClickListener(BindResultSaveListener(this, it))
                        mDialog.show()
                    } else {
                        // BindResult is converted first because saveAndGetInfo only takes a
                        // LoginResultBean.
                        saveAndGetInfo(getBindResult(it))
                    }
                }
                else -> LogUtils.showMainThreadToast(it.error ?: "")
            }
        })

        // Same flow as bindResult, but it shows no progress tip and leaves mLoginChannel as the
        // calling login path set it.
        mLoginModel.loginResult.observe(this, Observer {
            when (it.code) {
                200 -> {
                    if (it.credential != null) {
                        if (!::mDialog.isInitialized) {
                            mDialog = MaterialDialog(this).customView(
                                viewRes = R.layout.dialog_login,
                                noVerticalPadding = true
                            )
                            mDialog.cancelable(false)
                            mDialog.cornerRadius(literalDp = 5f)
                        }
                        val cancel = mDialog.findViewById<TextView>(R.id.tv_login_cancel)
                        mDialog.findViewById<TextView>(R.id.tv_login_sure)
                            .setOnClickListener(
                                LoginResultCredentialListener(
                                    this,
                                    it
                                )
                            )
                        cancel.setOnClickListener(LoginResultSaveListener(this, it))
                        mDialog.show()
                    } else {
                        saveAndGetInfo(it)
                    }
                }
                else -> LogUtils.showMainThreadToast(it.error ?: "")
            }
        })

        mLoginModel.retryLoginResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            // Code 447 skips the credential dialog entirely and loads the user info straight away;
            // any other code falls through to the same handling as loginResult.
            if (it.code == 447) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginModel.getUserInfo()
                return@Observer
            }
            when (it.code) {
                200 -> {
                    if (it.credential != null) {
                        if (!::mDialog.isInitialized) {
                            mDialog = MaterialDialog(this).customView(
                                viewRes = R.layout.dialog_login,
                                noVerticalPadding = true
                            )
                            mDialog.cancelable(false)
                            mDialog.cornerRadius(literalDp = 5f)
                        }
                        val cancel = mDialog.findViewById<TextView>(R.id.tv_login_cancel)
                        mDialog.findViewById<TextView>(R.id.tv_login_sure)
                            .setOnClickListener(
                                LoginResultCredentialRetryListener(
                                    this,
                                    it
                                )
                            )
                        cancel.setOnClickListener(LoginResultSaveRetryListener(this, it))
                        mDialog.show()
                    } else {
                        saveAndGetInfo(it)
                    }
                }
                else -> LogUtils.showMainThreadToast(it.error ?: "")
            }
        })

        // Final step of every login path: on 200 the channel and user are stored, then the target
        // depends on how the login started. For example, a QQ login (loginType 1) or a forced
        // login sets result 1, while a WeChat or phone login without constrainLogin opens
        // RechargeActivity.
        mLoginModel.userInfoResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            when (it.code) {
                200 -> {
                    AppPrefs().setLogin(mLoginChannel)
                    AppConfig.setLoginChannel(mLoginChannel)
                    LogUtils.logError("$mLoginChannel")
                    userInfoBean.result = it.result
                    if (loginType == 1 || constrainLogin) {
                        this.setResult(1)
                        // onResume is called directly here rather than waiting for the lifecycle
                        // to run it.
                        onResume()
                    } else {
                        startActivity(Intent(this, RechargeActivity::class.java))
                    }
                }
                else -> LogUtils.showMainThreadToast(it.error ?: "")
            }
        })

        // A 200 code skips saving and loads the user info directly; any other code only shows the
        // error text.
        mLoginModel.codeResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            when (it.code) {
                200 -> mLoginModel.getUserInfo()
                else -> LogUtils.showMainThreadToast(it.error ?: "")
            }
        })
    }

    /**
     * Copies the user id, user key and credential from a BindResult into a new LoginResultBean so
     * the bind path can reuse saveAndGetInfo.
     */
    private fun getBindResult(bindResult: BindResult): LoginResultBean {
        val result = LoginResultBean()
        val userInfo = LoginResultBean.BindUserInfoBean()
        userInfo.user_id = bindResult.bind_user_info.user_id
        userInfo.user_key = bindResult.bind_user_info.user_key
        result.bind_user_info = userInfo
        result.credential = bindResult.credential
        return result
    }

    /**
     * Requires bind_user_info and both of its fields to be non-null, otherwise !! throws
     * NullPointerException before anything is stored. The key is handed to HttpProvider before
     * getUserInfo so that request can carry it, and the answer arrives in the userInfoResult
     * observer.
     */
    fun saveAndGetInfo(
        loginResultBean: LoginResultBean
    ) {
        AppConfig.setUserKey(loginResultBean.bind_user_info!!.user_key!!)
        AppConfig.setUserId(loginResultBean.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(loginResultBean.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(loginResultBean.bind_user_info!!.user_id!!)
        LogUtils.logDebug("${AppConfig.getUserKey()}")
        LogUtils.logDebug("${AppConfig.getUserId()}")
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }

    /**
     * Receives the QQ login result: onComplete casts the payload to JSONObject and reads openid
     * and access_token with getString, which throws JSONException if either is missing. The
     * channel is set to QQ right after the request starts, before the server answers.
     */
    private val qqListerner: IUiListener = object : IUiListener {
        override fun onComplete(p0: Any?) {
            ProgressDialogHelper.showProgressWithTip(this@BodyActivity, "")
            val `object` = p0 as JSONObject
            val openID = `object`.getString("openid")
            val accessToken = `object`.getString("access_token")
            LogUtils.logError("$openID::::$accessToken")
            mLoginModel.qqLogin(openID, accessToken)
            mLoginChannel = "QQ"
        }

        override fun onWarning(p0: Int) {}

        override fun onCancel() {
            LogUtils.logError("")
            LogUtils.showInfoToast("")
        }

        override fun onError(p0: UiError?) {
            LogUtils.logError("")
            LogUtils.showMainThreadToast("")
        }
    }

    @SuppressLint("")
    private fun initModel() {
        mModel.bodySpecs.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result != null) {
                // Results are appended, not replacing the list, and the sheet opens only after a
                // user tap has set mIsSpecClick.
                mBodySpecs.addAll(it.result!!)
                if (mIsSpecClick) {
                    showSpecDialog()
                }
            } else {
                if (mIsSpecClick) {
                    LogUtils.showMainThreadToast(it.error ?: "")
                }
            }
        })
        mModel.bodyBackgrounds.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result != null) {
                mBodyBgs.addAll(it.result!!)
                if (mIsBgClick) {
                    showBgDialog()
                }
            } else {
                if (mIsBgClick) {
                    LogUtils.showMainThreadToast(it.error ?: "")
                }
            }
        })
        // Answer to selectSpec. On success the new pose picture replaces iv_body; on failure the
        // chosen spec is cleared, so the list marks, the spec label and the save button below fall
        // back to the state with no spec chosen.
        mModel.picBodyLiveData.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result != null) {
                Glide.with(this).load(it.result!!.pose_pic).into(findViewById<ImageView>(R.id.iv_body))
            } else {
                mSelectedSpecId = 0
                mSelectedSpecName = ""
                LogUtils.showMainThreadToast(it.error ?: "")
            }
            // Marks exactly the item whose spec_id equals the chosen id; after a failure the id is
            // 0, so no item is marked unless a spec has id 0.
            mBodySpecs.forEach { specsBean -> specsBean.selected = mSelectedSpecId == specsBean.spec_id }
            mBodySpecAdapter!!.notifyDataSetChanged()
            // The save button only changes its look here; its click handler checks the spec name
            // and background on its own.
            if (mSelectedSpecName.isNotEmpty()) {
                findViewById<MarqueeTextView>(R.id.tv_spec).text = "$mSelectedSpecName"
                if (mSelectedBg.isNotEmpty()) {
                    val tvBodySave = findViewById<TextView>(R.id.tv_body_save)
                    tvBodySave.setTextColor(
                        tvBodySave.resources.getColor(
                            R.color.white
                        )
                    )
                    tvBodySave.background =
                        tvBodySave.resources.getDrawable(R.drawable.bg_main_6dp)
                }
            }
        })

        // Handles a serial-number result by opening PaymentActivity. When the guard below passes
        // and no phone is stored or the account is not bound, it shows the phone-number login
        // instead and sets constrainLogin, so the payment page is not opened for this result.
        mModel.bodySNLiveData.observe(this, Observer {
            if (it?.code == 200 && it?.result != null) {
                if ("".toLowerCase().contains("vivo") &&
                    AppConfig.isLoginRequired()) {
                    when {
                        AppConfig.getUserPhone().isEmpty() -> {
                            constrainLogin = true
                            ProgressDialogHelper.dismiss()
                            aliPhoneNumberAuth()
                            return@Observer
                        }
                        userInfoBean.result?.whether_bind_account == false -> {
                            constrainLogin = true
                            ProgressDialogHelper.dismiss()
                            aliPhoneNumberAuth()
                            return@Observer
                        }
                    }
                }
                ProgressDialogHelper.dismiss()
                startActivity(Intent(this, PaymentActivity::class.java).apply {
                    putExtra("fromWhere", "Body")
                    // The amount extra is AppConfig.minRetouchLevel for multi and
                    // AppConfig.cropMaxPx for single, and backNumber is -1 for multi or the tapped
                    // background index otherwise.
                    putExtra(
                        "",
                        if (mIsMulti) AppConfig.minRetouchLevel else AppConfig.cropMaxPx
                    )
                    putExtra("backNumber", if (mIsMulti) -1 else mPosition)
                    putExtra("clothes", false)
                    putExtra("serialNumber", it.result!!.serial_number)
                    putExtra("specId", mSelectedSpecId)
                    putExtra("pay_type", "")
                })
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(it.error ?: "")
            }
        })

        // On 200 the progress tip stays open while orderDetail runs; the orderInfoEleBean observer
        // then dismisses it.
        mModelPayment.confirmElectronicOrderBean.observe(this, Observer {
            when (it.code) {
                200 -> mModelPayment.orderDetail(it.order_id)
                else -> ProgressDialogHelper.dismiss()
            }
        })

        // Both branches finish this activity: a result opens OrderDetailActivity with
        // fromPay=true, and a missing result opens EleOrderActivity.
        mModelPayment.orderInfoEleBean.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && null != it.result) {
                startActivity(
                    Intent(
                        this@BodyActivity,
                        OrderDetailActivity::class.java
                    ).apply {
                        putExtra("data", it.result!!)
                        putExtra("fromPay", true)
                    }
                )
                finish()
            } else {
                startActivity(Intent(this@BodyActivity, EleOrderActivity::class.java))
                finish()
            }
        })
    }

    /**
     * Logs the ImageActivity analytics event each time the layout id is requested.
     */
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.ImageActivity.key)
        return R.layout.activity_body
    }

    override fun initEvent() {
        // Prefetches both lists without a progress tip; their observers only open a sheet once the
        // matching click flag is true.
        mModel.loadBackgrounds()

        mModel.loadBodySpecs()

        findViewById<MarqueeTextView>(R.id.tv_spec).setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent("", "")
                mIsSpecClick = true
                // An empty list means the prefetch has not arrived or failed, so the list is
                // requested again under a progress tip, and the observer opens the sheet because
                // the flag is now set.
                if (mBodySpecs.isEmpty()) {
                    ProgressDialogHelper.showProgressWithTip(
                        this@BodyActivity,
                        "正在请求尺寸..."
                    )
                    mModel.loadBodySpecs()
                } else {
                    showSpecDialog()
                }
            }
        })
        findViewById<TextView>(R.id.tv_bg).setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent("", "")
                mIsBgClick = true
                if (mBodyBgs.isEmpty()) {
                    ProgressDialogHelper.showProgressWithTip(
                        this@BodyActivity,
                        "正在请求背景..."
                    )
                    mModel.loadBackgrounds()
                } else {
                    showBgDialog()
                }
            }
        })
        findViewById<TextView>(R.id.tv_body_save).setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent("", "")
                // The save sheet opens only after both a spec and a background are chosen;
                // otherwise only a toast is shown.
                if (mSelectedSpecName.isEmpty() || mSelectedBg.isEmpty()) {
                    LogUtils.showSuccessToast("")
                } else {
                    showSaveDialog()
                }
            }
        })
    }

    override fun initUI() {
        val window = window
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its
        // contents in the recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // The cast throws if the "data" extra is missing or of another type, so this screen must
        // be started with a BodyPicBean.ResultBean.
        mData = intent.getSerializableExtra("data") as BodyPicBean.ResultBean
        Glide.with(this).load(mData.pose_pic).into(findViewById<ImageView>(R.id.iv_body))
        initModel()
        initLogin()
        LogUtils.showInfoToast("")
    }

    /**
     * Finishes directly instead of calling super, after logging the analytics event.
     */
    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("", "")
        finish()
    }

    /**
     * The sheet and its adapter are built once and re-shown afterwards; because the adapter wraps
     * mBodySpecs, specs appended later appear once the adapter is notified.
     */
    private fun showSpecDialog() {
        if (mSpecDialog != null) {
            mSpecDialog!!.show()
            return
        }
        mSpecDialog =
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).customView(
                viewRes = R.layout.dialog_body_bottom,
                noVerticalPadding = true
            )

        mSpecDialog!!.lifecycleOwner(this)
        val tvTitle = mSpecDialog!!.findViewById<TextView>(R.id.tv_body_title)
        val ivClose = mSpecDialog!!.findViewById<ImageView>(R.id.iv_body_close)
        val rvList = mSpecDialog!!.findViewById<RecyclerView>(R.id.rv_body_bottom)
        tvTitle.text = "选择制作尺寸"
        ivClose.setOnClickListener {
            mSpecDialog!!.dismiss()
        }
        mBodySpecAdapter = BodySpecAdapter(this, R.layout.item_body_spec, mBodySpecs)
        rvList.adapter = mBodySpecAdapter
        mBodySpecAdapter!!
            .setOnItemClickListener(object : OnItemClickListener<BodySpecsBean.ResultBean> {
                override fun onItemClick(
                    view: View,
                    position: Int,
                    item: BodySpecsBean.ResultBean
                ) {
                    AnalyticsTracker.trackEvent("", "$position")
                    // name is required non-null here; a spec without a name throws at !! before
                    // any request is sent.
                    mSelectedSpecName = item.name!!
                    mSelectedSpecId = item.spec_id
                    ProgressDialogHelper.showProgressWithTip(this@BodyActivity, "")
                    // The result arrives in the picBodyLiveData observer, which either keeps or
                    // clears the name and id set just above.
                    mModel.selectSpec(item.spec_id.toString(), mData.key!!)
                    MobclickAgent.onEvent(this@BodyActivity, CountClick.ImageSize.key)
                }
            })
        mSpecDialog!!.show()
    }

    /**
     * Built once like the spec sheet; picking a background is purely local, with no server call.
     */
    private fun showBgDialog() {
        if (mBgDialog != null) {
            mBgDialog!!.show()
            return
        }
        mBgDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).customView(
            viewRes = R.layout.dialog_body_bottom,
            noVerticalPadding = true
        )

        mBgDialog!!.lifecycleOwner(this)
        val tvTitle = mBgDialog!!.findViewById<TextView>(R.id.tv_body_title)
        val ivClose = mBgDialog!!.findViewById<ImageView>(R.id.iv_body_close)
        val rvList = mBgDialog!!.findViewById<RecyclerView>(R.id.rv_body_bottom)
        tvTitle.text = ""
        ivClose.setOnClickListener {
            mBgDialog!!.dismiss()
        }
        val bodyBgAdapter = BodyBackgroundAdapter(this, R.layout.item_body_bg, mBodyBgs)
        rvList.adapter = bodyBgAdapter
        bodyBgAdapter
            .setOnItemClickListener(object : OnItemClickListener<BodyBackgroundBean.ResultBean> {
                override fun onItemClick(
                    view: View,
                    position: Int,
                    item: BodyBackgroundBean.ResultBean
                ) {
                    AnalyticsTracker.trackEvent("", "$position")
                    MobclickAgent.onEvent(this@BodyActivity, CountClick.ImageColor.key)
                    // Selection is matched by name, so any backgrounds that share a name are all
                    // marked together.
                    mBodyBgs.forEach { bean -> bean.selected = item.name == bean.name }
                    bodyBgAdapter.notifyDataSetChanged()
                    Glide.with(this@BodyActivity).load(item.url).into(findViewById<ImageView>(R.id.iv_bg))
                    mSelectedBg = item.url!!
                    findViewById<TextView>(R.id.tv_bg).text = ""
                    Glide.with(this@BodyActivity).load(item.url)
                        .into(findViewById<YLCircleImageView>(R.id.iv_body_bg))
                    // The tapped index is kept for the single-photo order and the payment intent's
                    // backNumber.
                    mPosition = position
                    if (mSelectedSpecName.isNotEmpty()) {
                        val tvBodySave = findViewById<TextView>(R.id.tv_body_save)
                        tvBodySave.setTextColor(
                            tvBodySave.resources.getColor(
                                R.color.white
                            )
                        )
                        tvBodySave.background =
                            tvBodySave.resources.getDrawable(R.drawable.bg_main_6dp)
                    }
                }
            })
        mBgDialog!!.show()
    }

    @SuppressLint("")
    private fun showSaveDialog() {
        MobclickAgent.onEvent(this, CountClick.ImageSaveDialog.key)
        mSaveDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).customView(
            viewRes = R.layout.dialog_body_save,
            noVerticalPadding = true
        )
        mSaveDialog!!.cancelOnTouchOutside(false)
        mSaveDialog!!.cornerRadius(literalDp = 16f)
        mSaveDialog!!.lifecycleOwner(this)
        mIsMulti = false // the dialog opens with the single photo

        val ivPreview = mSaveDialog!!.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.iv_preview)
        val ivColor = mSaveDialog!!.findViewById<ImageView>(R.id.iv_color)
        val tvName = mSaveDialog!!.findViewById<TextView>(R.id.tv_name)
        val tvSinglePrice = mSaveDialog!!.findViewById<TextView>(com.cymezo.zuimeiphoto.R.id.tv_single_price)
        val tvMultiSave = mSaveDialog!!.findViewById<TextView>(com.cymezo.zuimeiphoto.R.id.tv_multi_save)
        val tvMultiple = mSaveDialog!!.findViewById<TextView>(com.cymezo.zuimeiphoto.R.id.tv_multiple)
        val rlTopPrint = mSaveDialog!!.findViewById<RelativeLayout>(com.cymezo.zuimeiphoto.R.id.ll_top_print)
        val llMultiple = mSaveDialog!!.findViewById<LinearLayout>(com.cymezo.zuimeiphoto.R.id.ll_multiple)
        val tvSave = mSaveDialog!!.findViewById<TextView>(com.cymezo.invoice.R.id.tv_save)
        tvName.text = mSelectedSpecName
        // The pose picture loads into ivPreview, then the chosen background is loaded as a bitmap
        // into BodyActivitySaveTarget together with ivPreview and ivColor.
        Glide.with(this@BodyActivity).load(mData.pose_pic).into(ivPreview)
        Glide.with(this@BodyActivity)
            .asBitmap()
            .load(mSelectedBg)
            .into(BodyActivitySaveTarget(ivPreview, ivColor))
        // The multi option shows how many backgrounds are in mBodyBgs.
        tvMultiSave.text = String.format(Locale.CANADA, "", mBodyBgs.size)

        // Each amount is split into a whole part and two trailing digits; for example 990 gives
        // "9" and 90.
        tvSinglePrice.text =
            String.format(
                Locale.CHINA, "", "${AppConfig.cropMaxPx / 100}",
                AppConfig.cropMaxPx % 100
            )


        // The multi option shows the extra amount over the single one; for example 1990 and 990
        // give a difference of 1000, split into "10" and 0.
        tvMultiple.text =
            String.format(
                Locale.CHINA, "", "${(AppConfig.minRetouchLevel - AppConfig.cropMaxPx) / 100}",
                (AppConfig.minRetouchLevel - AppConfig.cropMaxPx) % 100
            )

        // This row only closes the sheet; no order is created.
        rlTopPrint.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            mSaveDialog!!.dismiss()
        }
        llMultiple.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            MobclickAgent.onEvent(this, CountClick.ImageMulti.key)
            // Each tap flips between single and multi and recolours the two price texts so that
            // the chosen option stands out.
            mIsMulti = !mIsMulti
            llMultiple.background = resources.getDrawable(
                if (mIsMulti) R.drawable.detail_dialog_checked_bg
                else R.drawable.detail_dialog_bg
            )
            tvMultiSave.setTextColor(
                resources.getColor(
                    if (mIsMulti) R.color.secondary_color
                    else R.color.textColor
                )
            )
            tvMultiple.setTextColor(
                resources.getColor(
                    if (!mIsMulti) R.color.textColor
                    else R.color.secondary_color
                )
            )
            // With a multi amount of 1990 the button reads "支付19.90元 保存电子照"; with a single amount
            // of 990 it reads "支付9.90元 保存电子照".
            tvSave.text = if (mIsMulti)
                String.format(Locale.CHINA, "支付%s.%02d元 保存电子照",
                    "${AppConfig.minRetouchLevel / 100}",
                    AppConfig.minRetouchLevel % 100)
            else
                String.format(Locale.CHINA, "支付%s.%02d元 保存电子照",
                    "${AppConfig.cropMaxPx / 100}",
                    AppConfig.cropMaxPx % 100)
        }
        tvSave.text = String.format(Locale.CHINA, "支付%s.%02d元 保存电子照",
            "${AppConfig.cropMaxPx / 100}",
            AppConfig.cropMaxPx % 100)
        tvSave.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent("", "")
                MobclickAgent.onEvent(this@BodyActivity, CountClick.ImagePay.key)
                ProgressDialogHelper.showProgressWithTip(this@BodyActivity, "正在生成订单...")
                // The order uses the chosen spec id, mData.key (which must be non-null) and -1 as
                // the position for multi or the tapped background index for single.
                mModel.createOrder(mSelectedSpecId.toString(), mData.key!!, if (mIsMulti) -1 else mPosition)
            }
        })
        mSaveDialog!!.show()
    }

    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        ProgressDialogHelper.showProgressWithTip(this, "")
        aliPhoneNumberCheckedAgreement = false
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.IO)
        authHelper = PhoneNumberAuthHelper.getInstance(
            this,
            object : TokenResultListener {
                override fun onTokenSuccess(status: String?) {
                    // A null status is ignored; the progress tip opened above then stays visible.
                    if (status == null) return
                    val obj = JSONObject(status)
                    val code = obj.optString("code")
                    when (code) {
                        "600000" -> {
                            ProgressDialogHelper.dismiss()
                            val token = obj.optString("token")
                            if (token.isNotEmpty()) {
                                // After recycle has cleared the scope, a late token is dropped
                                // instead of starting a login.
                                val scope = aliPhoneNumberAuthCoroutineScope ?: return
                                scope.launch {
                                    phoneNumberLogin(token)
                                }
                            }
                            return
                        }
                        "600001" -> {
                            ProgressDialogHelper.dismiss()
                            return
                        }
                        "600024" -> {
                            // On 600024 a login token is requested with a 5000 ms timeout, and its
                            // result comes back through this same listener.
                            authHelper?.getLoginToken(this@BodyActivity, 5000)
                            return
                        }
                        else -> {}
                    }
                    // Every code not handled above falls through to the ordinary LoginActivity.
                    ProgressDialogHelper.dismiss()
                    changeToNormalLogin()
                }

                override fun onTokenFailed(status: String?) {
                    ProgressDialogHelper.dismiss()
                    if (status == null) return
                    val obj = JSONObject(status)
                    val code = obj.optString("code")
                    // optString returns an empty string when "code" is absent, so only a failure
                    // without a code closes the auth page; any failure with a code opens
                    // LoginActivity instead.
                    if (code != "") {
                        changeToNormalLogin()
                    } else {
                        authHelper?.quitLoginPage()
                    }
                }
            })
        // Clears views registered by an earlier call so that repeated calls do not stack duplicate
        // buttons on the page.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        AndroidUtils.getColor(this, R.color.colorPrimaryDark)
        authHelper?.addAuthRegistViewConfig(
            "other_login",
            AuthRegisterViewConfig
                .Builder()
                .setView(aliPhoneNumberAuthOtherLoginTypeView(this))
                .setRootViewId(0)
                .build()
        )

        authHelper?.addAuthRegistViewConfig(
            "other_phone",
            AuthRegisterViewConfig
                .Builder()
                .setView(aliPhoneNumberAuthChangePhoneView(this))
                .setRootViewId(0)
                .build()
        )

        authHelper?.addAuthRegistViewConfig(
            "hint",
            AuthRegisterViewConfig
                .Builder()
                .setView(aliPhoneNumberAuthHintPhoneView(this))
                .setRootViewId(0)
                .build()
        )

        // API level 26 gets SCREEN_ORIENTATION_BEHIND; every other level gets sensor portrait.
        val orientation =
            if (Build.VERSION.SDK_INT == 26) ActivityInfo.SCREEN_ORIENTATION_BEHIND else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        // setPrivacyState(false) shows the agreement unchecked at first, which matches
        // aliPhoneNumberCheckedAgreement being reset to false above.
        authHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setPageBackgroundPath("login_dialog_bg")
                .setScreenOrientation(orientation)
                .setLogoImgPath("ic_login_top")
                .setLogoOffsetY(90)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                .setNavHidden(false)
                .setSloganHidden(true)
                .setStatusBarHidden(false)
                .setStatusBarColor(AndroidUtils.getColor(this@BodyActivity, R.color.white)!!)
                .setLightColor(true)
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextSizeDp(17)
                .setWebNavTextColor(Color.BLACK)
                .setNavColor(
                    AndroidUtils.getColor(
                        this@BodyActivity,
                        R.color.transparent
                    )!!
                )
                .setNavText("")
                .setNavReturnImgDrawable(
                    AndroidUtils.getDrawable(
                        this@BodyActivity,
                        R.mipmap.icon_close
                    )
                )
                .setNavReturnImgWidth(24)
                .setNavReturnImgHeight(24)
                .setNumberColor(Color.parseColor(""))
                .setNumberSizeDp(24)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumFieldOffsetY(180)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSizeDp(14)
                .setLogBtnTextColor(Color.parseColor(""))
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("empty_order_bg")
                .setLogBtnWidth(RelativeLayout.LayoutParams.MATCH_PARENT)
                .setLogBtnOffsetY(225)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setAppPrivacyOne(
                    "",
                    (if ("" != "" && "" != "sougou") {
                        "https://operating.example/agreement.html?mark=PLACEHOLDER_MARK&key=app-variant-a"
                    } else {
                        "https://operating.example/agreement.html?mark=PLACEHOLDER_MARK&key=app-variant-b"
                    })
                )
                .setAppPrivacyTwo(
                    "《用户协议》",
                    (if ("" != "" && "" != "sougou") {
                        ""
                    } else {
                        ""
                    })
                )
                .setPrivacyConectTexts(arrayOf("", ""))
                .setAppPrivacyColor(Color.parseColor(""), Color.parseColor(""))
                .setPrivacyTextSize(12)
                .setUncheckedImgDrawable(
                    AndroidUtils.getDrawable(
                        this@BodyActivity,
                        R.mipmap.checkbox2
                    )
                )
                .setCheckedImgDrawable(
                    AndroidUtils.getDrawable(
                        this@BodyActivity,
                        R.mipmap.checkbox1
                    )
                )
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
        // Reads isChecked from the click JSON to track the agreement box and hides the hint once
        // it is checked; a parse failure is swallowed, so the flag keeps its last value.
        authHelper?.setUIClickListener { code, _, json ->
            if (code == "") {
                try {
                    aliPhoneNumberCheckedAgreement = json!!.let { JSONObject(it).getBoolean("isChecked") }
                    hintTextView?.visibility = if (aliPhoneNumberCheckedAgreement) View.GONE else View.VISIBLE
                } catch (e: Exception) {
                }
            }
        }
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        authHelper?.checkEnvAvailable(2)
    }

    /**
     * Delegates the token to LoginViewModel; it runs from the IO scope started in onTokenSuccess.
     */
    fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }

    /**
     * Cancelling the scope drops any phoneNumberLogin coroutine still pending, and clearing it
     * makes a late token success return early; the helper then hides its loading state and closes
     * the auth page.
     */
    fun recycle(authService: PhoneNumberAuthHelper?) {
        this.aliPhoneNumberAuthCoroutineScope?.cancel()
        this.aliPhoneNumberAuthCoroutineScope = null
        authService?.hideLoginLoading()
        authService?.quitLoginPage()
    }

    /**
     * The Tencent instance is created once and reused. When its session is still valid no login is
     * started, so qqListerner is not called.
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

    private fun wechatLogin() {
        // Any earlier receiver is unregistered first, so only one WechatPayReceiver is ever
        // registered with LocalBroadcastManager.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            wechatPayReceiver!!,
            IntentFilter("1")
        )
        // The WeChat API object is created and registered once, then reused for later login
        // requests.
        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(this, "")
            mWX!!.registerApp("")
        }
        // The SendAuth request asks for the snsapi_userinfo scope; the answer comes back as a
        // local broadcast to WechatPayReceiver.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login_yicun"
        mWX!!.sendReq(req)
    }

    /**
     * Unregisters the WeChat receiver if one is still registered, so it does not outlive this
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    /**
     * Every key returns true, so all key events are consumed here, and back goes through
     * onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }

    /**
     * Turns the WeChat auth broadcast into a server login: on ERR_OK the code goes to
     * mLoginModel.wechatLogin, while denied and cancelled results only show a toast.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            // A missing errCode defaults to ERR_USER_CANCEL, so a broadcast without it is treated
            // as a cancelled authorisation.
            val errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)
            LogUtils.logError("wx::onReceive::code$code")
            LogUtils.logError("wx::onReceive::errCode$errCode")
            when (errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    ProgressDialogHelper.showProgressWithTip(
                        this@BodyActivity,
                        ""
                    )
                    // A missing "code" extra becomes the string "null" through toString before it
                    // is sent.
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = ""
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    LogUtils.showInfoToast("拒绝了微信授权")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    LogUtils.showInfoToast("取消了微信授权")
                }
            }
        }
    }
}
