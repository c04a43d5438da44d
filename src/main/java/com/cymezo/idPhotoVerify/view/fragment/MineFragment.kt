/*
 * Runs the personal page: it shows the stored user's name and avatar, opens orders, coupons,
 * redemption codes, sharing, settings and service pages, and handles login and logout. Most
 * entries check userInfoBean.result?.whether_bind_account first, so a missing result counts as
 * logged out. Login starts on a one-tap phone-number auth page, which also offers WeChat, QQ and
 * SMS paths. Each path ends in the LoginViewModel observers set up in initViewModel: an optional
 * confirm dialog, then saveAndGetInfo stores keys and requests user info, and the userInfoResult
 * observer saves mLoginChannel and redraws the header. Logout goes through a confirm dialog,
 * MainViewModel.logout and the mIsLogonOut and mUserId observers.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.baselibrary.base.BaseFragment
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.APKUtil
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.CacheUtil
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.util.QQListener
import com.cymezo.idPhotoVerify.util.WxShareHelper
import com.cymezo.idPhotoVerify.view.activity.BadgeCameraCardClick
import com.cymezo.idPhotoVerify.view.activity.BadgeCameraClick
import com.cymezo.idPhotoVerify.view.activity.CouponActivity
import com.cymezo.idPhotoVerify.view.activity.DiscountChooseActivity
import com.cymezo.idPhotoVerify.view.activity.LoginActivity
import com.cymezo.idPhotoVerify.view.activity.MainActivity
import com.cymezo.idPhotoVerify.view.activity.NewsClick
import com.cymezo.idPhotoVerify.view.activity.OrderListActivity
import com.cymezo.idPhotoVerify.view.activity.PhotographActivity
import com.cymezo.idPhotoVerify.view.activity.SettingActivity
import com.cymezo.idPhotoVerify.view.activity.ComposingWebPageActivity
import com.cymezo.idPhotoVerify.view.activity.WebutilFlagZeroClick
import com.cymezo.idPhotoVerify.view.activity.WelcomeActivity
import com.cymezo.idPhotoVerify.view.activity.WebutilFlagOneClick
import com.cymezo.idPhotoVerify.view.dialog.CodeDialog
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.RedemptionCodeDialog
import com.cymezo.idPhotoVerify.view.dialog.ShareDialog
import com.cymezo.idPhotoVerify.view.dialog.SuccessRedemptionCodeDialog
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.takeCourse
import com.jeremyliao.liveeventbus.LiveEventBus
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
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

class MineFragment : BaseFragment() {
    /**
     * Supplied by Koin on first access. Its result is null until user info is loaded, and the
     * userInfoResult observer replaces it. That replacement is how a finished login reaches every
     * gate and the header on this page.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)
    override fun getViewId() = R.layout.fragment_mine
    /**
     * Non-null only from wechatLogin until the next onStop or onDestroy. Both of those unregister
     * it and null the field, so it is unregistered once.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null
    /**
     * Created on first use and reused for every share. goShare attaches a new listener each time
     * it shows the dialog.
     */
    private val shareDialog by lazy { ShareDialog() }
    private val redemptionCodeDialog by lazy { RedemptionCodeDialog() }
    private val mSuccessCodeDialog by lazy { SuccessRedemptionCodeDialog() }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this, factory), with the factory taken
     * from InjectorUtil. The same instance serves the logout, redemption and link-URL observers.
     */
    internal val mModel: MainViewModel by lazy {
        ViewModelProviders.of(
            this,
            InjectorUtil.getMainViewModelFactory()
        ).get(
            MainViewModel::class.java
        )
    }
    /**
     * Fragment-scoped like mModel. Its loginResult, bindResult, userInfoResult and codeResult
     * streams drive every login path in this class.
     */
    internal val mLoginModel: LoginViewModel by lazy {
        ViewModelProviders.of(
            this,
            InjectorUtil.getLoginVMFactory()
        ).get(
            LoginViewModel::class.java
        )
    }
    /**
     * Built the first time a login result carries a credential, then reused. Each new result sets
     * the two buttons again, so they always act on the latest bean.
     */
    internal var mDialog: MaterialDialog? = null
    private var mFrom: String = "shanyan"
    /**
     * A new CodeDialog is made for every failed redemption, because the tip text is passed to its
     * constructor.
     */
    private var mCodeDialog: CodeDialog? = null

    /**
     * Created on the first wechatLogin and kept afterwards. registerApp runs only together with
     * that creation.
     */
    private var mWX: IWXAPI? = null

    /**
     * Created in initUI and again in qqLogin if it is still null. That call also sets the
     * permission flag on Tencent.
     */
    private var mTencent: Tencent? = null
    /**
     * Set to 0 by the WeChat button and 1 by the QQ button on the auth page. Only 1 makes
     * onActivityResult forward results to the QQ SDK.
     */
    private  var loginType = 0//登录类型
    private var qqLister: QQListener? = null

    //本机号码一键登录 授权页
    var authHelper: PhoneNumberAuthHelper? = null
    /**
     * Mirrors the agreement checkbox on the auth page, and is updated by the 700003 click event.
     * It is reset to false on every aliPhoneNumberAuth call, so the WeChat and QQ buttons refuse
     * to run until the box is ticked again.
     */
    private var aliPhoneNumberCheckedAgreement = false
    /**
     * Holds the hint view from aliPhoneNumberAuthHintPhoneView. The checkbox handler hides it when
     * the box is checked and shows it when unchecked.
     */
    private var hintTextView: TextView? = null
    /**
     * A main-thread scope that lasts for one auth-page session. recycle cancels and clears it.
     * onTokenSuccess returns early when it is null, so a token that arrives after recycle is
     * dropped.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null
    /**
     * Holds "QQ", "WX" or "LOGIN_SHANYAN", set by the path that started the login. The
     * userInfoResult observer persists it when user info arrives. Nothing here resets it, so a
     * path that does not set it stores the previous value.
     */
    private var mLoginChannel: String = ""
    /**
     * Created on first use by cancelDialog through the DeleteTipDialogProvider delegate.
     */
    private val deleteTipDialog by lazy(DeleteTipDialogProvider)

    /**
     * The login observers are registered before anything else, so results posted by later clicks
     * always have a handler. The Tencent instance made here is reused by qqLogin.
     */
    override fun initUI(view: View) {
        initViewModel()

        iv.setImageResource(R.mipmap.mine_assess_icon)
        tv.text = "给最美证件照评分"
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", requireContext().applicationContext, "com.cymezo.zuimeiphoto.fileprovider")
            Tencent.setIsPermissionGranted(true)
        }

    }

    /**
     * QQ's auth screen returns its result here. When loginType is 1, the result goes to the QQ SDK
     * with qqListerner, which then reaches onComplete, onCancel or onError. The WeChat path
     * answers through a broadcast instead, so with loginType 0 nothing is forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (loginType == 1) {
            Log.d("QQLoginstep3","QQ登录回调")
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListerner)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Click handlers here go through setOnNoMultiClick or NoMultiClickListener. The MainViewModel
     * observers use the fragment itself as lifecycle owner, unlike initViewModel, which uses
     * viewLifecycleOwner.
     */
    override fun initEvent() {
        tv_user_name.setOnNoMultiClick { action = { checkUserNameAndPrompt(it) } }
        conOderList.setOnNoMultiClick { action = { openOrderList(it) } }
        conPrintList.setOnNoMultiClick { action = { openOrderWebPage(it) } }

        // Ends the logout progress and redraws the header from userInfoBean.
        mModel.mIsLogonOut.observe(this){
            ProgressDialogHelper.dismiss()
            initUserInfo()
        }
        // On a 200 reply, the returned key and id replace the stored ones, the login channel is
        // cleared and WelcomeActivity starts. Any other reply, or null, dismisses the progress
        // shown by the logout confirm and shows a failure toast. The !! calls throw if a 200 reply
        // lacks user_key or user_id.
        mModel.mUserId.observe(this) {
            if (it != null && it.code == 200) {
                LogUtils.logDebug("退出中userKey====***")
                LogUtils.logDebug("退出中userID====${it.user_id}")
                AppConfig.setUserKey(it.user_key!!.toString())
                AppConfig.setUserId(it.user_id!!.toString())
                // Uses the same pairing as saveAndGetInfo: setUserId receives user_key and
                // setUserIdKey receives user_id.
                AppPrefs().setUserId(it.user_key!!.toString())
                AppPrefs().setUserIdKey(it.user_id!!.toString())
                // The key is read back from AppConfig, so later requests carry the key just
                // stored.
                HttpProvider.instance.setUserKey(AppConfig.getUserKey())
                AppConfig.setLoginChannel("")
                // Saves the channel that was just cleared, so the stored login channel is empty
                // too.
                AppPrefs().setLogin(AppConfig.getLoginChannel())
                mFrom = "main"
                startActivity(Intent(requireContext(), WelcomeActivity::class.java))
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("退出失败，请重试")
            }

        }

        v_service.setOnNoMultiClick { action = { openCustomerService(it) } }
        v_share.setOnNoMultiClick { action = { goShare() }}
        v_assess.setOnNoMultiClick { action = { openAssess(it) } }
        v_setting.setOnNoMultiClick { action = { openSettings(it) } }
        tv_login.setOnNoMultiClick { action = { initLogin(it) }  }
        // InvoiceMenuBinder supplies this row's click handling directly, without a lambda.
        ll_invoice_management.setOnNoMultiClick(InvoiceMenuBinder)

        iv_preferential.setOnClickListener(object : NoMultiClickListener(){
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent("N我的页","优惠中心点击进入")
                // Missing user info is treated as not logged in.
                if (userInfoBean.result?.whether_bind_account == true){
                    // The "mark" extra is also sent when a successful redemption opens
                    // CouponActivity.
                    val intent = Intent(requireContext(), DiscountChooseActivity::class.java)
                    intent.putExtra("mark", "mark")
                    startActivity(intent)
                }else{
                    LogUtils.showInfoToast("进入优惠中心前请先登录！")
                }
            }

        })

        // Logout always passes through the confirm dialog built in cancelDialog.
        tv_login_off.setOnNoMultiClick { action = { cancelDialog() } }
        ll_redemption_code.setOnNoMultiClick { action = { openRedemptionCode(it) } }
        // the entries of the former personal centre: news, the studio page, the photography course, the badge and card camera
        v_news.setOnNoMultiClick { action = { NewsClick(this@MineFragment).onClick(it) } }
        v_studio.setOnNoMultiClick { action = { WebutilFlagZeroClick(this@MineFragment).onClick(it) } }
        // takeCourse is a ready-made handler. The TAKE_COURSE event observed below leads to
        // requestLinkUrl, and its result opens PhotographActivity.
        v_course.setOnNoMultiClick(takeCourse)
        v_badge.setOnNoMultiClick { action = { BadgeCameraClick(this@MineFragment).onClick(it) } }
        v_card.setOnNoMultiClick { action = { BadgeCameraCardClick(this@MineFragment).onClick(it) } }
        // Any TAKE_COURSE event on the bus, whatever its payload, makes MainViewModel fetch the
        // link URL.
        LiveEventBus.get<Any>("TAKE_COURSE").observe(this) { mModel.requestLinkUrl() }
        // Opens PhotographActivity only for a 200 reply with a non-empty result, after storing the
        // result in AppConfig.mobileSiteUrl. A null bean, another code or a blank URL does
        // nothing.
        mModel.linkUrl.observe(this) { bean ->
            if (bean?.code == 200 && !bean.result.isNullOrEmpty()) {
                AppConfig.mobileSiteUrl = bean.result
                startActivity(Intent(context, PhotographActivity::class.java))
            }
        }
        // A 200 reply with a null result stores an empty string. Other codes leave the stored Lrts
        // URL unchanged.
        mModel.linkUrlLrts.observe(this) { bean -> if (bean?.code == 200) AppConfig.setLrtsUrl(bean.result ?: "") }
        // Sent once each time initEvent runs, with no user action needed.
        mModel.requestLinkUrlLrts()
        v_group.setOnNoMultiClick { action = { WebutilFlagOneClick(this@MineFragment).onClick(it) } }
    }

    private fun openRedemptionCode(view: View) {
        // Same check as the discount center: missing user info is treated as not logged in.
        if(userInfoBean.result?.whether_bind_account == true){
            initRedemptionCode()
        }else{
            LogUtils.showInfoToast("请先登录后重试")
        }
    }

    /**
     * Redraws the header on every resume. When no user info is cached, this also asks for it or
     * restarts the app (see initUserInfo).
     */
    override fun onResume() {
        super.onResume()
        initUserInfo()
    }

    /**
     * Unregistering here means the WeChat receiver is registered only while the fragment is
     * started. onDestroy repeats the same check, and it finds null if onStop already ran.
     */
    override fun onStop() {
        super.onStop()
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }


    /**
     * With no result, the error text decides the outcome. For example, an error containing 重启
     * shows that error, clears caches, keys and the activity stack, then opens WelcomeActivity and
     * finishes this one. A null error makes the safe-call give null, which is not true, so it only
     * calls mModel.requestUserInfo. Both cases return before touching any view.
     */
    private fun initUserInfo() {
        userInfoBean.result.apply {
            if (this == null) {
                if (userInfoBean.error?.contains("重启") == true) {
                    ToastUtils.showShort(userInfoBean.error)
                    CacheUtil.clearAll()
                    AppConfig.setUserKey("")
                    AppConfig.setUserId("")
                    HttpProvider.instance.setUserKey("")
                    ActivityStack.clearActivities()
                    startActivity(Intent(requireContext(), WelcomeActivity::class.java))
                    requireActivity().finish()
                } else {
                    mModel.requestUserInfo()
                }
                return
            }
            // With a result, the name and avatar come from it. A bound account hides the login
            // button and shows logout; an unbound one does the reverse. Logout visibility is
            // derived from the login button, so the two are never both shown.
            tv_user_name.text = userInfoBean.result!!.nickname
            Glide.with(this@MineFragment).load(userInfoBean.result!!.head_url).into(iv_avatar)
            tv_login.visibility =
                    if (userInfoBean.result!!.whether_bind_account) View.GONE else View.VISIBLE
            tv_login_off.visibility =
                    if (tv_login.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }


    private fun checkUserNameAndPrompt(view: View?) {
    }

    /**
     * Only a bound account opens the order list. Missing user info or an unbound account gets the
     * login toast.
     */
    private fun openOrderList(view: View?) {
        if (userInfoBean.result?.whether_bind_account == true) {
            startActivity(Intent(context, OrderListActivity::class.java))
        }else {
            ToastUtils.showShort("请登录后查看您的订单信息")
        }
    }

    /**
     * Uses the same gate and toast as openOrderList, and opens ComposingWebPageActivity with mark
     * set to false.
     */
    private fun openOrderWebPage(view: View?) {
        if (userInfoBean.result?.whether_bind_account == true) {
            startActivity(Intent(context, ComposingWebPageActivity::class.java).putExtra("mark", false))
        }else {
            ToastUtils.showShort("请登录后查看您的订单信息")
        }
    }

    private fun openCustomerService(view: View?) {
        AnalyticsTracker.trackEvent("N我的页", "会话存档")
        // The web API object comes from the application instance and is opened with the hosting
        // activity.
        IDApplication.instance.getQyWebApi().open(requireActivity())
    }

    /**
     * Shows the dialog, then sets its listener. Friend passes 0 and moments passes 1 to the same
     * WxShareHelper.shareWebpage call, and both then dismiss the dialog.
     */
    internal fun goShare() {
        shareDialog.show(parentFragmentManager,"shareDialog")
        shareDialog.setClickListener(object : ShareDialog.ShareDialogListener{
            override fun friend() {
                AnalyticsTracker.trackEvent("N推荐给好友弹窗","分享到微信")
                WxShareHelper.shareWebpage(requireContext(), 0)
                shareDialog.dismissDialog()
            }

            override fun moments() {
                AnalyticsTracker.trackEvent("N推荐给好友弹窗","分享到朋友圈")
                WxShareHelper.shareWebpage(requireContext(), 1)
                shareDialog.dismissDialog()
            }
        })
    }

    private fun openAssess(view: View?) {
        AnalyticsTracker.trackEvent("N我的页", "给我们评分")
        upVersion()
    }

    internal fun upVersion() {
        // The listener object overrides nothing, so only the interface's default members run.
        APKUtil.showDialog(requireContext(), object : APKUtil.UpdateDialogListener {})
    }

    private fun openSettings(view: View?) {
        AnalyticsTracker.trackEvent("N我的页", "设置")
        startActivity(Intent(context, SettingActivity::class.java))
    }

    /**
     * All four login observers and the redemption observer are tied to viewLifecycleOwner, so they
     * stop when the fragment's view is destroyed. Every login path leads here, so the order of
     * calls is: start login, observer, optional dialog, saveAndGetInfo, userInfoResult.
     */
    private fun initViewModel() {
        mLoginModel.loginResult.observe(
            viewLifecycleOwner,
            { bean ->
                ProgressDialogHelper.dismiss()
                // A 447 code skips credential handling and goes straight to fetching user info.
                // The userInfoResult observer then finishes the login.
                if (bean.code == 447) {
                    mLoginModel.getUserInfo()
                    return@observe
                }

                // A 200 reply with a credential asks the user through dialog_login. Confirm saves
                // this bean; cancel sends the credential to loginWithCredential. A 200 reply
                // without a credential is saved at once. Any other code shows the server error or
                // a default toast.
                if (bean.code == 200) {
                    if (bean.credential != null) {
                        if (mDialog == null) {
                            // Built only once. Outside taps cannot dismiss it, so the user must
                            // choose one of the two buttons.
                            mDialog = MaterialDialog(requireContext()).customView(R.layout.dialog_login, noVerticalPadding = true)
                            mDialog!!.cancelOnTouchOutside(false)
                            mDialog!!.cornerRadius(5f)
                        }
                        mDialog?.run {
                            val cancel = findViewById<TextView>(R.id.tv_login_cancel)
                            val confirm = findViewById<TextView>(R.id.tv_login_sure)
                            confirm.setOnClickListener {
                                confirmLogin(bean)
                            }
                            cancel.setOnClickListener {
                                cancelLogin(bean)
                            }
                            mDialog!!.show()
                        }
                    } else {
                        saveAndGetInfo(bean)
                    }
                } else {
                    LogUtils.showMainThreadToast(bean.error ?: "登录出错，请重试！")
                }
            }
        )



        // This is the last step of every login path. On 200, it stores mLoginChannel in AppPrefs
        // and AppConfig, puts the result into userInfoBean, and redraws. initUserInfo then
        // recomputes logout visibility from the bound flag, so the GONE set here stays only for an
        // unbound account. A 200 reply with a null result falls into initUserInfo's null branch.
        mLoginModel.userInfoResult.observe(viewLifecycleOwner, {

            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                AppPrefs().setLogin(this.mLoginChannel)
                AppConfig.setLoginChannel(this.mLoginChannel)
                LogUtils.logError("sssss===${this.mLoginChannel}")
                userInfoBean.result = it.result
                tv_login_off.visibility = View.GONE
                initUserInfo()
            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        })

        // Has the same shape as the loginResult observer. The one difference: without a
        // credential, the BindResult's key, id and credential are copied into a new
        // LoginResultBean, because saveAndGetInfo accepts only that type.
        mLoginModel.bindResult.observe(
            viewLifecycleOwner,
            { result ->
                if (result.code == 447) {
                    mLoginModel.getUserInfo()
                    return@observe
                }

                if (result.code == 200) {
                    // The channel is recorded before the branch, so the user-info observer stores
                    // "LOGIN_SHANYAN" on whichever path finishes the login.
                    this.mLoginChannel = "LOGIN_SHANYAN"
                    if (result.credential != null) {
                        if (mDialog == null) {
                            mDialog = MaterialDialog(requireContext()).customView(R.layout.dialog_login, noVerticalPadding = true)
                            mDialog!!.cancelOnTouchOutside(false)
                            mDialog!!.cornerRadius(5f)
                        }
                        mDialog?.run {
                            val cancel = findViewById<TextView>(R.id.tv_login_cancel)
                            val confirm = findViewById<TextView>(R.id.tv_login_sure)
                            confirm.setOnClickListener {
                                confirmBindLogin(result)
                            }
                            cancel.setOnClickListener {
                                cancelBindLogin(result)
                            }
                            mDialog!!.show()
                        }
                    } else {
                        saveAndGetInfo(LoginResultBean().also {bean ->
                            bean.bind_user_info = LoginResultBean.BindUserInfoBean()
                            bean.bind_user_info?.user_id = result.bind_user_info.user_id
                            bean.bind_user_info?.user_key = result.bind_user_info.user_key
                            bean.credential = result.credential
                        })
                    }
                } else {
                    LogUtils.showMainThreadToast(result.error ?: "登录出错，请重试！")
                }
            }
        )
        // A successful phone-number login does not set credentials here. It only refreshes user
        // info, whose result reaches getUserInfoResult().
        mLoginModel.codeResult.observe(viewLifecycleOwner, {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                // The cast requires the host to be MainActivity. The progress set here stays up
                // until the userInfoResult observer dismisses it.
                ProgressDialogHelper.showProgressWithTip(context as MainActivity, "正在获取用户信息...")
                mLoginModel.getUserInfo()
            } else {
                LogUtils.showMainThreadToast(it.error ?: "关联新账号出错，请重试！")
            }
        })

        /**
         * 兑换码兑换结果
         */
        mModel.mRedemptionCode.observe(viewLifecycleOwner, {
            // 200 clears the dialog's text and shows the success dialog. 449 shows a fixed
            // "already claimed" tip. Any other code shows the error text; a null error becomes the
            // string "null" through toString.
            if (it.code == 200) {
                redemptionCodeDialog.dismissTextView()
                showSuccessRedemptionCodeDialog()
            } else if (it.code == 449) {
                showRedemptionCodeDialog("已领取过此优惠券")
            } else {
                showRedemptionCodeDialog(it.error.toString())
            }
        })

    }

    private fun initLogin(view: View?) {
        // The login button always opens the one-tap phone auth page first. WeChat, QQ and SMS
        // login are reached only from views added to that page.
        aliPhoneNumberAuth()
    }

    /**
     * QQ登录 step 1
     */
    private fun qqLogin() {
        // Repeats initUI's creation, for the case where that has not happened yet.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", requireContext().applicationContext, "com.cymezo.zuimeiphoto.fileprovider")
            Tencent.setIsPermissionGranted(true)
        }
        // Login is started only when there is no valid session. With a valid session nothing
        // happens: no callback and no progress dialog.
        if (!mTencent!!.isSessionValid) {
            // Needs the host to be MainActivity. The result comes back through onActivityResult,
            // which needs loginType set to 1.
            mTencent!!.login(context as MainActivity, "all", qqListerner)
            Log.d("QQLoginstep1","进入授权页")
        }
    }

    /**
     * QQ登录 授权回调
     */
    private val qqListerner = object : IUiListener {
        // Expects a JSONObject with openid and access_token. The cast throws for any other type,
        // and getString throws if either key is missing.
        override fun onComplete(p0: Any?) {
            Log.d("QQLoginstep2","授权登录")

            // This progress stays up until the loginResult or bindResult observer dismisses it.
            ProgressDialogHelper.showProgressWithTip(context as AppCompatActivity, "正在登录...")
            val data = p0 as JSONObject
            val openid = data.getString("openid")
            val accessToken = data.getString("access_token")
            mLoginModel.qqLogin(openid, accessToken)
            // The channel is set after the request is sent. the user-info observer reads it when the response
            // arrives.
            mLoginChannel = "QQ"
        }

        override fun onCancel() {
            LogUtils.logError("sss:取消了")
            LogUtils.showInfoToast("取消了QQ授权")
        }

        override fun onError(p0: UiError?) {
            LogUtils.logError("sss:失败了")
            LogUtils.showMainThreadToast("QQ授权出错！")
        }

        override fun onWarning(p0: Int) {
        }

    }

    /**
     * 微信登录 step 1
     */
    private fun wechatLogin() {
        // Registers a local receiver for the action "1", which carries the WeChat auth result
        // back. A second call first unregisters the previous receiver.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(wechatPayReceiver!!, IntentFilter("1"))
        // The app id is registered only when the API object is first created here. Later calls
        // reuse that object as it is.
        if (mWX == null) {
            mWX =
                    WXAPIFactory.createWXAPI((context as MainActivity), "YOUR_WECHAT_APP_ID")
            mWX!!.registerApp("YOUR_WECHAT_APP_ID")
        }
        // The request asks for the snsapi_userinfo scope with a fixed state string. The auth code
        // comes back through the broadcast handled by WechatPayReceiver, not as a return value.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login_yicun"
        mWX!!.sendReq(req)
    }

    /**
     * 微信授权回调
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        /**
         * A missing errCode defaults to -2, so an intent without one takes the cancel branch and
         * shows the cancel toast. On 0, the code goes to wechatLogin and the channel becomes WX.
         * Any other code is ignored without a message.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            val errCode = intent.getIntExtra("errCode", -2)
            // Logs only whether a code arrived, and masks its value.
            LogUtils.logError("sfy::onReceive::code" + if (code == null) null else "***")
            LogUtils.logError("sfy::onReceive::errCode" + errCode)
            when (errCode) {
                0 ->  {//微信授权成功
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = "WX"
                }
                -2 -> LogUtils.showInfoToast("取消了微信授权")
                -4 -> LogUtils.showInfoToast("拒绝了微信授权")
            }
        }
    }

    /**
     * Confirm keeps the login as returned: it dismisses the dialog, saves the keys, then fetches
     * user info.
     */
    private fun confirmLogin(bean: LoginResultBean) {
        this.mDialog?.dismiss()
        saveAndGetInfo(bean)
    }

    private fun cancelLogin(bean: LoginResultBean) {
        this.mDialog?.dismiss()
        // Declining binds the credential to a new account, which the bind result observer then
        // follows with a user-info request.
        ProgressDialogHelper.showProgressWithTip(context as AppCompatActivity,"")
        mLoginModel.loginWithCredential(
            bean.credential.toString()
        )
    }

    /**
     * Performs the same BindResult-to-LoginResultBean copy as the bindResult observer, then saves
     * it like confirmLogin.
     */
    private fun confirmBindLogin(result: BindResult) {
        this.mDialog?.dismiss()
        saveAndGetInfo(LoginResultBean().also {bean ->
            bean.bind_user_info = LoginResultBean.BindUserInfoBean()
            bean.bind_user_info?.user_id = result.bind_user_info.user_id
            bean.bind_user_info?.user_key = result.bind_user_info.user_key
            bean.credential = result.credential
        })
    }

    /**
     * Writes the key and id to AppConfig and AppPrefs, and points HttpProvider at the new key. It
     * then shows progress and requests user info, whose reply reaches the userInfoResult observer.
     * It throws if bind_user_info, user_key or user_id is null, and the progress call needs a
     * MainActivity host.
     */
    internal fun saveAndGetInfo(it: LoginResultBean) {
        AppConfig.setUserKey(it.bind_user_info!!.user_key!!)
        AppConfig.setUserId(it.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(it.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(it.bind_user_info!!.user_id!!)
        LogUtils.logDebug("登录中userKey====***")
        LogUtils.logDebug("登录中userID====" + AppConfig.getUserId())
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())

        ProgressDialogHelper.showProgressWithTip(context as MainActivity, "正在获取用户信息...")
        mLoginModel.getUserInfo()

    }

    /**
     * Cancel in the bind dialog logs in again with the credential, the same way cancelLogin does,
     * and shows an empty progress tip.
     */
    private fun cancelBindLogin(result: BindResult) {
        this.mDialog?.dismiss()
        ProgressDialogHelper.showProgressWithTip(context as AppCompatActivity,"")
        mLoginModel.loginWithCredential(
            result.credential.toString()
        )
    }


    /**
     * 初始化兑换码
     */
    internal fun initRedemptionCode() {
        // Shows the dialog, then sets the listener. Empty input only shows a toast. A non-empty
        // code goes to exchangeRedemptionCode, and the reply is handled by the mRedemptionCode
        // observer. The dialog is not dismissed here.
        redemptionCodeDialog.show(parentFragmentManager,"RedemptionCodeDialog")
        redemptionCodeDialog.setClickListener(object :RedemptionCodeDialog.RedemptionCodeDialogListener{
            override fun cancle() {
                redemptionCodeDialog.dismiss()
            }

            override fun redemptionCode(code: String) {
                if (code.length==0){
                    Toast.makeText(requireContext(),"请输入兑换码",Toast.LENGTH_SHORT).show()
                }else{
                    mModel.exchangeRedemptionCode(code)
                }
            }
        })
    }
    internal fun changeToNormalLogin() {
        // Opens LoginActivity with from set to main. It is called by the SMS link, by unrecognized
        // token codes, and by token failures other than 700000.
        Log.d("MineFragment","跳转登陆页面")
        startActivity(
            Intent(
                requireContext(),
                LoginActivity::class.java
            ).apply { putExtra("from", "main") })

    }
    internal fun phoneNumberLogin(token: String) {
        // Only forwards the one-tap token to LoginViewModel. It runs on the auth scope from
        // onTokenSuccess.
        mLoginModel.phoneNumberLogin(token)
    }

    internal fun cancelDialog() {
        // The listener is replaced before the isAdded check, so a second tap while the dialog is
        // showing only swaps the listener. Commit clears the HTTP key before logout. The
        // mIsLogonOut observer or the mUserId observer later dismisses the progress.
        deleteTipDialog.setClickListener(object : MessageDialog.MessageDialogListener {
            override fun commit() {
                HttpProvider.instance.setUserKey("")
                // The cast requires the fragment's context to be an AppCompatActivity.
                ProgressDialogHelper.showProgressWithTip(requireContext() as AppCompatActivity, "正在退出登录")
                mModel.logout()
            }

            override fun cancel() {
            }

        })
        if (deleteTipDialog.isAdded) {
            return
        }
        deleteTipDialog.show(parentFragmentManager, "deleteDialog")
    }

    /**
     * 兑换码提示弹窗
     */
    private fun showRedemptionCodeDialog(tip:String){
        // Each failure builds and shows a new dialog. The previous reference is simply
        // overwritten.
        mCodeDialog  = CodeDialog(tip)
        mCodeDialog!!.show(parentFragmentManager,"CodeDialog")
    }

    /**
     * 兑换码兑换成功弹窗
     */
    private fun showSuccessRedemptionCodeDialog(){
        // The success dialog is reused across redemptions. Its confirm button closes it and opens
        // CouponActivity with mark, just as the discount entry does.
        mSuccessCodeDialog.show(parentFragmentManager,"SuccessRedemptionCodeDialog")
        mSuccessCodeDialog.setClickListener(object :SuccessRedemptionCodeDialog.SuccessRedemptionCodeDialogListener{
            override fun cancle() {
               mSuccessCodeDialog.dismiss()
            }

            override fun successRedemptionCode() {
                mSuccessCodeDialog.dismiss()
                val intent = Intent(requireContext(), CouponActivity::class.java)
                intent.putExtra("mark", "mark")
                startActivity(intent)
            }
        })
    }


    //本机号码一键登录 授权页
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        // Steps in order: show progress, reset the agreement flag, make a fresh scope, get the
        // helper with its token listener, add three custom views, set the UI config and click
        // listener, then call checkEnvAvailable. That last call starts the token callbacks.
        ProgressDialogHelper.showProgressWithTip(activity as BaseActivity, "")
        aliPhoneNumberCheckedAgreement = false
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.Main)
        authHelper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
            override fun onTokenSuccess(s: String?) {
                s?.let {
                    val jsonObject = JSONObject(it)
                    // 600024 makes the helper request the login token. 600000 carries the token.
                    // 600001 only dismisses progress. Any other code dismisses progress and opens
                    // the SMS login screen. A null message does nothing.
                    when (jsonObject.optString("code")) {
                        "600000" -> {//获取token成功
                            ProgressDialogHelper.dismiss()
                            val token = jsonObject.optString("token")
                            // An empty token stops here, after the progress has already been
                            // dismissed, and the auth page stays open.
                            if (token.isNotEmpty()) {
                                (aliPhoneNumberAuthCoroutineScope ?: return).launch {
                                    // The login request and recycle run in order on the main
                                    // scope. recycle cancels this same scope only after
                                    // phoneNumberLogin has been called.
                                    phoneNumberLogin(token)
                                    recycle(authHelper)
                                }
                            }
                        }
                        "600024" -> {//获取登录token
                            (authHelper ?: return).getLoginToken(context, 5000)
                        }
                        "600001" -> ProgressDialogHelper.dismiss()
                        else -> {
                            ProgressDialogHelper.dismiss()
                            changeToNormalLogin()
                        }
                    }
                }
            }

            // Progress is always dismissed. 700000 only closes the auth page; any other failure
            // message opens the SMS login screen. A null message does nothing more.
            override fun onTokenFailed(s: String?) {
                ProgressDialogHelper.dismiss()
                s?.let {
                    val jsonObject = JSONObject(it)
                    if (jsonObject.optString("code") == "700000")//退出授权页
                    {
                        authHelper?.quitLoginPage()
                    } else {
                        changeToNormalLogin()
                    }
                }
            }

        })
        // Clears custom views before the three below are added, so views added by an earlier call
        // on the same helper do not remain.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        val initColor = if (activity == null) null else AndroidUtils.getColor(activity!!, R.color.colorPrimaryDark)
        authHelper?.let {
            // The other-login row, the SMS link and the hint text all go in the body root. Their
            // vertical positions come from the topMargin set in each builder function.
            it.addAuthRegistViewConfig(
                    "other_login",
                AuthRegisterViewConfig.Builder().setView(
                            aliPhoneNumberAuthOtherLoginTypeView(requireActivity())
                    ).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY).build()
            )
        }
        authHelper?.let {
            it.addAuthRegistViewConfig("other_phone",
                AuthRegisterViewConfig.Builder().setView(
                            aliPhoneNumberAuthChangePhoneView(requireActivity())
                    ).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY).build()
            )
        }
        authHelper?.let {
            it.addAuthRegistViewConfig(
                    "hint",
                AuthRegisterViewConfig.Builder().setView(
                            aliPhoneNumberAuthHintPhoneView(requireActivity())
                    ).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY).build()
            )
        }

        val screenOrientationInt = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) 3 else 7

        //UI
        authHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setPageBackgroundPath("login_dialog_bg")
                .setScreenOrientation(screenOrientationInt)
                .setLogoImgPath("ic_login_top").setLogoOffsetY(90)

                .setStatusBarUIFlag(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                )
                .setNavHidden(false)
                .setSloganHidden(true)
                .setStatusBarHidden(false)
                //沉浸式状态栏
                .setStatusBarColor(activity?.let { AndroidUtils.getColor(it, R.color.white) }!!)
                .setLightColor(true)
                //web页面样式
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextSizeDp(17)
                .setWebNavTextColor(Color.BLACK)
                .setNavColor(activity?.let { AndroidUtils.getColor(it, R.color.transparent) }!!)
                .setNavText("")
                .setNavReturnImgDrawable(if (activity == null) null else AndroidUtils.getDrawable(activity!!, R.mipmap.icon_close))
                .setNavReturnImgWidth(24)
                .setNavReturnImgHeight(24)
                .setNumberColor(Color.parseColor("#181818"))
                .setNumberSizeDp(24)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumFieldOffsetY(180)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSizeDp(14)
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("empty_order_bg")
                .setLogBtnWidth(-1)
                .setLogBtnOffsetY(225)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                // 按渠道选择协议地址
                .setAppPrivacyOne("《隐私协议》",if ("xiaomi" == "huawei" || "xiaomi" == "sougou")"https://agreement.example/privacy?variant=b" else "https://agreement.example/privacy?variant=a")
                .setAppPrivacyTwo("《用户协议》",if ("xiaomi" == "huawei" || "xiaomi" == "sougou")"https://agreement.example/user?variant=b" else "https://agreement.example/user?variant=a")
                .setPrivacyConectTexts(arrayOf("、 ", "及"))
                .setAppPrivacyColor(Color.parseColor("#958DEE"),Color.parseColor("#FF7BAC"))
                .setPrivacyTextSize(12)
                .setUncheckedImgDrawable(if (activity == null) null else AndroidUtils.getDrawable(activity!!, R.mipmap.checkbox2))
                .setCheckedImgDrawable(if (activity == null) null else AndroidUtils.getDrawable(activity!!, R.mipmap.checkbox1))
                .setPrivacyOffsetX(0)
                .setPrivacyOffsetY(323)
                .setPrivacyState(false)
                .setProtocolLayoutGravity(Gravity.LEFT)
                .setPrivacyMargin(32)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.LEFT)
                .create()
        )
        // Only the checkbox event is handled. isChecked updates the flag read by the WeChat and QQ
        // buttons and toggles the hint. Malformed data is swallowed, and the flag keeps its old
        // value.
        authHelper?.setUIClickListener { code, _, data ->
            if (code == "700003")//点击复选框
            {
                try {
                    val jsonObj = JSONObject(data)
                    val isChecked = jsonObj.getBoolean("isChecked")
                    aliPhoneNumberCheckedAgreement = isChecked
                    hintTextView?.visibility = if (isChecked) View.GONE else View.VISIBLE
                } catch (e: Exception) {

                }
            }
        }
        // With no activity attached, null is passed as the SDK info.
        authHelper?.setAuthSDKInfo(activity?.getString(R.string.sdk_info))

        // Starts the flow. Results arrive in the token listener set up above.
        authHelper?.checkEnvAvailable(2)
    }


    /**
     * Inflates other_login_style at full width, 436dp from the top. Each icon acts only when the
     * agreement flag is true, and WeChat also needs the WeChat app installed. Both icons set
     * loginType before starting their login, then close the auth page through recycle.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        val root = View.inflate(activity, R.layout.other_login_style, null)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DisplayHelper(activity).dp2px(436)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        root.layoutParams = params

        root.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)?.setOnClickListener {
            if (IDApplication.wxApi.isWXAppInstalled) {
                if (aliPhoneNumberCheckedAgreement) {
                    loginType = 0
                    wechatLogin()
                    recycle(authHelper)

                } else LogUtils.showInfoToast("请先阅读并同意协议")
            } else LogUtils.showInfoToast("请先安装微信")
        }

        root.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)?.setOnClickListener {
            if (aliPhoneNumberCheckedAgreement) {
                loginType = 1
                qqLogin()
                recycle(authHelper)
            } else LogUtils.showInfoToast("请先阅读并同意协议")
        }
        return root
    }

    /**
     * A centered SMS-code link placed 296dp down. Tapping it opens LoginActivity without calling
     * recycle, so the auth page is not closed here.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        val tv = TextView(activity)
        tv.text = "短信验证码登录"
        tv.typeface = Typeface.DEFAULT_BOLD
        tv.setTextColor(Color.parseColor("#C3C5E7"))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DisplayHelper(activity).dp2px(296)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        tv.layoutParams = params
        tv.setOnClickListener {
            changeToNormalLogin()
        }

        return tv
    }

    /**
     * A hint bubble placed 368dp down and 44dp from the left. It starts visible, which matches the
     * flag being reset to false. It is kept in hintTextView so the checkbox handler can hide it.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        val tv = TextView(activity)
        tv.text = "请先阅读并同意协议"
        tv.setTextColor(Color.parseColor("#ffffff"))
        tv.setBackgroundResource(R.drawable.bg_ff78ac_8)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        tv.setPadding(
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6),
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6)
        )
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DisplayHelper(activity).dp2px(368)
        params.leftMargin = DisplayHelper(activity).dp2px(44)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        tv.layoutParams = params
        hintTextView = tv
        return tv
    }

    /**
     * Ends an auth session. It cancels and clears the coroutine scope, then hides the loading
     * state and closes the page on the helper passed in. A null helper skips those last two calls.
     */
    internal fun recycle(authHelper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        authHelper?.hideLoginLoading()
        authHelper?.quitLoginPage()
    }
}
