/*
 * Shows a cartoon avatar made from an ID photo, lets the user switch styles, and turns "save" into
 * an order that leads to payment. Styles come from CartoonAvatarViewModel and fill rv_avatar. A
 * style click uploads the local file and asks MainViewModel for a new avatar. Each success updates
 * mImagePic/mImageKey and posts the style on the "cartoonAvatarStyle" LiveEventBus channel, which
 * re-highlights the list and reloads iv. Saving chains createOrder, then a serial number, then
 * confirmOrder, then PaymentActivity. A login flow (one-tap phone auth, WeChat, QQ) feeds
 * LoginViewModel results into saveAndGetInfo and getUserInfo, and back/home go through a confirm
 * dialog.
 */
package com.cymezo.idPhotoVerify.cartoon.activity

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
import android.view.MenuItem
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
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CartoonAvatarStyleBean
import com.cymezo.baselibrary.model.CartoonAvatarStyleUrl
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.cartoon.CartoonAvatarAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.activity.EleOrderActivity
import com.cymezo.idPhotoVerify.view.activity.LoginActivity
import com.cymezo.idPhotoVerify.view.activity.OrderDetailActivity
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity
import com.cymezo.idPhotoVerify.view.activity.RechargeActivity
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.viewmodel.CartoonAvatarViewModel
import com.cymezo.idPhotoVerify.viewmodel.CutoutViewModel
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
import kotlinx.android.synthetic.main.activity_making_avatar.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.java.KoinJavaComponent
import java.util.ArrayList

/**
 * All observers are registered once from initUI and initEvent. Every async step reports back
 * through a LiveData observer on this activity, so the flows below are chains of observers, not
 * direct calls.
 */
class CartoonAvatarActivity : BaseActivity() {

    /**
     * Each ViewModel is created lazily on first access, scoped to this activity and built with a
     * factory from InjectorUtil.
     */
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }

    internal val mCartoonAvatarViewModel: CartoonAvatarViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getCartoonAvatarVMFactory()).get(CartoonAvatarViewModel::class.java)
    }

    private val mCutoutModel: CutoutViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getCutoutVMFactory()).get(CutoutViewModel::class.java)
    }

    private val mPaymentModel: PayViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPayVMFactory()).get(PayViewModel::class.java)
    }

    /**
     * Read from AppPrefs in initUI. It is the file re-uploaded on every style click and is passed
     * with !!, so it must be non-null by then.
     */
    private var fileName: String? = ""
    /**
     * Image URL loaded into iv. It starts as the image_pic extra and is replaced by each
     * successful generation.
     */
    internal var mImagePic: String = ""
    /**
     * Key sent to createOrder on save. It always holds the key of the latest successful
     * generation, or the img_key extra before any.
     */
    internal var mImageKey: String = ""
    internal var mImageModel: String = ""
    /**
     * Currently chosen style. initUI replaces this default with the img_style extra, or "" if that
     * extra is absent. It is the value posted on LiveEventBus to mark the selected list item.
     */
    internal var mStyleName: String = "Disney_crown"

    /**
     * Assigned only when the style response has code 200, and read only right after in the same
     * observer.
     */
    private lateinit var mCartoonAvatarStyleBean: CartoonAvatarStyleBean
    /**
     * Same list instance the adapter is built over, so changing hasSelected in place and calling
     * notifyDataSetChanged is enough to redraw the selection.
     */
    private val mCartoonStyle = ArrayList<CartoonAvatarStyleUrl>()

    private val mLoginModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory()).get(LoginViewModel::class.java)
    }
    /**
     * Replaced on each wechatLogin call. The previous one is unregistered first, and the last is
     * unregistered in onDestroy.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null//微信登录广播监听

    /**
     * Built on the first qqLogin call and reused afterwards.
     */
    private var mTencent: Tencent? = null//qq授权类

    /**
     * Set to 0 by the WeChat button and 1 by the QQ button. In userInfoResult, 1 (or
     * constrainLogin) chooses setResult instead of opening RechargeActivity.
     */
    private var loginType: Int = 0



    /**
     * Set as each login path starts. It is persisted to AppPrefs and AppConfig only once user info
     * loads with code 200.
     */
    private var mLoginChannel = ""  // 登录方式
    /**
     * Injected through Koin. userInfoResult writes its result into it, and confirmOrderResult
     * reads whether_bind_account from it.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    /**
     * Created by aliPhoneNumberAuth and closed through recycle once a token or another login path
     * takes over.
     */
    var authHelper: PhoneNumberAuthHelper? = null

    /**
     * New IO scope per phone-auth attempt. recycle cancels it and sets it back to null.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null


    /**
     * Mirrors the agreement checkbox on the auth page. It is reset to false on each attempt,
     * updated by the UI click listener, and gates the WeChat and QQ buttons.
     */
    private var aliPhoneNumberCheckedAgreement: Boolean = false

    /**
     * One dialog is shared by the bind, login and retry observers. It is built on first use, and
     * its button listeners are set again each time so they act on the latest result.
     */
    private var mDialog: MaterialDialog? = null

    /**
     * Kept so the checkbox listener can show it while the agreement is unchecked and hide it once
     * checked.
     */
    private var hintTextView: TextView? = null

    /**
     * Set when order confirmation sends the user to phone auth first. userInfoResult then returns
     * with setResult instead of opening RechargeActivity.
     */
    private var constrainLogin: Boolean = false

    // 弹框
    private lateinit var mBackDialog: MessageDialog

    private val mCartoonStyleAdapter by lazy {
        CartoonAvatarAdapter(this, R.layout.item_cartoon_avatar, mCartoonStyle)
    }

    /**
     * Records an analytics event each time it is called, then returns the layout to inflate.
     */
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.CartoonAvatar.key)
        return R.layout.activity_making_avatar
    }

    override fun initUI() {
        // 禁止截屏
        window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        )
        mImagePic = intent.getStringExtra("image_pic") ?: ""    // 证件照地址url
        mImageKey = intent.getStringExtra("img_key") ?: ""      // 证件照 key
        // If the extra is missing, mStyleName is "", so the highlight pass matches no style and iv
        // stays empty until a style is generated.
        mStyleName = intent.getStringExtra("img_style") ?: ""
        mImageModel = intent.getStringExtra("img_model") ?: ""

        // Loaded before any observer is set, because the style click handler uploads this file.
        fileName = AppPrefs().getFileName()
        // 初始化漫画头像风格
        initCartoonAvatarStyle()
        // Both observer groups are wired here, before the user can click anything handled in
        // initEvent.
        initViewModel()
        initLogin()
    }

    // 初始化漫画头像
    private fun initCartoonAvatarStyle() {
        // 获取漫画头像风格
        mCartoonAvatarViewModel.loadCartoonAvatarStyle()
        // 漫画头像风格观察
        mCartoonAvatarViewModel.cartoonStyleResponse.observe(this, Observer {
            // Only code 200 fills the list. Any other code leaves it unfilled and shows no
            // message.
            if (it.code == 200) {
                mCartoonAvatarStyleBean = it
                initData(mCartoonAvatarStyleBean)

            }
        })
    }

    /**
     * A null or empty result hides the list with INVISIBLE, which keeps its layout space.
     * Otherwise it appends one CartoonAvatarStyleUrl per style, marking only the first as
     * selected, attaches the adapter, and posts mStyleName so the LiveEventBus observer can
     * correct the selection.
     */
    private fun initData(bean: CartoonAvatarStyleBean) {
        if (bean.result.isNullOrEmpty()) {
            rv_avatar.visibility = View.INVISIBLE
        } else {
            rv_avatar.visibility = View.VISIBLE
            val it = bean.result.iterator()
            var i = 0
            while (it.hasNext()) {
                val next = it.next()
                if (i == 0) {
                    mCartoonStyle.add(CartoonAvatarStyleUrl(next.style, next.style_name, next.url, true))
                } else {
                    mCartoonStyle.add(CartoonAvatarStyleUrl(next.style, next.style_name, next.url, false))
                }
                i++
            }
            rv_avatar.adapter = mCartoonStyleAdapter
            // This post overrides the first-item default. For styles [A, B, C] with mStyleName
            // "B", A starts selected, then the observer sets A=false, B=true, C=false and loads
            // mImagePic into iv.
            LiveEventBus.get<String>("cartoonAvatarStyle").post(mStyleName)
        }
    }

    private fun initViewModel() {
        // Second step of a style change. After uploadImage succeeds, generation is requested with
        // mStyleName as read when this result arrives. On failure the progress started by the
        // click is dismissed.
        mMainViewModel.uploadData().observe(this, Observer {
            if (it) {
                mMainViewModel.makeCartoonAvatar(mStyleName)
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("图片上传出错，请重试！")
            }
        })

        // On code 200 with a non-empty result, the first entry's URL and key become current, and
        // the style is re-posted so the list highlight and iv update. An empty result or another
        // code only shows a toast. The progress is dismissed either way.
        mMainViewModel.getCartoonAvatarData().observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result.isNotEmpty()) {
                mImagePic = it.result[0].image_pic
                mImageKey = it.result[0].img_key
                LiveEventBus.get<String>("cartoonAvatarStyle").post(mStyleName)
            } else {
                LogUtils.showMainThreadToast(it.error ?: "Image upload error. Please try again！")

            }
        })

        // Second step of saving: a serial number from createOrder(mImageKey) is passed to
        // confirmOrder. Failure ends the chain with a toast.
        mCartoonAvatarViewModel.serialNumberData.observe(this, Observer {
            if (it.code == 200) {
                mCutoutModel.confirmOrder(it.serial_number)
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("生成订单号失败,请重试！")
            }
        })
        // Third step of saving. Under the login gate, a missing phone or an unbound account sends
        // the user to one-tap auth with constrainLogin set, and no payment page opens. Otherwise
        // PaymentActivity is started with AppConfig.fee and the new order id.
        mCutoutModel.confirmOrderResult.observe(this, Observer {
            //创建订单
            if (it.code == 200) {
                if ("xiaomi".toLowerCase().contains("vivo") && AppConfig.isLoginRequired()) {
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
                val intent = Intent(this@CartoonAvatarActivity, PaymentActivity::class.java)
                intent.putExtra("fromWhere", "Cutout")
                intent.putExtra("fee", AppConfig.fee)
                intent.putExtra("orderId", it.order_id)
                intent.putExtra("pay_type", "漫画头像支付订单页")
                startActivity(intent)
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("生成订单失败,请重试！")
            }
        })

        // Success with a non-null result opens OrderDetailActivity with that result and
        // fromPay=true. Any other outcome opens EleOrderActivity. This screen finishes in both
        // cases.
        mPaymentModel.orderInfoEleBean.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result != null) {
                val intent = Intent(this@CartoonAvatarActivity, OrderDetailActivity::class.java)
                intent.putExtra("data", it.result!!)
                intent.putExtra("fromPay", true)
                startActivity(intent)
                finish()
            } else {
                startActivity(Intent(this@CartoonAvatarActivity, EleOrderActivity::class.java))
                finish()
            }
        })
    }


    override fun initEvent() {
        // 点击漫画风格时，重新制作头像
        mCartoonStyleAdapter.setOnItemClickListener(object :
                OnItemClickListener<CartoonAvatarStyleUrl> {
            // Starts a regeneration. It re-uploads the same file and stores the clicked style, and
            // the rest runs in the uploadData and getCartoonAvatarData observers. The highlight
            // does not move here. It moves only after generation succeeds, so after a failure the
            // list still shows the old style while mStyleName holds the new one.
            override fun onItemClick(view: View, position: Int, item: CartoonAvatarStyleUrl) {
                //埋点
                AnalyticsTracker.trackEvent("漫画头像编辑页", item.style_name)
                ProgressDialogHelper.showProgressWithTip(this@CartoonAvatarActivity, "头像制作中...")
                mMainViewModel.uploadImage(fileName!!)
                MobclickAgent.onEvent(this@CartoonAvatarActivity, CountClick.CartoonAvatarStyle.key)
                mStyleName = item.style
            }
        })
        // 漫画头像风格观察 点亮选中的漫画风格
        LiveEventBus.get("cartoonAvatarStyle", String::class.java).observe(this, Observer {
            if (!mCartoonStyle.isNullOrEmpty()) {
                for (url in mCartoonStyle) {
                    url.hasSelected = url.style == it
                    if (url.hasSelected) {
                        Glide.with(this).load(mImagePic).into(iv)
                    }
                }
                mCartoonStyleAdapter.notifyDataSetChanged()
            }
        })
        // 保存
        tv_cartoon_save.setOnNoMultiClick {
            setAction {
                ProgressDialogHelper.showProgressWithTip(this@CartoonAvatarActivity, "")
                mCartoonAvatarViewModel.createOrder(mImageKey)
            }
        }
    }

    //授权结果监听
    private val qqListerner = object : IUiListener {
        override fun onWarning(p0: Int) {

        }

        // Expects a JSONObject with openid and access_token. getString throws if either is
        // missing. The result of qqLogin arrives through one of the login observers, which read
        // mLoginChannel only later.
        override fun onComplete(p0: Any?) {
            ProgressDialogHelper.showProgressWithTip(this@CartoonAvatarActivity, "正在登录...")
            val obj = p0 as JSONObject
            val openId = obj.getString("openid")
            val accessToken = obj.getString("access_token")
            LogUtils.logDebug("sssss::::$openId")
            mLoginModel.qqLogin(openId, accessToken)
            mLoginChannel = "QQ"
        }

        // Cancel and error only show a toast. No login state changes.
        override fun onCancel() {
            LogUtils.logDebug("sss:取消了")
            LogUtils.showMainThreadToast("取消了QQ授权")
        }

        override fun onError(p0: UiError?) {
            LogUtils.logDebug("sss:失败了")
            LogUtils.showMainThreadToast("QQ授权出错！")
        }
    }

    // 初始化登录
    private fun initLogin() {
        // On code 200, if a credential is present, the user chooses in a dialog: "sure" calls
        // loginWithCredential, "cancel" stores the bound account through saveAndGetInfo. Without a
        // credential the account is stored at once.
        mLoginModel.bindResult.observe(this, Observer {
            if (it.code == 200) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginChannel = "LOGIN_SHANYAN"
                if (it.credential != null) {
                    // Non-cancelable, so the user must press one of the two buttons.
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).customView(
                                R.layout.dialog_login,
                                noVerticalPadding = true
                        )
                        mDialog!!.apply {
                            cancelable(false)
                            cornerRadius(5f)
                        }
                    }
                    val tvCancel = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    val tvSure = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                    tvSure.setOnClickListener(object : NoMultiClickListener() {
                        override fun onNoMultiClick(v: View) {
                            mLoginModel.loginWithCredential(it.credential!!)
                            mDialog!!.dismiss()
                        }
                    })
                    tvCancel.setOnClickListener(object : NoMultiClickListener() {
                        override fun onNoMultiClick(v: View) {
                            // saveAndGetInfo reads only bind_user_info, so only user id, user key
                            // and credential are copied.
                            val bean = LoginResultBean()
                            val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
                            bindUserInfoBean.user_id = it.bind_user_info.user_id
                            bindUserInfoBean.user_key = it.bind_user_info.user_key
                            bean.bind_user_info = bindUserInfoBean
                            bean.credential = it.credential
                            saveAndGetInfo(bean)
                            mDialog!!.dismiss()
                        }
                    })
                    mDialog!!.show()
                } else {
                    val bean = LoginResultBean()
                    val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
                    bindUserInfoBean.user_id = it.bind_user_info.user_id
                    bindUserInfoBean.user_key = it.bind_user_info.user_key
                    bean.bind_user_info = bindUserInfoBean
                    bean.credential = it.credential
                    saveAndGetInfo(bean)
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        })

        // Same dialog logic as bindResult, except the result itself is passed on and mLoginChannel
        // keeps the value set by the path that started the login.
        mLoginModel.loginResult.observe(this, Observer {
            if (it.code == 200) {
                if (it.credential != null) {
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).customView(
                                R.layout.dialog_login,
                                noVerticalPadding = true
                        )
                        mDialog!!.apply {
                            cancelable(false)
                            cornerRadius(5f)
                        }
                    }
                    val tvCancel = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    val tvSure = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                    tvSure.setOnClickListener(object : NoMultiClickListener() {
                        override fun onNoMultiClick(v: View) {
                            mLoginModel.loginWithCredential(it.credential!!)
                            mDialog!!.dismiss()
                        }
                    })
                    tvCancel.setOnClickListener(object : NoMultiClickListener() {
                        override fun onNoMultiClick(v: View) {
                            saveAndGetInfo(it)
                            mDialog!!.dismiss()
                        }
                    })
                    mDialog!!.show()
                } else {
                    saveAndGetInfo(it)
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        })

        // Code 447 skips the dialog and goes straight to getUserInfo. Code 200 follows the same
        // dialog logic as loginResult, and anything else shows a toast.
        mLoginModel.retryLoginResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 447) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginModel.getUserInfo()
            } else if (it.code == 200) {
                if (it.credential != null) {
                    if (mDialog == null) {
                        mDialog = MaterialDialog(this).customView(
                                R.layout.dialog_login,
                                noVerticalPadding = true
                        )
                        mDialog!!.apply {
                            cancelable(false)
                            cornerRadius(5f)
                        }
                    }
                    val tvCancel = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    val tvSure = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                    tvSure.setOnClickListener(object : NoMultiClickListener() {
                        override fun onNoMultiClick(v: View) {
                            mLoginModel.loginWithCredential(it.credential!!)
                            mDialog!!.dismiss()
                        }
                    })
                    tvCancel.setOnClickListener(object : NoMultiClickListener() {
                        override fun onNoMultiClick(v: View) {
                            saveAndGetInfo(it)
                            mDialog!!.dismiss()
                        }
                    })
                    mDialog!!.show()
                } else {
                    saveAndGetInfo(it)
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        })
        // Final step of every login path. On code 200 it persists mLoginChannel, copies the result
        // into the shared userInfoBean, then either returns result code 1 (QQ login or forced
        // login) or opens RechargeActivity.
        mLoginModel.userInfoResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                AppPrefs().setLogin(mLoginChannel)
                AppConfig.setLoginChannel(mLoginChannel)
                LogUtils.logDebug("sssss===$mLoginChannel")
                userInfoBean.result = it.result
                if (loginType == 1 || constrainLogin) {
                    setResult(1)
                    onResume()
                } else {
                    startActivity(Intent(this@CartoonAvatarActivity, RechargeActivity::class.java))
                }
            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")

            }
        })

        // Code 200 fetches user info. The progress is dismissed first in both cases.
        mLoginModel.codeResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            when {
                it.code == 200 -> {
                    mLoginModel.getUserInfo()
                }
                else -> {
                    LogUtils.showMainThreadToast(it.error ?: "关联新账号出错，请重试！")
                }
            }
        })
    }

    /**
     * Requires bind_user_info with non-null user_key and user_id, because each !! throws on null.
     * The key reaches HttpProvider before getUserInfo is called, so that request uses the new key.
     */
    private fun saveAndGetInfo(bean: LoginResultBean) {
        AppConfig.setUserKey(bean.bind_user_info!!.user_key!!)
        AppConfig.setUserId(bean.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(bean.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(bean.bind_user_info!!.user_id!!)
        LogUtils.logInfo("登录中userID====" + AppConfig.getUserId())
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }

    /**
     * Runs one one-tap phone-number login attempt. It resets state, creates the helper with its
     * token listener, replaces the custom views, applies the UI config and checkbox listener, and
     * finally calls checkEnvAvailable, which starts the callback sequence. In the listener,
     * "600024" asks for the login token with a 5000 ms timeout, a token starts phoneNumberLogin,
     * and any unhandled code falls back to LoginActivity.
     */
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        ProgressDialogHelper.showProgressWithTip(this, "")
        aliPhoneNumberCheckedAgreement = false
        // The coroutine launched on token success runs in this scope. Its recycle call then
        // cancels the same scope after phoneNumberLogin returns.
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.IO)

        authHelper =
                PhoneNumberAuthHelper.getInstance(
                        this,
                        object : TokenResultListener {
                            override fun onTokenSuccess(s: String?) {
                                if (s != null) {
                                    val jsonObj = JSONObject(s)
                                    when (jsonObj.optString("code")) {
                                        "600000" -> {
                                            // 获取token成功
                                            ProgressDialogHelper.dismiss()
                                            val token = jsonObj.optString("token")
                                            if (token.isNotEmpty()) {
                                                aliPhoneNumberAuthCoroutineScope?.launch {
                                                    phoneNumberLogin(token)
                                                    recycle(authHelper)
                                                }
                                            }
                                        }
                                        "600001" -> {
                                            // 唤起授权页成功
                                            ProgressDialogHelper.dismiss()
                                        }
                                        "600024" -> {
                                            // 获取登录token
                                            if (authHelper != null) {
                                                authHelper?.getLoginToken(
                                                        this@CartoonAvatarActivity,
                                                        5000
                                                )
                                            }
                                        }
                                        else -> {
                                            ProgressDialogHelper.dismiss()
                                            changeToNormalLogin()
                                        }
                                    }
                                }
                            }

                            // Every failure dismisses the progress. Code "700000" only closes the
                            // auth page, and all other codes open LoginActivity.
                            override fun onTokenFailed(p0: String?) {
                                ProgressDialogHelper.dismiss()
                                if (p0 != null) {
                                    val jsonObj = JSONObject(p0)
                                    when {
                                        jsonObj.optString("code") == "700000" -> {
                                            authHelper?.quitLoginPage()
                                        }
                                        else -> {
                                            changeToNormalLogin()
                                        }
                                    }
                                }
                            }
                        })

        // Removes earlier registrations first, so repeated attempts do not stack the three custom
        // views added below.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        AndroidUtils.getColor(this, R.color.colorPrimaryDark)

        authHelper?.addAuthRegistViewConfig(
                "other_login",
                AuthRegisterViewConfig.Builder()
                        .setView(aliPhoneNumberAuthOtherLoginTypeView(this)).setRootViewId(0)
                        .build()
        )
        authHelper?.addAuthRegistViewConfig(
                "other_phone",
                AuthRegisterViewConfig.Builder().setView(aliPhoneNumberAuthChangePhoneView(this))
                        .setRootViewId(0).build()
        )
        authHelper?.addAuthRegistViewConfig(
                "hint",
                AuthRegisterViewConfig.Builder().setView(aliPhoneNumberAuthHintPhoneView(this))
                        .setRootViewId(0).build()
        )

        // Uses SCREEN_ORIENTATION_BEHIND on API 26 only, and sensor portrait on every other level.
        val screenOrientation =
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_BEHIND else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // setPrivacyState(false) starts the agreement unchecked. This matches
        // aliPhoneNumberCheckedAgreement being reset to false, so the hint view is visible and the
        // WeChat/QQ buttons refuse until the box is ticked.
        authHelper?.setAuthUIConfig(
                AuthUIConfig.Builder()
                        .setPageBackgroundPath("login_dialog_bg")
                        .setScreenOrientation(screenOrientation)

                        .setLogoImgPath("ic_login_top")
                        .setLogoOffsetY(90)

                        .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR).setNavHidden(
                        false
                ).setSloganHidden(true).setStatusBarHidden(false)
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

                        .setNavColor(AndroidUtils.getColor(this, R.color.transparent)!!)
                        .setNavText("")
                        .setNavReturnImgDrawable(
                                AndroidUtils.getDrawable(
                                        this,
                                        R.mipmap.icon_close
                                )
                        ).setNavReturnImgWidth(24).setNavReturnImgHeight(24)
                        .setNumberColor(Color.parseColor("#181818"))
                        .setNumberSizeDp(24).setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                        .setNumFieldOffsetY(180)

                        .setLogBtnText("本机号码一键登录")
                        .setLogBtnTextSizeDp(14).setLogBtnTextColor(Color.parseColor("#ffffff"))
                        .setLogBtnHeight(44).setLogBtnBackgroundPath("empty_order_bg")
                        .setLogBtnWidth(ViewGroup.LayoutParams.MATCH_PARENT).setLogBtnOffsetY(225)

                        .setSloganHidden(true)
                        .setSwitchAccHidden(true)

                        .setAppPrivacyOne(
                                "《隐私协议》",
                                if ("xiaomi" == "huawei" || "xiaomi" == "sougou") {
                                    "https://agreement.example/agreement.html?mark=privacy&key=brand-two"
                                } else {
                                    "https://agreement.example/agreement.html?mark=privacy&key=brand-one"
                                }
                        )
                        .setAppPrivacyTwo(
                                "《用户协议》",
                                if ("xiaomi" == "huawei" || "xiaomi" == "sougou") {
                                    "https://agreement.example/agreement.html?mark=user&key=brand-three"
                                } else {
                                    "https://agreement.example/agreement.html?mark=user&key=brand-one"
                                }
                        )
                        .setPrivacyConectTexts(arrayOf("、 ", "及"))
                        .setAppPrivacyColor(Color.parseColor("#958DEE"), Color.parseColor("#FF7BAC"))
                        .setPrivacyTextSize(12)

                        .setUncheckedImgDrawable(
                                AndroidUtils.getDrawable(
                                        this,
                                        R.mipmap.checkbox2
                                )
                        ).setCheckedImgDrawable(
                        AndroidUtils.getDrawable(
                                this,
                                R.mipmap.checkbox1
                        )
                ).setPrivacyOffsetX(0).setPrivacyOffsetY(323)
                        .setPrivacyState(false).setProtocolLayoutGravity(Gravity.LEFT)
                        .setPrivacyMargin(32)
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")
                        .setProtocolGravity(Gravity.LEFT).create()
        )
        // On the checkbox event, isChecked is copied into aliPhoneNumberCheckedAgreement and
        // toggles the hint. If the JSON cannot be parsed, the exception is swallowed and the
        // previous state stays.
        authHelper?.setUIClickListener { code, context, jsonString ->
            // 协议勾选状态变化
            when (code) {
                "700003" -> {
                    try {
                        aliPhoneNumberCheckedAgreement = JSONObject(jsonString).getBoolean("isChecked")
                        hintTextView?.visibility = if (aliPhoneNumberCheckedAgreement) View.GONE else View.VISIBLE
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // SDK info comes from a string resource and must be set before checkEnvAvailable, which
        // begins the flow.
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        authHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
    }

    //协议勾选
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        hintTextView = TextView(activity)
        hintTextView!!.text = "请先阅读并同意协议"
        hintTextView!!.setTextColor(Color.parseColor("#ffffff"))
        hintTextView!!.setBackgroundResource(R.drawable.bg_ff78ac_8)
        hintTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        // DisplayHelper.dp2px converts each dp value to pixels for the current screen.
        hintTextView!!.setPadding(
                DisplayHelper(activity).dp2px(11),
                DisplayHelper(activity).dp2px(6),
                DisplayHelper(activity).dp2px(11),
                DisplayHelper(activity).dp2px(6)
        )
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DisplayHelper(activity).dp2px(368)
        params.leftMargin = DisplayHelper(activity).dp2px(44)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        hintTextView!!.layoutParams = params
        return hintTextView!!
    }

    /**
     * Adds a centered bold "SMS code login" link. Tapping it opens LoginActivity, and the auth
     * page itself is not closed here.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        val mSwitchAccTv = TextView(activity)
        mSwitchAccTv.text = "短信验证码登录"
        mSwitchAccTv.typeface = Typeface.DEFAULT_BOLD
        mSwitchAccTv.setTextColor(Color.parseColor("#C3C5E7"))
        mSwitchAccTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DisplayHelper(activity).dp2px(296)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)

        mSwitchAccTv.layoutParams = params

        mSwitchAccTv.setOnClickListener {
            changeToNormalLogin()
        }
        return mSwitchAccTv
    }

    /**
     * Adds the WeChat and QQ buttons below the phone login. Each requires the agreement checkbox,
     * and WeChat also requires the WeChat app. Each sets loginType, starts its SDK login and
     * closes the auth page through recycle.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        val customView =
                View.inflate(activity, R.layout.other_login_style, null)
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DisplayHelper(activity).dp2px(436)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        customView.layoutParams = params

        customView.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)?.setOnClickListener {
            if (IDApplication.wxApi.isWXAppInstalled) {
                if (aliPhoneNumberCheckedAgreement) {
                    loginType = 0
                    wechatLogin()
                    recycle(authHelper)
                } else {
                    LogUtils.showMainThreadToast("请先阅读并同意协议")
                }
            } else {
                LogUtils.showMainThreadToast("请先安装微信")
            }
        }
        customView.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)?.setOnClickListener {
            if (aliPhoneNumberCheckedAgreement) {
                loginType = 1
                qqLogin()
                recycle(authHelper)
            } else {
                LogUtils.showMainThreadToast("请先阅读并同意协议")
            }
        }
        return customView
    }

    /**
     * Opens LoginActivity with from="main". It does not close the phone-auth page itself.
     */
    internal fun changeToNormalLogin() {
        Log.d("MineFragment", "跳转登陆页面")
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("from", "main")
        startActivity(intent)
    }

    /**
     * Called from the IO coroutine in aliPhoneNumberAuth. The result comes back through a
     * LoginViewModel observer.
     */
    internal fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }

    /**
     * The Tencent instance is created once. login runs only while the session is invalid, so with
     * a valid session this call does nothing and qqListerner is never invoked.
     */
    private fun qqLogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(
                    "YOUR_QQ_APP_ID", this,
                    "com.cymezo.zuimeiphoto.fileprovider"
            )
            Tencent.setIsPermissionGranted(true)
        }

        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", qqListerner)
            Log.d("QQLoginstep1", "进入授权页")
        }
    }

    /**
     * Keeps at most one receiver registered, listening for local broadcasts with action "1". The
     * IWXAPI is created and registered once. Each call sends a new SendAuth request, whose outcome
     * is expected back through that broadcast.
     */
    private fun wechatLogin() {
        //动态注册微信登录的广播接收者
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        //注册本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver!!, IntentFilter("1"))

        //微信API
        if (mWX == null) {
            //1.通过WXAPIFactory工厂，获取IWXAPI的实例
            mWX = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            //2.将应用的appid注册到微信
            mWX!!.registerApp("YOUR_WECHAT_APP_ID")
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"//应用授权作用域，如获取用户信息
        req.state = "wechat_login_yicun"//非必填
        mWX!!.sendReq(req)
    }

    //微信相关
    private var mWX: IWXAPI? = null

    //微信登录授权结果广播
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var code = intent.getStringExtra("code")
            var errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)
            LogUtils.logDebug("sfy::onReceive::code${code}")
            LogUtils.logDebug("sfy::onReceive::errCode${errCode}")
            when (errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    ProgressDialogHelper.showProgressWithTip(this@CartoonAvatarActivity, "正在登录...")
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = "WX"
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    LogUtils.showMainThreadToast("取消了微信授权")
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    LogUtils.showMainThreadToast("拒绝了微信授权")
                }
            }
        }
    }

    /**
     * Cancels and clears the phone-auth coroutine scope, then hides the loading state and leaves
     * the auth page. With a null helper only the scope is cleared.
     */
    internal fun recycle(helper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        helper?.hideLoginLoading()
        helper?.quitLoginPage()
    }


    /**
     * Creates a new MessageDialog on each call. commit only dismisses it and stays on this screen,
     * and cancel records the event and finishes the activity.
     */
    private fun showBackDialog() {
        val backBadgeDialog = MessageDialog.newInstance(13)
        mBackDialog = backBadgeDialog
        val manager = supportFragmentManager
        if (mBackDialog.isAdded || mBackDialog.isVisible || mBackDialog.isRemoving) return
        mBackDialog.show(manager, "backBadgeDialog")
        mBackDialog.setClickListener(object : MessageDialog.MessageDialogListener {
            override fun commit() {
                mBackDialog.dismissDialog()
            }

            override fun cancel() {
                //埋点
                AnalyticsTracker.trackEvent("漫画头像编辑页", "返回")
                finish()
            }
        })
    }

    /**
     * Unregisters the WeChat receiver, if any, from LocalBroadcastManager when the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            // 注销微信登录的广播接收者
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    /**
     * Returns true for every key code, so no key reaches default handling, and Back shows the
     * confirm dialog instead of finishing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                showBackDialog()
            }
        }
        return true
    }

    /**
     * The toolbar home button also goes through the confirm dialog. Every menu item is reported as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> showBackDialog()
        }
        return true
    }
}
