/*
 * Builds a work-badge preview from server templates and moves the user on through login and
 * ordering. Template models fill a background strip. Tapping a background uploads the stored photo
 * and requests a human cutout from MainViewModel; on success the tapped index is posted on the
 * "badgeAdd" LiveEventBus channel, whose observer clears rl_bg and lays out background, photo,
 * logo, company, name, post and department views at dp offsets taken from the matching template.
 * The internal show*Dialog methods reuse one MaterialDialog as a text editor. CutoutViewModel
 * results chain serial number, order confirmation and the payment screen, while one-tap phone,
 * WeChat and QQ logins feed LoginViewModel observers that save credentials and load user info.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextPaint
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BadgeTemplateBean
import com.cymezo.baselibrary.model.BadgeTemplateBgUrl
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CutHumanResponse
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter2.BadgeTemplateAdapter
import com.cymezo.idPhotoVerify.badge.view.CustomTextView
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.DisplayUtil
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.activity.EleOrderActivity
import com.cymezo.idPhotoVerify.view.activity.LoginActivity
import com.cymezo.idPhotoVerify.view.activity.OrderDetailActivity
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity
import com.cymezo.idPhotoVerify.view.activity.RechargeActivity
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog
import com.cymezo.idPhotoVerify.viewmodel.BadgeTemplateViewModel
import com.cymezo.idPhotoVerify.viewmodel.CutoutViewModel
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject
import org.koin.java.KoinJavaComponent

class BadgeProductionActivity : BaseActivity() {
    /**
     * One-tap phone login helper, obtained in aliPhoneNumberAuth and closed through recycle;
     * getAuthHelper and setAuthHelper expose the same field.
     */
    internal var authHelper: PhoneNumberAuthHelper? = null
    /**
     * Scope created anew on each aliPhoneNumberAuth call on Dispatchers.Default, used only to run
     * phoneNumberLogin once a token arrives; recycle cancels it and sets it back to null.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null
    /**
     * Mirrors the agreement checkbox on the one-tap page as reported by the UI click listener;
     * reset to false at each auth start, and it must be true before the WeChat or QQ buttons on
     * that page do anything.
     */
    private var aliPhoneNumberCheckedAgreement = false
    private var mDialog: MaterialDialog? = null
    /**
     * Set by aliPhoneNumberAuthHintPhoneView so the UI click listener can hide the hint once the
     * agreement is checked and show it again when unchecked.
     */
    private var hintTextView: TextView? = null
    /**
     * Set to true only when order confirmation forces a login; onUserInfoLoaded then calls
     * setResult(1) instead of opening RechargeActivity.
     */
    private var constrainLogin = false
    /**
     * Recreated on every showBackDialog call, so it always holds the most recent back-confirmation
     * dialog.
     */
    private lateinit var mBackDialog: MessageDialog
    /**
     * Assigned only by onBadgeTemplateLoaded on code 200, just before initBgData fills
     * mBadgeUrlBgs; the badgeAdd observer reads it only when that list is non-empty, which keeps
     * it from touching this field before it is set.
     */
    private lateinit var mBadgeTemplateBean: BadgeTemplateBean
    /**
     * Container for the currently built badge; replaced with a fresh RelativeLayout each time the
     * observer finds the selected template.
     */
    private lateinit var rl: RelativeLayout
    private lateinit var linearLayout: LinearLayout
    /**
     * Adapter position of the last tapped background; sent to cutHuman and posted on badgeAdd
     * after a successful cutout so the rebuild selects the same item.
     */
    private var template_index = 0
    /**
     * Width plus padding_left of the logo in a centered logo_company group, in template dp units;
     * subtracted from the company field's padding_left, so the logo entry must come before the
     * company entry in child order for the margin to use the current logo.
     */
    private var leftLogo = 0
    /**
     * Receives the WeChat auth result; replaced on each wechatLogin call and unregistered in
     * onDestroy.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null
    private var mTencent: Tencent? = null
    private var mWX: IWXAPI? = null
    /**
     * Set to 0 by the WeChat button and 1 by the QQ button on the one-tap page; onUserInfoLoaded
     * treats 1 differently from every other value.
     */
    private var mLoginChannel = 0

    /**
     * View models are created lazily and scoped to this activity through factories from
     * InjectorUtil, so repeated access returns the same instance for the activity's lifetime.
     */
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }

    private val mModel: BadgeTemplateViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getBadgeTemplateVMFactory()).get(BadgeTemplateViewModel::class.java)
    }

    internal val mCutoutModel: CutoutViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getCutoutVMFactory()).get(CutoutViewModel::class.java)
    }

    private val mPaymentModel: PayViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPayVMFactory()).get(
            PayViewModel::class.java
        )
    }

    /**
     * Backing list shared with mBadgeUrlBgAdapter: list index equals adapter position and
     * template_index. initBgData appends to it and the badgeAdd observer rewrites each hasSelected
     * flag.
     */
    private val mBadgeUrlBgs = ArrayList<BadgeTemplateBgUrl>()

    /**
     * Bound lazily to mBadgeUrlBgs and attached to rv_badge by initBgData; notifyDataSetChanged
     * after each rebuild refreshes the selection marks.
     */
    private val mBadgeUrlBgAdapter: BadgeTemplateAdapter by lazy {
        BadgeTemplateAdapter(
            this, R.layout.item_badge_bg, mBadgeUrlBgs
        )
    }

    /**
     * Converts every template size and offset from dp to pixels for the badge views.
     */
    internal val mTools: DisplayHelper by lazy {
        DisplayHelper(this)
    }

    /**
     * A single editor dialog shared by the name, post, company and department editors; each
     * show*Dialog call rebinds the cancel and confirm listeners on the same views, so only the
     * handlers of the last opened editor are active.
     */
    internal val mTextDialog: MaterialDialog by lazy {
        MaterialDialog(this).customView(R.layout.dialog_cut_text, noVerticalPadding = true)
    }

    /**
     * Read from AppPrefs in initUI and uploaded whenever a background is tapped; the tap handler
     * dereferences it with !!, so it must be non-null by then.
     */
    private var fileName: String? = ""
    /**
     * Cutout image URL used by every circular photo view. It starts as the "data" intent extra, or
     * empty when that extra is missing, and is replaced after each successful cutout.
     */
    private var mImageViewUrl = ""
    /**
     * Local path of a logo picked from the album; when empty, rebuilds use the template's own logo
     * image_url.
     */
    private var mImageViewAndLogo = ""
    /**
     * Current texts of the company, name and post fields, passed back into each rebuild so edits
     * survive a template switch; mTextDepartment serves the same purpose for the department field.
     */
    internal var mTextCompany = ""
    internal var mTextName = ""
    internal var mTextPost = ""
    private var mTextDepartment = ""

    private val mLoginModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory()).get(LoginViewModel::class.java)
    }

    /**
     * Label for the login channel that produced the current login; onUserInfoLoaded stores it in
     * AppPrefs and AppConfig.
     */
    private var loginType = ""
    /**
     * Shared user info instance injected through Koin; onUserInfoLoaded writes the fetched result
     * into it, and onConfirmOrderResult reads whether_bind_account from it.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        // Progress is shown before the helper exists; most branches of the token listener dismiss
        // it, but the "600024" branch leaves it on screen while it asks for a token.
        ProgressDialogHelper.showProgressWithTip(this, "")
        aliPhoneNumberCheckedAgreement = false
        // A fresh scope per call; any earlier scope is not cancelled here, only through recycle.
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.Default)
        // Every SDK callback arrives as a JSON string whose "code" field picks the branch; a null
        // string is ignored, and JSONObject throws JSONException on text that is not JSON.
        authHelper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            override fun onTokenSuccess(s: String?) {
                if (s != null) {
                    val obj = JSONObject(s)
                    val code = obj.optString("code")
                    // Code "600000" with a non-empty token hands the token to phoneNumberLogin off
                    // the main thread; "600001" only dismisses progress; "600024" calls
                    // getLoginToken with 5000; any other code dismisses progress and opens
                    // LoginActivity.
                    when (code) {
                        "600000" -> {
                            ProgressDialogHelper.dismiss()
                            val token = obj.optString("token")
                            if (token.isNotEmpty()) {
                                // recycle runs inside this coroutine after phoneNumberLogin
                                // returns, so it cancels the scope that launched it and closes the
                                // auth page from a Default-dispatcher thread.
                                aliPhoneNumberAuthCoroutineScope?.launch {
                                    phoneNumberLogin(token)
                                    recycle(authHelper)
                                }
                            }

                        }
                        "600001" -> ProgressDialogHelper.dismiss()
                        "600024" -> authHelper?.getLoginToken(this@BadgeProductionActivity, 5000)
                        else -> {
                            ProgressDialogHelper.dismiss()
                            changeToNormalLogin()
                        }
                    }
                }
            }

            // On failure the progress is always dismissed; an empty or missing "code" only closes
            // the auth page, while any other code opens LoginActivity. A null payload does nothing
            // more.
            override fun onTokenFailed(s: String?) {
                ProgressDialogHelper.dismiss()
                s?.let {
                    val obj = JSONObject(s)
                    val code = obj.optString("code")
                    if (code == "") {
                        authHelper?.quitLoginPage()
                    } else {
                        changeToNormalLogin()
                    }
                }
            }

        })


        // Removes custom views and XML config already registered on the helper before this call
        // adds its three views.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        AndroidUtils.getColor(this, R.color.colorPrimaryDark)

        // Three custom views go onto the one-tap page under the keys "other_login", "other_phone"
        // and "hint", each placed by its own RelativeLayout margins measured from the top of the
        // page.
        authHelper?.addAuthRegistViewConfig(
            "other_login", AuthRegisterViewConfig.Builder().setView(
                aliPhoneNumberAuthOtherLoginTypeView(this)
            ).setRootViewId(0).build()
        )

        authHelper?.addAuthRegistViewConfig(
            "other_phone", AuthRegisterViewConfig.Builder().setView(
                aliPhoneNumberAuthChangePhoneView(this)
            ).setRootViewId(0).build()
        )

        authHelper?.addAuthRegistViewConfig(
            "hint", AuthRegisterViewConfig.Builder().setView(
                aliPhoneNumberAuthHintPhoneView(this)
            ).setRootViewId(0).build()
        )


        val screenOrientation: Int

        // API level 26 alone gets SCREEN_ORIENTATION_BEHIND, which follows the activity
        // underneath; every other level gets sensor-driven portrait.
        if (Build.VERSION.SDK_INT == 26) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // Offsets and sizes here are integer dp-style values read by the SDK. -0x1 and -0x1000000
        // are the ARGB ints for opaque white and opaque black. setPrivacyState(false) starts the
        // checkbox unchecked, matching the reset of aliPhoneNumberCheckedAgreement above.
        authHelper?.setAuthUIConfig(
            AuthUIConfig.Builder().setPageBackgroundPath("login_dialog_bg").setScreenOrientation(
                screenOrientation
            )

                .setLogoImgPath("ic_login_top")
                .setLogoOffsetY(90)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                .setNavHidden(false)
                .setSloganHidden(true)

                .setStatusBarHidden(false)
                .setStatusBarColor(AndroidUtils.getColor(this, R.color.white)!!)
                .setLightColor(true)

                .setWebViewStatusBarColor(-0x1)
                .setWebNavColor(-0x1)
                .setWebNavTextSizeDp(17)
                .setWebNavTextColor(-0x1000000)

                .setNavColor(AndroidUtils.getColor(this, R.color.transparent)!!)
                .setNavText("")
                .setNavReturnImgDrawable(AndroidUtils.getDrawable(this, R.mipmap.icon_close))
                .setNavReturnImgWidth(24)
                .setNavReturnImgHeight(24)

                .setNumberColor(Color.parseColor(""))
                .setNumberSizeDp(24)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumFieldOffsetY(180)
                .setLogBtnText("\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55")
                .setLogBtnTextSizeDp(14)
                .setLogBtnTextColor(Color.parseColor(""))
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("empty_order_bg")
                .setLogBtnWidth(-1)
                .setLogBtnOffsetY(225)

                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setAppPrivacyOne(
                    "", if ("" != "" && "" != "sougou") {
                        "https://agreement.example/agreement.html?key=privacy-one"
                    } else {
                        "https://agreement.example/agreement.html?key=privacy-two"
                    }
                )
                .setAppPrivacyTwo(
                    "\u300a\u7528\u6237\u534f\u8bae\u300b", if ("" != "" && "" != "sougou") {
                        ""
                    } else {
                        ""
                    }
                )
                .setPrivacyConectTexts(arrayOf("", ""))
                .setAppPrivacyColor(Color.parseColor(""), Color.parseColor(""))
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
                .setProtocolGravity(Gravity.LEFT).create()
        )

        // For code "" the payload is parsed as JSON and its "isChecked" flag becomes the agreement
        // state, hiding the hint when checked. Any parse error is swallowed, leaving the previous
        // state and hint visibility in place.
        authHelper?.setUIClickListener { code, context, obj ->
            when (code) {
                "" -> try {
                    val jsonObj = JSONObject(obj)
                    aliPhoneNumberCheckedAgreement = jsonObj.getBoolean("isChecked")
                    hintTextView?.visibility = if (aliPhoneNumberCheckedAgreement) View.GONE else View.VISIBLE
                } catch (e: Exception) {
                }

            }
        }


        // The SDK info string comes from resources and must be set before checkEnvAvailable; from
        // then on the token listener's callbacks drive the flow.
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        authHelper?.checkEnvAvailable(2)
    }

    /**
     * Inflated row of alternative login buttons, full width and centered, placed 436 dp from the
     * top of the auth page.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        val root = View.inflate(activity, R.layout.other_login_style, null)
        val layout = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.topMargin = DisplayHelper(activity).dp2px(436)
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        root.layoutParams = layout

        val weChatImageView = root.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)
        weChatImageView?.setOnClickListener {
            // WeChat login needs the WeChat app installed and the agreement checked; on success it
            // records channel 0, starts the WeChat auth request and closes the one-tap page.
            if (IDApplication.wxApi.isWXAppInstalled) {
                if (aliPhoneNumberCheckedAgreement) {
                    mLoginChannel = 0
                    wechatLogin()
                    recycle(authHelper)
                } else {
                    LogUtils.showInfoToast("")
                }
            } else {
                LogUtils.showInfoToast("")
            }
        }

        val qqImageView = root.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)
        // QQ login only needs the agreement to be checked; it records channel 1, starts QQ login
        // and closes the one-tap page.
        qqImageView?.setOnClickListener {
            if (aliPhoneNumberCheckedAgreement) {
                mLoginChannel = 1
                qqLogin()
                recycle(authHelper)
            } else {
                LogUtils.showInfoToast("")
            }
        }

        return root
    }


    /**
     * Bold 14 sp text centered 296 dp from the top; tapping it opens LoginActivity while the
     * one-tap page stays open.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        val textView = TextView(activity)
        textView.text = ""
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setTextColor(Color.parseColor(""))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)

        val layout = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.topMargin = DisplayHelper(activity).dp2px(296)
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        textView.layoutParams = layout
        textView.setOnClickListener { changeToNormalLogin() }

        return textView
    }


    /**
     * Hint bubble with 11 dp horizontal and 6 dp vertical padding, placed 368 dp from the top and
     * 44 dp from the left. It starts visible, and the UI click listener toggles it through
     * hintTextView.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        val textView = TextView(activity)
        textView.text = ""
        textView.setTextColor(Color.parseColor(""))
        textView.setBackgroundResource(R.drawable.bg_ff78ac_8)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f)
        textView.setPadding(
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6),
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6)
        )
        val layout = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.topMargin = DisplayHelper(activity).dp2px(368)
        layout.leftMargin = DisplayHelper(activity).dp2px(44)
        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        textView.layoutParams = layout
        hintTextView = textView

        return textView
    }

    // Picks a photo from the album and shows it as the badge logo
    internal fun boxingPick(imageView: ImageView) {
        BitmapUtils.selectPhotos(this, object : com.huantansheng.easyphotos.callback.SelectCallback() {
            override fun onCancel() {
            }

            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                if (!photos.isNullOrEmpty()) {
                    mImageViewAndLogo = photos!![0].path
                    Glide.with(this@BadgeProductionActivity).load(mImageViewAndLogo).into(imageView)
                    return
                }
                LogUtils.showInfoToast("\u627e\u4e0d\u5230\u56fe\u7247\u8def\u5f84\u6216\u5df2\u5220\u9664\uff01")
            }
        })
    }

    // ASCII characters count as half a character, others as one
    internal fun calculateLength(c: CharSequence): Long {
        var length = 0.0
        for (i in 0 until c.length) {
            val ch = c[i]
            length += if (ch > '\u0000' && ch < '\u007f') 0.5 else 1.0
        }
        return Math.round(length)
    }

    /**
     * Opens LoginActivity with from=main; this activity stays on the back stack and no auth page
     * is closed here.
     */
    internal fun changeToNormalLogin() {
        Log.d("MineFragment", "\u8df3\u8f6c\u767b\u9646\u9875\u9762")
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("from", "main")
        startActivity(intent)
    }

    /**
     * Opens this app's system details page, where permissions can be changed;
     * FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
     */
    internal fun go2System() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri: Uri = Uri.fromParts("package",packageName, null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Adds the badge container to rl_bg first. A new view has no layout params until a parent
     * assigns defaults in addView, so the RelativeLayout.LayoutParams cast below only works after
     * attaching. The same attach-then-cast order holds in every set* helper.
     */
    private fun setBadgeBg(
        layout: RelativeLayout,
        height: Int,
        width: Int,
        marginLeft: Int,
        marginTop: Int,
        source: String?
    ) {
        findViewById<RelativeLayout>(R.id.rl_bg).addView(layout)
        var params = layout.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.topMargin = mTools.dp2px(marginTop)
        params.leftMargin = mTools.dp2px(marginLeft)
        // ALIGN_PARENT_TOP together with CENTER_IN_PARENT positions the container, and the
        // template's padding_top and padding_left become its margins.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The background arrives as a bitmap through BackgroundBitmapTarget for this container
        // rather than as an ImageView, so the child views added later sit inside it.
        Glide.with(this).asBitmap().load(source).into(BackgroundBitmapTarget(layout))
        layout.setLayoutParams(params)
    }

    /**
     * Circular photo slot: corner radius is converted from dp as a float, and the view is placed
     * by margins from the badge container's top-left corner. The caller passes the cutout URL as
     * source.
     */
    private fun setCircleImageView(
        layout: RelativeLayout, angle: Float, height: Int, width: Int,
        marginLeft: Int, marginTop: Int, source: String
    ) {
        val imageView = YLCircleImageView(this, null)
        imageView.setRadius(mTools.dp2pxFloat(angle))
        imageView.setCircle(true)
        layout.addView(imageView)
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(marginLeft)
        params.topMargin = mTools.dp2px(marginTop)
        Glide.with(this).load(source).into(imageView)
        imageView.layoutParams = params
    }

    /**
     * Plain image at a fixed size and offset inside the badge container; used for the template's
     * photo frame image.
     */
    private fun setImageView(
        layout: RelativeLayout,
        height: Int,
        width: Int,
        marginLeft: Int,
        marginTop: Int,
        source: String?
    ) {
        val imageView = ImageView(this)
        layout.addView(imageView)
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(marginLeft)
        params.topMargin = mTools.dp2px(marginTop)
        Glide.with(this).load(source).into(imageView)
        imageView.layoutParams = params
    }

    /**
     * LinearLayout variant used in centered logo groups. marginLeft, marginTop and align are
     * accepted but not applied, because the parent LinearLayout centers its children. FIT_XY
     * stretches the logo to the template box, and a tap opens album picking through
     * AlbumClickListener.
     */
    private fun setImageViewAndLogo(
        layout: LinearLayout,
        height: Int,
        width: Int,
        marginLeft: Int,
        marginTop: Int,
        source: String?,
        align: String?
    ) {

        val imageView = ImageView(this)
        layout.addView(imageView)
        val params = imageView.layoutParams as LinearLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        Glide.with(this).load(source).into(imageView)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = params
        imageView.setOnNoMultiClick {
            setAction(AlbumClickListener(this@BadgeProductionActivity, imageView))
        }
    }

    /**
     * RelativeLayout variant: the logo is placed by its own margins, stretched to fill its box,
     * and a tap goes to RelativeAlbumClickListener.
     */
    private fun setImageViewAndLogo(
        layout: RelativeLayout,
        height: Int,
        width: Int,
        marginLeft: Int,
        marginTop: Int,
        source: String?,
        align: String?
    ) {

        val imageView = ImageView(this)
        layout.addView(imageView)
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(marginLeft)
        params.topMargin = mTools.dp2px(marginTop)
        Glide.with(this).load(source).into(imageView)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = params
        imageView.setOnNoMultiClick {
            setAction(RelativeAlbumClickListener(this@BadgeProductionActivity, imageView))
        }
    }

    /**
     * Name field. Text and hint share textColor, which must be a string Color.parseColor accepts,
     * such as "#RRGGBB". textSize is set in sp. Gravity is centered only when align is "center",
     * otherwise the TextView default applies. Taps go to TextNameClickListener with the template's
     * max length.
     */
    private fun setTextViewName(
        layout: RelativeLayout, hint: String?, height: Int, width: Int,
        marginLeft: Int, marginTop: Int, textColor: String?, textSize: Float,
        maxLenght: Int, align: String?, text: String?
    ) {
        val textView = TextView(this)
        layout.addView(textView)
        val params = textView.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(marginLeft)
        params.topMargin = mTools.dp2px(marginTop)
        if (align == "center") {
            textView.gravity = Gravity.CENTER
        }
        textView.text = text
        textView.hint = hint
        textView.setHintTextColor(Color.parseColor(textColor))
        textView.textSize = textSize
        textView.setTextColor(Color.parseColor(textColor))
        textView.setBackgroundResource(R.drawable.bg_badge_field)
        textView.layoutParams = params
        textView.setOnNoMultiClick {
            setAction(TextNameClickListener(this@BadgeProductionActivity, textView, maxLenght))
        }
    }

    /**
     * Post field, laid out like the name field, with taps going to TextPostClickListener.
     */
    private fun setTextViewPost(
        layout: RelativeLayout, hint: String?, height: Int, width: Int,
        marginLeft: Int, marginTop: Int, textColor: String?, textSize: Float,
        maxLenght: Int, align: String?, text: String?
    ) {
        val textView = TextView(this)
        layout.addView(textView)
        val params = textView.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(marginLeft)
        params.topMargin = mTools.dp2px(marginTop)
        if (align == "center") {
            textView.gravity = Gravity.CENTER
        }
        textView.text = text
        textView.hint = hint
        textView.setHintTextColor(Color.parseColor(textColor))
        textView.textSize = textSize
        textView.setTextColor(Color.parseColor(textColor))
        textView.setBackgroundResource(R.drawable.bg_badge_field)
        textView.layoutParams = params
        textView.setOnNoMultiClick {
            setAction(TextPostClickListener(this@BadgeProductionActivity, textView, maxLenght))
        }
    }

    /**
     * Company field inside a centered LinearLayout, kept on one line. Its width is chosen from a
     * measurement made with a fresh TextPaint at default size.
     */
    private fun setTextViewCompany(
        layout: LinearLayout, hint: String?, height: Int, width: Int,
        marginLeft: Int, marginTop: Int, textColor: String?, textSize: Float,
        maxLenght: Int, align: String?, text: String?
    ) {
        val textView = CustomTextView(this)
        layout.addView(textView)
        val params = textView.layoutParams as LinearLayout.LayoutParams
        params.height = mTools.dp2px(height)
        val textPaint = TextPaint()
        val textWidth = textPaint.measureText(text)
        // The measured pixel width plus 5 is compared against width as given in template dp. Only
        // when it is smaller does the view wrap its content; otherwise width is converted to
        // pixels and fixed.
        if (textWidth+5 < width){
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }else {
            params.width = mTools.dp2px(width)
        }
        params.leftMargin = mTools.dp2px(marginLeft)
        params.topMargin = mTools.dp2px(marginTop)
        if (align == "center") {
            textView.gravity = Gravity.CENTER
        }
        textView.text = text
        textView.hint = hint
        textView.setSingleLine(true)
        textView.setHintTextColor(Color.parseColor(textColor))
        textView.textSize = textSize
        textView.setTextColor(Color.parseColor(textColor))
        textView.setBackgroundResource(R.drawable.bg_badge_field)
        textView.layoutParams = params
        textView.setOnNoMultiClick {
            // Unlike the RelativeLayout variant, the click listener also receives the template
            // width in dp.
            setAction(TextCompanyClickListener(this@BadgeProductionActivity, textView, maxLenght, textSize, width))
        }
    }

    /**
     * Company field placed absolutely in the badge container with a fixed width and a single line;
     * taps go to TextCompanyEditClickListener with max length and text size.
     */
    private fun setTextViewCompany(
        layout: RelativeLayout, hint: String?, height: Int, width: Int,
        marginLeft: Int, marginTop: Int, textColor: String?, textSize: Float,
        maxLenght: Int, align: String?, text: String?
    ) {
        val textView = CustomTextView(this)
        layout.addView(textView)
        val params = textView.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(marginLeft)
        params.topMargin = mTools.dp2px(marginTop)
        if (align == "center") {
            textView.gravity = Gravity.CENTER
        }
        textView.text = text
        textView.hint = hint
        textView.setSingleLine(true)
        textView.setHintTextColor(Color.parseColor(textColor))
        textView.textSize = textSize
        textView.setTextColor(Color.parseColor(textColor))
        textView.setBackgroundResource(R.drawable.bg_badge_field)
        textView.layoutParams = params
        textView.setOnNoMultiClick {
            setAction(TextCompanyEditClickListener(this@BadgeProductionActivity, textView, maxLenght, textSize))
        }
    }

    /**
     * Generic text field, used for the department entry; taps go to TextClickListener.
     */
    private fun setTextView(
        layout: RelativeLayout, hint: String?, height: Int, width: Int,
        marginLeft: Int, marginTop: Int, textColor: String?, textSize: Float,
        maxLenght: Int, align: String?, text: String?
    ) {
        val textView = TextView(this)
        layout.addView(textView)
        val params = textView.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(marginLeft)
        params.topMargin = mTools.dp2px(marginTop)
        if (align == "center") {
            textView.gravity = Gravity.CENTER
        }
        textView.hint = hint
        textView.setHintTextColor(Color.parseColor(textColor))
        textView.text = text
        textView.textSize = textSize
        textView.setTextColor(Color.parseColor(textColor))
        textView.setBackgroundResource(R.drawable.bg_badge_field)
        textView.layoutParams = params
        textView.setOnNoMultiClick {
            setAction(TextClickListener(this@BadgeProductionActivity, textView, maxLenght))
        }
    }

    /**
     * Connects two chains. Image upload success leads to cutHuman, then cutHumanResult, then a
     * badgeAdd rebuild. CutoutViewModel's upload result leads to a serial number, then order
     * confirmation, then payment. Order info results close this screen.
     */
    private fun initViewModel() {
        mMainViewModel.uploadData().observe(this, Observer(::onImageUploadResult))
        mMainViewModel.cutHumanResult.observe(this, Observer(::onHumanCutResult))
        mCutoutModel.uploadResult.observe(this, Observer(::onPayRequested))
        mCutoutModel.serialNumberResult.observe(this, Observer(::onBodySnResult))
        mCutoutModel.confirmOrderResult.observe(this, Observer(::onConfirmOrderResult))
        mPaymentModel.orderInfoEleBean.observe(this, Observer(::onOrderInfoResult))
    }

    /**
     * On true, swaps any progress for the order-generation progress before requesting a serial
     * number; onBodySnResult continues the chain. On false, it only dismisses progress and shows a
     * toast.
     */
    private fun onPayRequested(request: Boolean) {
        if (request) {
            ProgressDialogHelper.dismiss()
            ProgressDialogHelper.showProgressWithTip(this, "\u6b63\u5728\u751f\u6210\u8ba2\u5355...")
            mCutoutModel.getSerialNumber()
        } else {
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast("")
        }
    }

    /**
     * Success requires code 200 and a non-empty human_pic_url. Posting template_index rebuilds the
     * preview with the new cutout and marks the tapped background selected. On failure the
     * server's error text is shown, or a fixed fallback when it is null.
     */
    private fun onHumanCutResult(humanCutResponse: CutHumanResponse) {
        ProgressDialogHelper.dismiss()
        if (humanCutResponse.code == 200 && humanCutResponse.result.human_pic_url.isNotEmpty()) {
            mImageViewUrl = humanCutResponse.result.human_pic_url
            LiveEventBus.get<Int>("badgeAdd").post(template_index)
        } else {
            LogUtils.showMainThreadToast(humanCutResponse.error ?: "Image upload error. Please try again\uff01")
        }
    }

    /**
     * A successful upload requests the "work_badge" cutout for the tapped template; failure
     * dismisses progress and shows a toast.
     */
    private fun onImageUploadResult(request: Boolean) {
        if (request) {
            Log.d("123456Position", template_index.toString())
            mMainViewModel.cutHuman("work_badge", template_index)
        } else {
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast("\u56fe\u7247\u4e0a\u4f20\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5\uff01")
        }
    }

    /**
     * The request is sent before observing; LiveData delivers its latest value when an observer
     * attaches, so a result that arrives before observe is still handled.
     */
    private fun initBadgeBg() {
        mModel.getTemplates("work_badge")
        mModel.templateResult.observe(this, Observer(::onBadgeTemplateLoaded))
    }

    /**
     * Results other than code 200 are ignored, which leaves the strip and preview empty.
     */
    private fun onBadgeTemplateLoaded(bean: BadgeTemplateBean) {
        if (bean.code == 200) {
            mBadgeTemplateBean = bean
            initBgData(mBadgeTemplateBean)
        }
    }

    /**
     * The custom theme is applied after the base class adjusts the window.
     */
    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }

    /**
     * Records an analytics event for this screen each time the layout id is requested.
     */
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.BadgeProduction.key)
        return R.layout.activity_production_badge
    }

    /**
     * API levels above 32 check READ_MEDIA_IMAGES and older ones check READ_EXTERNAL_STORAGE.
     * BitmapUtils.openPhotoSettings runs only when permission is already granted, and nothing here
     * asks for it otherwise.
     */
    override fun initEvent() {
        val permission = if (Build.VERSION.SDK_INT > 32) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        val result = ContextCompat.checkSelfPermission(this, permission)
        if (result == PackageManager.PERMISSION_GRANTED) {
            BitmapUtils.openPhotoSettings(this)
        }

        // A tap tracks the template name, shows progress and re-uploads the stored photo for the
        // new template.
        mBadgeUrlBgAdapter.setOnItemClickListener(object : OnItemClickListener<BadgeTemplateBgUrl> {
            override fun onItemClick(view: View, position: Int, data: BadgeTemplateBgUrl) {
                AnalyticsTracker.trackEvent(
                    "", "" + data.name
                )
                ProgressDialogHelper.showProgressWithTip(this@BadgeProductionActivity, "")
                mMainViewModel.uploadImage(fileName!!)
                // template_index is assigned after uploadImage is called, and onImageUploadResult
                // reads it, so this relies on the upload result being delivered later than this
                // handler runs.
                template_index = position

            }
        })
        // Receives the template position to show. Each rebuild starts from an empty rl_bg, so
        // views from earlier templates never linger.
        LiveEventBus.get<Int>("badgeAdd", Int::class.java).observe(this) {
            // Rebuild the badge preview for the selected template
            if (mBadgeUrlBgs.isNotEmpty()) {
                findViewById<RelativeLayout>(R.id.rl_bg).removeAllViews()
                for (badgeUrlBg in mBadgeUrlBgs) {
                    val index = mBadgeUrlBgs.indexOf(badgeUrlBg)
                    // Exactly one entry, the one whose index equals the posted value, ends up
                    // selected; a null value clears every selection. For example, post(2) selects
                    // the third entry and clears all others.
                    badgeUrlBg.hasSelected = (it != null && index == it)

                    if (badgeUrlBg.hasSelected) {
                        val templateId = badgeUrlBg.id
                        // Looks up the full layout by id among the result's templates; each
                        // template with a matching id gets its own freshly built container.
                        val templates = mBadgeTemplateBean.result.templates
                        for (template in templates) {
                            if (templateId == template.id) {
                                rl = RelativeLayout(this)
                                val childs = template.child
                                // The background container is built first, so photo, logo and text
                                // views added to rl afterwards draw on top of it.
                                setBadgeBg(rl,
                                    template.height, template.width,
                                    template.padding_left, template.padding_top,
                                    template.image_url)
                                // Child entries are dispatched by name: "photo", "logo_company",
                                // "name", "post" and "department"; any other name is skipped.
                                for (child in childs) {
                                    if (child.name == "photo") {
                                        setImageView(
                                            rl, child.height, child.width,
                                            child.padding_left, child.padding_top, child.image_url
                                        )

                                        // Nested entries under a photo become circular images
                                        // loaded from the cutout URL, drawn above the frame image
                                        // added just before them.
                                        for (image in child.child) {
                                            setCircleImageView(rl,
                                                                image.corner_radius,
                                                                image.height, image.width,
                                                                image.padding_left,image.padding_top,
                                                                mImageViewUrl)
                                        }
                                    } else if (child.name == "logo_company") {
                                        // With align "center", logo and company go into a
                                        // horizontal LinearLayout that spans the badge width and
                                        // is centered, so the pair stays centered whatever the
                                        // company text's width.
                                        if (child.align == "center") {
                                            linearLayout = LinearLayout(this)
                                            rl.addView(linearLayout)
                                            linearLayout.orientation = LinearLayout.HORIZONTAL
                                            linearLayout.gravity = Gravity.CENTER
                                            for (linearlayoutBadge in child.child) {
                                                if (linearlayoutBadge.name == "logo") {
                                                    // The group's params are set only while handling the
                                                    // logo entry: full width, wrapped height and the
                                                    // logo's padding_top as top margin. The cast works
                                                    // because linearLayout was already added to rl.
                                                    val params =
                                                        linearLayout.layoutParams as RelativeLayout.LayoutParams
                                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                                                    params.topMargin = mTools.dp2px(linearlayoutBadge.padding_top)
                                                    linearLayout.layoutParams = params
                                                    if(mImageViewAndLogo.isEmpty()){
                                                        setImageViewAndLogo(
                                                            linearLayout,
                                                            linearlayoutBadge.height,
                                                            linearlayoutBadge.width,
                                                            0,
                                                            0,
                                                            linearlayoutBadge.image_url,
                                                            child.align
                                                        )
                                                    }else{
                                                        setImageViewAndLogo(
                                                            linearLayout,
                                                            linearlayoutBadge.height,
                                                            linearlayoutBadge.width,
                                                            0,
                                                            0,
                                                            mImageViewAndLogo,
                                                            child.align
                                                        )
                                                    }
                                                    // For example, a logo 40 wide with padding_left 10
                                                    // gives leftLogo 50, which the company entry
                                                    // subtracts from its own padding_left.
                                                    leftLogo = linearlayoutBadge.width + linearlayoutBadge.padding_left
                                                }else if (linearlayoutBadge.name == "company") {
                                                    // The company view already follows the logo in the
                                                    // row, so its left margin is its padding_left minus
                                                    // leftLogo. A company padding_left of 60 after the
                                                    // logo above gives a 10 dp gap.
                                                    setTextViewCompany(linearLayout,
                                                        "\u8bf7\u8f93\u5165\u516c\u53f8\u540d\u79f0",
                                                        linearlayoutBadge.height,
                                                        linearlayoutBadge.width,
                                                        linearlayoutBadge.padding_left-leftLogo,
                                                        0,
                                                        linearlayoutBadge.text_color,
                                                        linearlayoutBadge.font_size,
                                                        linearlayoutBadge.max_length,
                                                        linearlayoutBadge.align,
                                                        mTextCompany)
                                                }
                                            }
                                        } else {
                                            // Without centering, logo and company are placed
                                            // independently in the badge container by their own
                                            // padding_left and padding_top.
                                            for (linearlayoutBadge in child.child) {
                                                if (linearlayoutBadge.name == "logo") {
                                                    if(mImageViewAndLogo.isEmpty()){
                                                        setImageViewAndLogo(
                                                            rl,
                                                            linearlayoutBadge.height,
                                                            linearlayoutBadge.width,
                                                            linearlayoutBadge.padding_left,
                                                            linearlayoutBadge.padding_top,
                                                            linearlayoutBadge.image_url,
                                                            child.align
                                                        )
                                                    }else{
                                                        setImageViewAndLogo(
                                                            rl,
                                                            linearlayoutBadge.height,
                                                            linearlayoutBadge.width,
                                                            linearlayoutBadge.padding_left,
                                                            linearlayoutBadge.padding_top,
                                                            mImageViewAndLogo,
                                                            child.align
                                                        )
                                                    }
                                                }else if (linearlayoutBadge.name == "company") {
                                                    setTextViewCompany(rl,
                                                    "\u8bf7\u8f93\u5165\u516c\u53f8\u540d\u79f0",
                                                    linearlayoutBadge.height,
                                                    linearlayoutBadge.width,
                                                    linearlayoutBadge.padding_left,
                                                    linearlayoutBadge.padding_top,
                                                    linearlayoutBadge.text_color,
                                                    linearlayoutBadge.font_size,
                                                    linearlayoutBadge.max_length,
                                                    linearlayoutBadge.align,
                                                    mTextCompany)
                                                }
                                            }
                                        }
                                    } else if (child.name == "name") {
                                        // Name and post fields are rebuilt with an empty hint and
                                        // the last entered text, so their content survives
                                        // template switches.
                                        setTextViewName(rl,
                                            "",
                                            child.height,
                                            child.width,
                                            child.padding_left,child.padding_top,
                                            child.text_color,child.font_size,
                                            child.max_length,child.align, mTextName)
                                    } else if (child.name == "post") {
                                        setTextViewPost(rl,
                                            "",
                                            child.height,
                                            child.width,
                                            child.padding_left,child.padding_top,
                                            child.text_color,child.font_size,
                                            child.max_length,child.align, mTextPost)
                                    } else if (child.name == "department") {
                                        // The department field uses the generic text view builder
                                        // and keeps mTextDepartment across rebuilds.
                                        setTextView(rl,
                                            "",
                                            child.height,
                                            child.width,
                                            child.padding_left,child.padding_top,
                                            child.text_color,child.font_size,
                                            child.max_length,child.align, mTextDepartment)
                                    }
                                }
                            }
                        }
                    }
                }
                // Refreshes the strip so the rewritten hasSelected flags show.
                mBadgeUrlBgAdapter.notifyDataSetChanged()

            }
        }

        val tvSave = findViewById<TextView>(R.id.tv_badge_save)
        // The save button hands off to ShowBadgeDialogClick through setAction with this activity.
        tvSave.setOnNoMultiClick {
            setAction(ShowBadgeDialogClick(this@BadgeProductionActivity))
        }
    }

    /**
     * Back opens the leave-confirmation dialog instead of closing. Every key is reported as
     * handled, so no default key handling runs for this activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog()
        }
        return true
    }

    override fun initUI() {
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays. A missing
        // "data" extra becomes an empty cutout URL.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        intent.getStringExtra("data").let {
            mImageViewUrl = it.orEmpty()
        }
        fileName = AppPrefs().getFileName()
        // Templates are requested first; view-model and login observers are attached right after,
        // in the same call.
        initBadgeBg()
        initViewModel()
        initLogin()
    }

    /**
     * Connects each LoginViewModel result stream to its handler below; they all end in fetching
     * user info or showing the server error.
     */
    private fun initLogin() {
        mLoginModel.bindResult.observe(this, Observer(::onLoginBindResult))
        mLoginModel.loginResult.observe(this, Observer(::onLoginResultBound))
        mLoginModel.retryLoginResult.observe(this, Observer(::onLoginResultReceived))
        mLoginModel.userInfoResult.observe(this, Observer(::onUserInfoLoaded))
        mLoginModel.codeResult.observe(this, Observer(::onLoginCodeResult))
    }

    /**
     * Each editor's cancel handler dismisses the shared dialog and reports the click to analytics;
     * the other four cancel handlers below do the same.
     */
    private fun onTextDialogCancel(v: View) {
        mTextDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onTextNameCancel(v: View) {
        mTextDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onTextPostCancel(v: View) {
        mTextDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onTextCompanyCancel(v: View) {
        mTextDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onTextCompanyLinearCancel(v: View) {
        mTextDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * An empty or null model list hides the whole strip. Otherwise entries are appended with only
     * the first marked selected, the adapter is attached, and position 0 is posted so the first
     * template is built with the photo passed in the intent.
     */
    private fun initBgData(bean: BadgeTemplateBean) {
        val models = bean.result.template_models

        if (models.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_badge).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_badge).visibility = View.VISIBLE
            var index = 0
            for(model in bean.result.template_models){
                if(index==0){
                    mBadgeUrlBgs.add(BadgeTemplateBgUrl(model.id, model.value, model.name, true))
                }else{
                    mBadgeUrlBgs.add(BadgeTemplateBgUrl(model.id, model.value, model.name, false))
                }
                index += 1
            }
            findViewById<RecyclerView>(R.id.rv_badge).adapter = mBadgeUrlBgAdapter
            LiveEventBus.get<Int>("badgeAdd").post(0)
        }
    }

    /**
     * On success a login gate may intercept: when the model check matches and AppConfig requires
     * login, a missing phone number or an unbound account sets constrainLogin, dismisses progress
     * and starts one-tap login instead of payment. Otherwise PaymentActivity opens with the new
     * order id.
     */
    private fun onConfirmOrderResult(bean: ConfirmElectronicOrderBean) {
        if (bean.code == 200) {
            val model = "".lowercase()
            if (model.contains("vivo") && AppConfig.isLoginRequired()) {
                val userPhone = AppConfig.getUserPhone()
                if (userPhone.isEmpty()) {
                    constrainLogin = true
                    ProgressDialogHelper.dismiss()
                    aliPhoneNumberAuth()
                    return
                }
                if (userInfoBean.result?.whether_bind_account == false) {
                    constrainLogin = true
                    ProgressDialogHelper.dismiss()
                    aliPhoneNumberAuth()
                    return
                }
            }
            val intent = Intent(this, PaymentActivity::class.java)
            intent.putExtra("fromWhere", "Cutout")
            intent.putExtra("", AppConfig.getImageUrl())
            intent.putExtra("orderId", bean.order_id)
            intent.putExtra("pay_type", "")
            startActivity(intent)
        } else {
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast("\u751f\u6210\u8ba2\u5355\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01")
        }
    }

    fun getAuthHelper(): PhoneNumberAuthHelper? {
        return authHelper
    }

    fun setAuthHelper(authHelper: PhoneNumberAuthHelper?) {
        this.authHelper = authHelper
    }

    /**
     * Progress is dismissed first. A result with data opens the order detail screen marked as
     * coming from payment; any other result opens the order list. This screen finishes in both
     * cases.
     */
    private fun onOrderInfoResult(bean: OrderInfoEleBean) {
        ProgressDialogHelper.dismiss()
        if (bean.code == 200 && bean.result != null) {
            val intent = Intent(this, OrderDetailActivity::class.java)
            intent.putExtra("data", bean.result!!)
            intent.putExtra("fromPay", true)
            startActivity(intent)
            finish()
        } else {
            startActivity(Intent(this, EleOrderActivity::class.java))
            finish()
        }
    }

    /**
     * A valid serial number goes straight into confirmOrder; the !! throws if result is present
     * but serial_number is null.
     */
    private fun onBodySnResult(bean: BodySNBean) {
        if (bean.code == 200 && bean.result != null) {
            mCutoutModel.confirmOrder(bean.result!!.serial_number!!)
        } else {
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast("\u751f\u6210\u8ba2\u5355\u53f7\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01")
        }
    }

    /**
     * Home shows the back dialog. Every menu item is tracked and reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            showBackDialog()
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this@BadgeProductionActivity, item)
        return true
    }

    private fun showBackDialog() {
        mBackDialog = MessageDialog.newInstance(13)
        // A fresh fragment is shown under the tag "backBadgeDialog"; the listener is attached
        // after show, which is still before any button can be pressed.
        if (!mBackDialog.isAdded && !mBackDialog.isVisible && !mBackDialog.isRemoving) {
            mBackDialog.show(supportFragmentManager, "backBadgeDialog")
            mBackDialog.setClickListener(object : MessageDialog.MessageDialogListener {
                // The dialog's cancel action finishes this activity, while commit only closes the
                // dialog and stays on the badge screen.
                override fun cancel() {
                    AnalyticsTracker.trackEvent("", "")
                    finish()
                }

                override fun commit() {
                    mBackDialog.dismissDialog()
                }

            })
        }
    }

    /**
     * On code 200 the channel becomes "LOGIN_SHANYAN". With a credential, the user chooses between
     * logging in with that credential and keeping the bound account; without one, the bound
     * account is saved and its info loaded directly. Other codes show the server error.
     */
    private fun onLoginBindResult(bindResult: BindResult) {
        if (bindResult.code == 200) {
            ProgressDialogHelper.showProgressWithTip(this, "\u6b63\u5728\u83b7\u53d6\u7528\u6237\u4fe1\u606f...")
            loginType = "LOGIN_SHANYAN"
            bindResult.credential?.let {
                // The login-choice dialog is created once and reused; its listeners are rebound on
                // each result so they capture the current credential and result.
                if (mDialog == null) {
                    mDialog = MaterialDialog(this).customView(R.layout.dialog_login, noVerticalPadding = true)
                    mDialog!!.cancelable(false)
                    mDialog!!.cornerRadius(5.0f)
                }
                val tVCancel = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                val tVSure = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                tVSure.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        mLoginModel.loginWithCredential(it)
                        mDialog!!.dismiss()
                    }
                })
                tVCancel.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        // Builds a LoginResultBean from the bind result so saveAndGetInfo can
                        // store the bound user's id and key; that call throws if either is null.
                        val loginResultBean = LoginResultBean()
                        val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
                        bindUserInfoBean.user_id = bindResult.bind_user_info.user_id
                        bindUserInfoBean.user_key = bindResult.bind_user_info.user_key
                        loginResultBean.bind_user_info = bindUserInfoBean
                        loginResultBean.credential = bindResult.credential
                        saveAndGetInfo(loginResultBean)
                        mDialog!!.dismiss()
                    }
                })
                mDialog!!.show()
            } ?: run {
                val loginResultBean = LoginResultBean()
                val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
                bindUserInfoBean.user_id = bindResult.bind_user_info.user_id
                bindUserInfoBean.user_key = bindResult.bind_user_info.user_key
                loginResultBean.bind_user_info = bindUserInfoBean
                loginResultBean.credential = bindResult.credential
                saveAndGetInfo(loginResultBean)
            }

        } else {
            LogUtils.showMainThreadToast(bindResult.error.orEmpty())
        }
    }

    /**
     * Same choice flow as the bind result, except declining keeps the login result itself and
     * saves it.
     */
    private fun onLoginResultBound(loginResult: LoginResultBean) {
        if (loginResult.code == 200) {
            loginResult.credential?.let {
                if (mDialog == null) {
                    mDialog = MaterialDialog(this).customView(R.layout.dialog_login, noVerticalPadding = true)
                    mDialog!!.cancelable(false)
                    mDialog!!.cornerRadius(5.0f)
                }
                val tVCancel = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                val tVSure = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                tVSure.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        mLoginModel.loginWithCredential(it)
                        mDialog!!.dismiss()
                    }
                })
                tVCancel.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        saveAndGetInfo(loginResult)
                        mDialog!!.dismiss()
                    }
                })
                mDialog!!.show()
            } ?: run {
                saveAndGetInfo(loginResult)
            }

        } else {
            LogUtils.showMainThreadToast(loginResult.error.orEmpty())
        }
    }

    /**
     * Code 447 skips straight to fetching user info, code 200 runs the same credential choice as
     * the other login results, and any other code shows the server error.
     */
    private fun onLoginResultReceived(loginResult: LoginResultBean) {
        ProgressDialogHelper.dismiss()
        if (loginResult.code == 447) {
            ProgressDialogHelper.showProgressWithTip(this, "\u6b63\u5728\u83b7\u53d6\u7528\u6237\u4fe1\u606f...")
            mLoginModel.getUserInfo()
        } else if (loginResult.code == 200) {
            loginResult.credential?.let {
                if (mDialog == null) {
                    mDialog = MaterialDialog(this).customView(R.layout.dialog_login, noVerticalPadding = true)
                    mDialog!!.cancelable(false)
                    mDialog!!.cornerRadius(5.0f)
                }
                val tVCancel = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                val tVSure = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                tVSure.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        mLoginModel.loginWithCredential(it)
                        mDialog!!.dismiss()
                    }
                })
                tVCancel.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        saveAndGetInfo(loginResult)
                        mDialog!!.dismiss()
                    }
                })
                mDialog!!.show()
            } ?: run {
                saveAndGetInfo(loginResult)
            }
        } else {
            LogUtils.showMainThreadToast(loginResult.error.orEmpty())
        }
    }

    /**
     * Only code 200 persists the login channel and copies the result into the shared user info.
     * After a login that is neither QQ nor forced by ordering, RechargeActivity opens; otherwise
     * setResult(1) is set and onResume is called directly.
     */
    private fun onUserInfoLoaded(userInfo: UserInfoBean) {
        ProgressDialogHelper.dismiss()
        if (userInfo.code == 200) {
            AppPrefs().setLogin(loginType)
            AppConfig.setLoginChannel(loginType)
            LogUtils.logError("" + loginType)

            this.userInfoBean.result = userInfo.result
            if (mLoginChannel != 1 && !constrainLogin) {
                startActivity(Intent(this, RechargeActivity::class.java))
            } else {
                setResult(1)
                onResume()
            }

        } else {
            LogUtils.showMainThreadToast(userInfo.error.orEmpty())
        }
    }

    /**
     * A successful code result fetches user info; failure shows the server error.
     */
    private fun onLoginCodeResult(loginResult: BaseCode) {
        ProgressDialogHelper.dismiss()
        if (loginResult.code == 200) {
            mLoginModel.getUserInfo()
        } else {
            LogUtils.showMainThreadToast(loginResult.error.orEmpty())
        }
    }

    /**
     * Stores the user key and id in AppConfig and AppPrefs, then gives HttpProvider the key before
     * getUserInfo so that request can use it. AppPrefs.setUserId receives user_key and
     * setUserIdKey receives user_id. Each !! throws if bind_user_info or either value is missing.
     */
    private fun saveAndGetInfo(result: LoginResultBean) {
        AppConfig.setUserKey(result.bind_user_info!!.user_key!!)
        AppConfig.setUserId(result.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(result.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(result.bind_user_info!!.user_id!!)
        LogUtils.logDebug("" + AppConfig.getUserId())
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }
    /**
     * While the first-ask flag is set, showAlbumDialog runs and the flag is cleared. On later
     * calls, the ask dialog is shown when the system offers no rationale for
     * WRITE_EXTERNAL_STORAGE, and showAlbumDialog is shown otherwise.
     */
    private fun showPermissionAlbumFirstDialog() {
        val isPermissionAlbumFirstAsk = AppConfig.isShowAlbumTips
        val shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        when {
            isPermissionAlbumFirstAsk -> {
                showAlbumDialog()
                AppConfig.isShowAlbumTips = false
            }
            isPermissionAlbumFirstAsk && !shouldShowRequestPermissionRationale -> {
                showAlbumAskDialog()
                AppConfig.isShowAlbumTips = false
            }
            isPermissionAlbumFirstAsk && shouldShowRequestPermissionRationale -> {
                showAlbumDialog()
                AppConfig.isShowAlbumTips = false
            }
            !shouldShowRequestPermissionRationale -> {
                showAlbumAskDialog()
            }
            else -> {
                showAlbumDialog()
            }
        }
    }
    /**
     * Non-cancelable album permission prompt; PermissionCameraListener receives its button actions
     * together with this activity.
     */
    private fun showAlbumDialog() {
        val dialog = PermissionCameraDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText("\u662f\u5426\u5141\u8bb8\u4f7f\u7528\u76f8\u518c\u6743\u9650")
            dialog.setContentText("\u7528\u6237\u62cd\u6444\u56fe\u7247\u4fdd\u5b58\u539f\u56fe\u3001\u53ca\u8ba2\u5355\u5236\u4f5c\u5b8c\u6210\u540e\u4fdd\u5b58\u8bc1\u4ef6\u7167\u56fe\u7247")
            dialog.setOnPermissionDialogListerner(
                PermissionCameraListener(
                    dialog, this
                )
            )
            dialog.show(supportFragmentManager, "permissionAlbum")
        }
    }

    /**
     * Non-cancelable prompt whose actions go to PermissionAskListener, used when the system offers
     * no permission rationale.
     */
    internal fun showAlbumAskDialog() {
        val dialog = PermissionAskDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText("\u662f\u5426\u5141\u8bb8\u4f7f\u7528\u76f8\u518c\u6743\u9650")
            dialog.setContentText("\u7528\u6237\u4f7f\u7528\u76f8\u518c\u539f\u56fe\u5236\u4f5c\u8bc1\u4ef6\u7167\u3001\u5f62\u8c61\u7167\u3001\u7ed3\u5a5a\u7167\u3001\u81ea\u5b9a\u4e49\u62a0\u56fe\u3001\u7fa4\u6536\u7167\u7247\u3002\u8bf7\u524d\u5f80\"\u8bbe\u7f6e\"\u81ea\u884c\u6253\u5f00\u6743\u9650\u3002")
            dialog.setOnPermissionDialogListerner(
                PermissionAskListener(
                    dialog,
                    this
                )
            )
            dialog.show(supportFragmentManager, "permissionAlbumAsk")
        }
    }

    /**
     * Loads the current name into the shared editor and binds its buttons.
     * BadgeNameConfirmListener gets the editor, the target view and the max length.
     */
    internal fun showTextNameDialog(
        textView: TextView,
        sourceText: String,
        maxLength: Int
    ) {
        // Ties the shared dialog to this activity's lifecycle, so MaterialDialogs dismisses it
        // when the activity is destroyed.
        mTextDialog.lifecycleOwner(this@BadgeProductionActivity)
        val editText = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val tVTextCancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val tVTextSure = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        editText.setText(sourceText)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        tVTextCancel.setOnClickListener { onTextNameCancel(it) }
        tVTextSure.setOnNoMultiClick {
            setAction(BadgeNameConfirmListener(editText, this@BadgeProductionActivity, maxLength, textView))
        }
        // Sizing and the keyboard are posted to the dialog's view queue so they run after show()
        // has attached the window in this same pass.
        mTextDialog.view.post {
            showTextNameWindow(editText, sourceText)
        }
        mTextDialog.show()
    }

    /**
     * These thin window helpers all delegate to showInputWindow; they exist per editor but behave
     * the same.
     */
    private fun showTextNameWindow(
        editText: EditText,
        sourceText: String
    ) {
        showInputWindow(editText, sourceText)
    }

    // Shows the input dialog full screen and opens the soft keyboard
    private fun showInputWindow(editText: EditText, sourceText: String){
        // Both setLayout and the attributes copy are given the full screen size, and the
        // background behind the editor is dimmed to 0.8.
        mTextDialog.window!!.setLayout(
            DisplayUtil.getScreenWidth(this),
            DisplayUtil.getScreenHeight(this)
        )
        mTextDialog.window!!.setDimAmount(0.8f)
        mTextDialog.window!!.attributes =
            (mTextDialog.window!!.attributes as WindowManager.LayoutParams).apply {
                width =
                    DisplayUtil.getScreenWidth(this@BadgeProductionActivity)
                height = DisplayUtil.getScreenHeight(this@BadgeProductionActivity)
            }
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val inputManager: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        // Places the cursor after the preset text, which relies on the field still holding
        // sourceText when this posted call runs.
        editText.setSelection(sourceText.length)
    }

    /**
     * Post editor; BadgePostConfirmListener gets the editor, the target view and the max length.
     */
    internal fun showTextPostDialog(
            textView: TextView,
            sourceText: String,
            maxLength: Int
    ) {
        mTextDialog.lifecycleOwner(this@BadgeProductionActivity)
        val editText = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val tVTextCancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val tVTextSure = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        editText.setText(sourceText)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        tVTextCancel.setOnClickListener { onTextPostCancel(it) }
        tVTextSure.setOnNoMultiClick {
            setAction(BadgePostConfirmListener(editText, this@BadgeProductionActivity, maxLength, textView))
        }
        mTextDialog.view.post {
            showTextPostWindow(editText, sourceText)
        }
        mTextDialog.show()
    }

    private fun showTextPostWindow(
        editText: EditText,
        sourceText: String
    ) {
        showInputWindow(editText,sourceText)
    }

    /**
     * Company editor for the RelativeLayout variant; TextCompanyDialogClick also receives the text
     * size so it can restyle the field.
     */
    internal fun showTextCompanyDialog(
        textView: CustomTextView,
        sourceText: String,
        maxLength: Int,
        textSize: Float
    ) {
        mTextDialog.lifecycleOwner(this@BadgeProductionActivity)
        val editText = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val tVTextCancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val tVTextSure = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        editText.setText(sourceText)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        tVTextCancel.setOnClickListener { onTextCompanyCancel(it) }
        tVTextSure.setOnNoMultiClick {
            setAction(TextCompanyDialogClick(editText, this@BadgeProductionActivity, maxLength, textView, textSize))
        }
        mTextDialog.view.post {
            showTextCompanyWindow(editText, sourceText)
        }
        mTextDialog.show()
    }

    private fun showTextCompanyWindow(
            editText: EditText,
            sourceText: String
    ) {
        showInputWindow(editText,sourceText)
    }

    /**
     * Company editor for the centered logo row. It adds a ByteLimitTextWatcher and passes leftLogo
     * to TextCompanyLinearDialogClick so the row can be adjusted.
     */
    internal fun showTextCompanyLinearLayoutDialog(
        textView: CustomTextView,
        sourceText: String,
        maxLength: Int,
        textSize: Float,
        leftLogo: Int
    ) {
        mTextDialog.lifecycleOwner(this@BadgeProductionActivity)
        val editText = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val tVTextCancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val tVTextSure = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        editText.setText(sourceText)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // One-element arrays act as mutable counters shared with the watcher across text changes.
        val mLength = intArrayOf(0)
        val mBekCnt = intArrayOf(0)
        // Added after setText, so the preset text does not pass through the watcher; only later
        // edits are limited by maxLength.
        val watcher = ByteLimitTextWatcher(mLength, editText,mBekCnt, this, maxLength)
        editText.addTextChangedListener(watcher)
        // Removing the watcher on dismiss stops the reused EditText from piling up watchers from
        // earlier opens.
        mTextDialog.setOnDismissListener { editText.removeTextChangedListener(watcher) }
        tVTextCancel.setOnClickListener { onTextCompanyLinearCancel(it) }
        tVTextSure.setOnNoMultiClick {
            setAction(TextCompanyLinearDialogClick(editText, this@BadgeProductionActivity, maxLength, textView, textSize, leftLogo))
        }
        mTextDialog.view.post {
            showTextCompanyLinearWindow(editText, sourceText)
        }
        mTextDialog.show()
    }

    private fun showTextCompanyLinearWindow(
            editText: EditText,
            sourceText: String
    ) {
        showInputWindow(editText,sourceText)
    }

    /**
     * Generic editor used by the department field; TextDialogClick gets the editor, the target
     * view and the max length.
     */
    internal fun showTextDialog(
        textView: TextView,
        sourceText: String,
        maxLength: Int
    ) {
        mTextDialog.lifecycleOwner(this@BadgeProductionActivity)
        val editText = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val tVTextCancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val tVTextSure = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        editText.setText(sourceText)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        tVTextCancel.setOnClickListener { onTextDialogCancel(it) }
        tVTextSure.setOnNoMultiClick {
            setAction(TextDialogClick(editText, this@BadgeProductionActivity, maxLength, textView))
        }
        mTextDialog.view.post {
            showTextDialogWindow(editText, sourceText)
        }
        mTextDialog.show()
    }

    private fun showTextDialogWindow(
            editText: EditText,
            sourceText: String
    ) {
        showInputWindow(editText,sourceText)
    }

    /**
     * Unregisters any pending WeChat receiver so the local broadcast manager stops holding this
     * activity after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        wechatPayReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            wechatPayReceiver = null
        }
    }

    /**
     * Called from the auth coroutine on a background dispatcher; results come back through the
     * LoginViewModel observers.
     */
    internal fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }


    /**
     * QQ login callbacks. Cancel and error only log and show a toast, and warnings are ignored.
     */
    private val qqListerner: IUiListener = object : IUiListener {
        override fun onCancel() {
            LogUtils.logError("")
            LogUtils.showInfoToast("")
        }

        // Reads openid and access_token from the JSON result (getString throws if either is
        // missing), shows progress and starts the QQ login request. loginType is set right after,
        // before the view-model result is delivered to onUserInfoLoaded.
        override fun onComplete(p0: Any?) {
            ProgressDialogHelper.showProgressWithTip(this@BadgeProductionActivity, "")
            val jsonObject = (p0 as JSONObject)
            val openId = jsonObject.getString("openid")
            val accessToken = jsonObject.getString("access_token")
            LogUtils.logError("" + openId)
            mLoginModel.qqLogin(openId, accessToken)
            loginType = "QQ"
        }

        override fun onError(p0: UiError?) {
            LogUtils.logError("")
            LogUtils.showMainThreadToast("")
        }

        override fun onWarning(p0: Int) {
        }
    }

    private fun wechatLogin() {
        // Drops any earlier receiver so only one listens, then registers for local broadcasts with
        // action "1", which carry the auth result.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver!!, IntentFilter("1"))
        // The API object is created and registered once, on the first WeChat login.
        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(this, "")
            mWX!!.registerApp("")
        }
        val req = SendAuth.Req()
        // Requests user-info scope and tags the request with a fixed state string.
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login_yicun"
        mWX!!.sendReq(req)
    }

    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code: String? = intent.getStringExtra("code")
            // A broadcast without errCode is treated as a user cancel. Denied and cancelled show a
            // toast; ERR_OK sends the code to the view model, with a missing code turned into the
            // string "null". Any other code is ignored.
            val errCode: Int = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)
            LogUtils.logError("wx::onReceive::code")
            LogUtils.logError("wx::onReceive::errCode${errCode}")
            if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                LogUtils.showInfoToast("\u62d2\u7edd\u4e86\u5fae\u4fe1\u6388\u6743")
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                LogUtils.showInfoToast("\u53d6\u6d88\u4e86\u5fae\u4fe1\u6388\u6743")
            } else if (errCode == BaseResp.ErrCode.ERR_OK) {
                ProgressDialogHelper.showProgressWithTip(this@BadgeProductionActivity, "")
                mLoginModel.wechatLogin(code.toString())
                loginType = ""
            }
        }
    }


    private fun qqLogin() {
        // The instance is created once with this app's file-provider authority, and the permission
        // flag is set at the same time.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("", this, "com.cymezo.zuimeiphoto.fileprovider")
            Tencent.setIsPermissionGranted(true)
        }

        // Login starts only when there is no valid session; with a valid session nothing happens
        // here and qqListerner is not called.
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", qqListerner)
            Log.d("QQLoginstep1", "")
        }
    }

    /**
     * Ends a one-tap session: cancels the token coroutine scope, then hides the SDK's loading view
     * and closes its page. A null helper only cancels the scope.
     */
    internal fun recycle(mAuthHelper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        mAuthHelper?.hideLoginLoading()
        mAuthHelper?.quitLoginPage()
    }
}
