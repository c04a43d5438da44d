/*
 * Shows a bottom-sheet preview of an ID photo with its background colour, size label and price,
 * then turns a save tap into a print order. initUI reads the cut results, spec, colours and
 * clothes choices from the launching Intent, then loads the preview bitmaps through Glide targets.
 * save2pay asks PreviewViewModel for print orders, the printOrderData observer hands the serial
 * numbers to composePrint, and getComposingUri opens ComposingWebPageActivity. The activity also
 * runs login: one-tap phone auth through PhoneNumberAuthHelper, WeChat through a local broadcast,
 * and QQ through Tencent. Every login path feeds LoginViewModel LiveData that ends in getUserInfo
 * and the userInfoResult observer.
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
import android.graphics.Typeface
import android.os.Build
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
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.PreviewBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.PreviewBackColorAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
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

import kotlinx.android.synthetic.main.activity_print_preview_save.*

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject
import org.koin.java.KoinJavaComponent

/**
 * Several fields are public, and the click listeners, dialog listeners and Glide targets built
 * here all receive this activity instance, so renaming or making these fields private affects
 * those classes.
 */
class SavePreviewPrintActivity : BaseActivity() {
    /**
     * Created and registered by wechatLogin and unregistered either on the next wechatLogin call
     * or in onDestroy, so at most one instance is registered at a time.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null
    /**
     * Serial number from the first entry of the print-order result list, forwarded to the
     * composing web page as "serial_number".
     */
    private var mSerialNumber = ""
    /**
     * mBitmap is shown in iv_preview when the clothes option is selected and mBitmapNoClothes when
     * it is not; see clothesCancelClick.
     */
    var mBitmap: Bitmap? = null
    var mBitmapRefine: Bitmap? = null
    var mBitmapPrint: Bitmap? = null
    var mBitmapRefinePrint: Bitmap? = null
    var mBitmapNoClothes: Bitmap? = null
    var mBitmapNoClothesRefine: Bitmap? = null
    var mBitmapNoClothesPrint: Bitmap? = null
    var mBitmapNoClothesPrintRefine: Bitmap? = null
    /**
     * Passed unchanged as the second argument of every createPrintOrder call; it defaults to ""
     * when the "key" extra is absent.
     */
    private var mKey = ""
    /**
     * Spec id sent with each print order; getIntExtra falls back to 0 when the extra is missing.
     */
    private var mSpecId = 0
    private var mInputText = ""
    /**
     * Drives only the text colour of tv_single_price in baseEvent: colorPrimary when true, white
     * when false.
     */
    var isBase = true
    /**
     * Refine switch: the value 1 makes save2pay submit keys from mCutResponseRefineBean instead of
     * mCutResponseBean, and the value is passed on to composePrint.
     */
    var isRefine = 0
    /**
     * Price in hundredths, shown as quotient and remainder by 100. It is raised by
     * AppConfig.paperGapPx only for insurance specs without custom params.
     */
    private var mElePrice = AppConfig.minPhotoSize
    /**
     * Pixel sizes copied in initUI from custom_size when custom params exist, otherwise from the
     * spec's px_size.
     */
    private var mSizes = arrayListOf<Int>()
    /**
     * Both lateinit beans are assigned in initUI; touching them earlier throws
     * UninitializedPropertyAccessException. Index 0 of result feeds the NoText targets and index 1
     * feeds the NoClothes targets, so result needs at least two entries whenever index 1 is read.
     */
    private lateinit var mCutResponseBean: CutResponseBean
    private lateinit var mCutResponseRefineBean: CutResponseBean
    var mSpecInfo = SpecInfo()
    private var mColorsBean = arrayListOf<SpecColorBean>()
    /**
     * Index of the chosen background colour. It indexes mColorsBean and the spec's
     * background_color list and is sent as "back_number" and as composePrint's position.
     */
    var mPosition = 0
    var mIsImageSuccess = false
    var mDialog: MaterialDialog? = null
    /**
     * Flipped by clothesCancelClick. Together with mHasClothers it decides which cut keys save2pay
     * submits and which mListClothes entry composePrint receives.
     */
    private var mIsSelectClothes = false
    var mHasClothers = false
    var mSpecColorBean: SpecColorBean? = null
    var mPreviewBitmap = arrayListOf<PreviewBean>()
    var mPreviewBitmapRefine = arrayListOf<PreviewBean>()
    /**
     * Filled by addAll in initNoText, which initUI calls once, so each colour appears once per
     * activity instance.
     */
    private var mBackgroundColor = arrayListOf<SpecColorBean>()
    private var mBeautyLeveBean = BeautyLevelBean()
    /**
     * Starts as a one-entry list but is replaced from the Intent. The print-order observer reads
     * index 1 when mHasClothers is true and mIsSelectClothes is false, so the Intent list then
     * needs two entries.
     */
    private var mListClothes = arrayListOf("-1")
    private var isRefineStyle = ""
    var mCustomParams: CustomParams? = null

    /**
     * The dialog is built on first access by the provider, and the same instance is reused on
     * every later show.
     */
    private val mNoClothesDialog: MessageDialog by lazy(NoClothesDialogProvider.instance)

    /**
     * A new IO scope is created by each aliPhoneNumberAuth call; recycle cancels it and clears the
     * field, which drops a pending delayed finish.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null
    var authHelper: PhoneNumberAuthHelper? = null
    /**
     * Set from the auth page's checkbox callback in aliPhoneNumberAuthApply; the WeChat and QQ
     * buttons only start a login while it is true.
     */
    private var aliPhoneNumberCheckedAgreement: Boolean = false//阿里云登陆，是否强制勾选隐私
    /**
     * Built by aliPhoneNumberAuthHintPhoneView and hidden while the agreement box is checked.
     */
    private var hintTextView: TextView? = null//阿里云登陆，需要勾选隐私弹窗
    /**
     * When true, a successful user-info result sets result 1 instead of opening CouponActivity.
     */
    var constrainLogin = false
    /**
     * Each login path sets its own channel value, and the userInfoResult observer persists it to
     * AppPrefs and AppConfig.
     */
    private var mLoginChannel: String = ""
    /**
     * The one-tap token is passed to phoneNumberLogin only when this equals "main".
     */
    private var mFrom = "shanyan"

    /**
     * Shared bean injected through Koin; a successful userInfoResult overwrites its result.
     */
    val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    /**
     * Each view model is created lazily on first use from its InjectorUtil factory and is scoped
     * to this activity.
     */
    private val mMainModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory())[MainViewModel::class.java]
    }

    private val mModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPreviewViewModelFactory())[PreviewViewModel::class.java]
    }
    val mLoginModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory())[LoginViewModel::class.java]
    }

    override fun getView(): Int = R.layout.activity_print_preview_save

    override fun initUI() {
        // Turns the window into a bottom sheet 80% of the display height; a 2000 px tall display
        // gives a 1600 px window, truncated by toInt.
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val defaultDisplay = windowManager.defaultDisplay
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (defaultDisplay.height * 0.8).toInt())

        // Missing string extras fall back to "", but the plain as casts on the serializable and
        // list extras throw when those extras are absent.
        isRefineStyle = intent.getStringExtra("isRefineStyle") ?: ""
        mKey = intent.getStringExtra("key") ?: ""
        mSpecId = intent.getIntExtra("specId", 0)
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
        // The insurance price bump applies only when no custom params were sent; custom params
        // keep the base price.
        val customParams = intent.getSerializableExtra("mCustomParams")
        if (customParams != null) {
            mCustomParams = customParams as CustomParams
        } else {
            if (mSpecInfo.photo_params!!.is_insurance) {
                mElePrice = AppConfig.paperGapPx + AppConfig.minPhotoSize
            }
        }

        if (mCustomParams != null) {
            mCustomParams!!.custom_size!!.forEach { mSizes.add(it) }
        } else {
            mSpecInfo.photo_params!!.px_size.forEach { mSizes.add(it) }
        }

        // The label pairs the colour name at mPosition with the two millimetre sizes, taken from
        // custom params when present and from the spec otherwise.
        if (mCustomParams != null) {
            tv_size.text = "${mColorsBean[mPosition].color_name}" + "" + "${mCustomParams!!.mm_size!![0]}" + "" + "${mCustomParams!!.mm_size!![1]}mm"

        } else {

            tv_size.text =
                    "${mColorsBean[mPosition].color_name}" + "" + "${mSpecInfo.photo_params!!.mm_size!![0]}" + "" + "${mSpecInfo.photo_params!!.mm_size!![1]}mm"
        }

        // colorEvent later clears and refills this same list in place and then calls
        // notifyDataSetChanged on this adapter.
        rv_color.adapter = PreviewBackColorAdapter(this, this.mColorsBean)

        // gridHeight is split into quotient and remainder by 100; for example, 350 gives "3" and
        // 50.
        tv_clothes.text = "" + String.format(
            Locale.CHINA,
            "",
            (AppConfig.gridHeight / 100).toString(),
            AppConfig.gridHeight % 100
        )
        // Sets the clothes button's initial highlight from the Intent flag; clothesCancelClick
        // later toggles the same styling.
        if (mIsSelectClothes) {
            setPrintLayoutPass()
        } else {
            setPrintLayoutUnCheck()
        }

        tv.text = mSpecInfo.photo_params!!.spec_name
        specName.text = mSpecInfo.photo_params!!.spec_name

        // Both price views get the same split; for example, 1250 gives "12" and 50.
        tv_price.text =
            String.format(Locale.CHINA, "", (mElePrice / 100).toString(), mElePrice % 100)

        tv_single_price.text =
            String.format(Locale.CHINA, "", (mElePrice / 100).toString(), mElePrice % 100)

        // Order matters: colorEvent relies on the adapter set above, and initNoText needs
        // mPosition and both cut-result beans already read.
        colorEvent()//初始化颜色
        baseEvent()//初始化基础
        refineEvent()//初始化精修
        initLogin()
        initNoText(mSpecInfo.photo_params!!.background_color)
    }

    /**
     * Both buttons use setOnNoMultiClick, whose action is a method reference on helper listeners
     * that are given this activity.
     */
    override fun initEvent() {
        ll_clothes.setOnNoMultiClick { action = ClothesClickListener(this@SavePreviewPrintActivity)::onClothesClick }
        tv_save.setOnNoMultiClick { action = SaveClickListener(this@SavePreviewPrintActivity)::onSaveClick }

        // A single non-200 entry aborts the whole batch: the progress dialog is closed, a toast is
        // shown, and composePrint is not called.
        mModel.printOrderData().observe(this) { list ->
            val paths = arrayListOf<String>()
            list.forEach {
                if (it.code != 200) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("生成冲印订单失败！")
                    return@observe
                }
                // Only the first entry's serial number is kept for the web page, while every
                // entry's serial number is collected into paths.
                if (list.indexOf(it) == 0) {
                    mSerialNumber = it.result!!.serial_number!!
                }
                paths.add(it.result!!.serial_number!!)
            }

            // Clothes choice for composing: index 0 when the photo has no clothes option or the
            // option is selected, index 1 otherwise.
            if (!mHasClothers || mIsSelectClothes) {
                mModel.composePrint(paths, mPosition, 3, mBeautyLeveBean, listOf(mListClothes[0]), mCustomParams, isRefine, mInputText, isRefineStyle)
            } else {
                mModel.composePrint(paths, mPosition, 3, mBeautyLeveBean, listOf(mListClothes[1]), mCustomParams, isRefine, mInputText, isRefineStyle)
            }
        }

        // Closes the progress dialog opened in save2pay and opens the web page for the returned
        // URI. The UserAgent suffix gets "/formal" only when the clothes option is selected.
        mModel.getComposingUri().observe(this) {
            ProgressDialogHelper.dismiss()
            val intent = Intent(this, ComposingWebPageActivity::class.java)
            intent.putExtra("url", it.toString())
            intent.putExtra("serial_number", mSerialNumber)
            intent.putExtra("back_number", mPosition)
            intent.putExtra("is_fair", true)

            if (mIsSelectClothes) {
                intent.putExtra("UserAgent", " app/photoApp/formal")
            } else {
                intent.putExtra("UserAgent", " app/photoApp")
            }
            startActivity(intent)
        }
    }

    override fun initStatus() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.colorPrimary)
            .init()
    }

    /**
     * With custom params the list becomes all custom background colours. Otherwise it becomes just
     * the spec colour at mPosition, so later reads of mColorsBean see a single entry.
     */
    private fun colorEvent() {
        mColorsBean.clear()
        if (mCustomParams != null) {
            mColorsBean.addAll(mCustomParams!!.background_color!!)
        } else {
            mColorsBean.add(mSpecInfo.photo_params!!.background_color!![mPosition])
        }
        rv_color.adapter!!.notifyDataSetChanged()

    }

    /**
     * 是否基础参数设置
     */
    private fun baseEvent() {
        tv_single_price.setTextColor(resources.getColor(if (isBase) R.color.colorPrimary else R.color.white))

    }

    private fun refineEvent() {
    }

    /**
     * Only opens the confirmation dialog; confirming it finishes the activity.
     */
    fun clothesChooseClick() {
        showNoClothesDialog()

    }

    private fun showNoClothesDialog() {
        AnalyticsTracker.trackEvent("", "")
        // The three checks keep the fragment dialog from being shown again while it is already
        // attached, visible or being removed. Otherwise FragmentManager would add it a second
        // time.
        if (!mNoClothesDialog.isAdded && !mNoClothesDialog.isVisible && !mNoClothesDialog.isRemoving) {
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

    /**
     * 取消修改衣服
     */
    fun clothesCancelClick() {
        // Toggles the clothes choice, then updates both the button styling and the preview image
        // to match the new state.
        mIsSelectClothes = !mIsSelectClothes
        if (mIsSelectClothes) {
            setPrintLayoutPass()
        } else {
            setPrintLayoutUnCheck()
        }
        if (mIsSelectClothes) {
            Glide.with(this).load(mBitmap).into(iv_preview)

        } else {

            Glide.with(this).load(mBitmapNoClothes).into(iv_preview)
        }
    }

    /**
     * Selected styling: pressed background and primary text colour on both labels.
     */
    private fun setPrintLayoutPass() {
        ll_clothes.setBackgroundResource(R.drawable.preview_tv_press)
        tv_clothes_save.setTextColor(resources.getColor(R.color.colorPrimary))
        tv_clothes.setTextColor(resources.getColor(R.color.colorPrimary))
    }

    private fun setPrintLayoutUnCheck() {
        ll_clothes.setBackgroundResource(R.drawable.preview_tv_normal)
        tv_clothes_save.setTextColor(resources.getColor(R.color.white))
        tv_clothes.setTextColor(resources.getColor(R.color.white))
    }

    /**
     * Picks the cut keys from the refine bean when isRefine is 1 and from the base bean otherwise.
     * With clothes present and the option unselected it sends result[1]; with no clothes it sends
     * result[0]; with clothes and the option selected it sends [1, 0]. The reply arrives in the
     * printOrderData observer.
     */
    fun save2pay() {
        ProgressDialogHelper.showProgressWithTip(this, "正在生成冲印订单...")
        //根据是否换装、是否精修选择提交的图片
        if (mHasClothers && !mIsSelectClothes) {
            if (isRefine == 1) {
                mModel.createPrintOrder(
                    mSpecId,
                    mKey,
                    listOf(mCutResponseRefineBean.result!![1].key),
                    mInputText,
                    mCustomParams
                )

            } else {
                mModel.createPrintOrder(
                    mSpecId,
                    mKey,
                    listOf(mCutResponseBean.result!![1].key),
                    mInputText,
                    mCustomParams
                )
            }
        } else {
            if (!mHasClothers) {
                if (isRefine == 1) {
                    mModel.createPrintOrder(
                        mSpecId,
                        mKey,
                        listOf(mCutResponseRefineBean.result!![0].key),
                        mInputText,
                        mCustomParams
                    )
                } else {
                    mModel.createPrintOrder(
                        mSpecId,
                        mKey,
                        listOf(mCutResponseBean.result!![0].key),
                        mInputText,
                        mCustomParams
                    )
                }
            } else {
                if (isRefine == 1) {
                    mModel.createPrintOrder(mSpecId, mKey, listOf(
                                mCutResponseRefineBean.result!![1].key,
                                mCutResponseRefineBean.result!![0].key
                            ),
                        mInputText,
                        mCustomParams)
                        } else {
                            mModel.createPrintOrder(mSpecId, mKey, listOf(
                                mCutResponseBean.result!![1].key,
                                mCutResponseBean.result!![0].key
                            ),
                        mInputText,
                        mCustomParams)
                        }
                            }
                        }
    }

    /**
     * Stores the colour at mPosition and starts two independent Glide loads of result[0]'s image,
     * one into the plain target and one into the refine target. list must be non-null or the !!
     * throws.
     */
    private fun initNoText(list: List<SpecColorBean>?) {
        mSpecColorBean = list!![mPosition]
        mBackgroundColor.addAll(list)
        Glide.with(this)
            .asBitmap()
            .load(mCutResponseBean.result!![0].image_url)
            .into(NoTextPreviewTarget(list, this))

        Glide.with(this)
            .asBitmap()
            .load(mCutResponseRefineBean.result!![0].image_url)
            .into(NoTextRefineTarget(list, this))
    }

    /**
     * Returns at once unless the clothes option is selected; otherwise it loads result[1] of the
     * base bean into the no-clothes target.
     */
    fun initNoClothes(list: List<SpecColorBean>) {
        if (!mIsSelectClothes) {
            return
        }
        Glide.with(this)
            .asBitmap()
            .load(mCutResponseBean.result!![1].image_url)
            .into(NoClothesPreviewTarget(list, this))
    }

    /**
     * Same guard as initNoClothes, but it reads result[1] of the refine bean.
     */
    fun initNoClothesRefine(list: List<SpecColorBean>) {
        if (!mIsSelectClothes) {
            return
        }
        Glide.with(this)
            .asBitmap()
            .load(mCutResponseRefineBean.result!![1].image_url)
            .into(NoClothesRefineTarget(list, this))
    }

    /**
     * Created and registered once, on the first wechatLogin call, then reused.
     */
    private var mWX: IWXAPI? = null

    private val qqListerner = object : IUiListener {
        override fun onCancel() {
            LogUtils.logError("")
            LogUtils.showInfoToast("")
        }

        override fun onWarning(code: Int) {
        }

        // The response is expected to be a JSONObject holding "openid" and "access_token";
        // getString throws JSONException when either is missing.
        override fun onComplete(response: Any?) {
            ProgressDialogHelper.showProgressWithTip(this@SavePreviewPrintActivity, "")
            val jsonObject = response as JSONObject
            val openId = jsonObject.getString("openid")
            val accessToken = jsonObject.getString("access_token")
            LogUtils.logError("$openId::::")
            mLoginModel.qqLogin(openId, accessToken)
            mLoginChannel = "QQ"
        }

        override fun onError(error: UiError?) {
            LogUtils.logError("")
            LogUtils.showMainThreadToast("")
        }

    }

    /**
     * Creates the Tencent instance once. Login starts only when there is no valid session, so a
     * valid session makes this call do nothing.
     */
    private fun qqLogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(
                "",
                this,
                "com.cymezo.zuimeiphoto.fileprovider"
            )
            Tencent.setIsPermissionGranted(true)
        }
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", qqListerner)
            Log.d("QQLoginstep1", "")
        }

    }

    private fun wechatLogin() {
        // Unregisters any earlier receiver before registering a new one, so repeated taps do not
        // stack receivers.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        val intentFilter = IntentFilter("1")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(wechatPayReceiver!!, intentFilter)

        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(
                this,
                ""
            )
            mWX!!.registerApp(
                ""
            )
        }
        // Sends an auth request with scope snsapi_userinfo; the result returns through the local
        // broadcast handled by WechatPayReceiver.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login_yicun"
        mWX!!.sendReq(req)
    }

    /**
     * Handles the broadcast carrying the WeChat auth result and forwards the code to
     * LoginViewModel.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            // A missing errCode defaults to -2, so an absent value is handled as a cancel. Codes
            // other than 0, -2 and -4 are ignored.
            val errCode = intent.getIntExtra("errCode", -2)
            LogUtils.logError("login::onReceive::code$code")
            LogUtils.logError("login::onReceive::errCode$errCode")
            when (errCode) {
                0 -> {
                    ProgressDialogHelper.showProgressWithTip(this@SavePreviewPrintActivity, "")
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = ""
                }

                -2 -> {
                    //取消
                    LogUtils.showInfoToast("取消了微信授权")
                }

                -4 -> LogUtils.showInfoToast("拒绝了微信授权")
            }
        }
    }

    /**
     * Created lazily by qqLogin and also used by onActivityResult through the static Tencent call.
     */
    private var mTencent: Tencent? = null
    /**
     * Also picks the onActivityResult branch and whether a successful user-info result opens
     * CouponActivity.
     */
    private var loginType = 0//0：微信，1.qq
    /**
     * Registers every LoginViewModel observer. bindResult, loginResult and retryLoginResult end
     * either in a credential dialog or in saveAndGetInfo, while codeResult and retry code 447 call
     * getUserInfo directly. userInfoResult is the final step.
     */
    private fun initLogin() {
        mLoginModel.bindResult.observe(this, Observer { result ->
            when (result.code) {
                200 -> {
                    ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")

                    mLoginChannel = "LOGIN_SHANYAN"

                    // With a credential the user must choose in the dialog. Its two buttons get
                    // listeners bound to this result, replacing those from any earlier result.
                    if (result.credential != null) {

                        // The dialog is built once and reused, so its views keep the latest
                        // listeners.
                        if (mDialog == null) {
                            mDialog = MaterialDialog(this).customView(R.layout.dialog_login, noVerticalPadding = true).cancelable(false).cornerRadius(5F)
                        }

                        val mTvTip = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)

                        mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                            .setOnClickListener(BindCredentialListener(this, result))
                        mTvTip.setOnClickListener(BindSaveListener(result, this))
                        mDialog!!.show()

                    } else {
                        // Copies the bound user's id and key into a fresh bean so saveAndGetInfo
                        // gets the shape it expects.
                        val bean = LoginResultBean()
                        val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
                        bindUserInfoBean.user_id = result.bind_user_info!!.user_id
                        bindUserInfoBean.user_key = result.bind_user_info!!.user_key

                        bean.bind_user_info = bindUserInfoBean
                        bean.credential = result.credential

                        saveAndGetInfo(bean)
                    }

                }

                else -> {
                    LogUtils.showMainThreadToast(result.error ?: "")
                }
            }
        })

        // Same dialog-or-save branching as bindResult, but with the Alt listener classes.
        mLoginModel.loginResult.observe(this, Observer { result ->
            when (result.code) {
                200 -> {
                    if (result.credential != null) {

                        if (mDialog == null) {
                            mDialog = MaterialDialog(this).customView(R.layout.dialog_login, noVerticalPadding = true).cancelable(false).cornerRadius(5F)
                        }

                        val mTvTip = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)

                        mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                            .setOnClickListener(LoginCredentialAltListener(this, result))
                        mTvTip.setOnClickListener(LoginSaveAltListener(this, result))
                        mDialog!!.show()

                    } else {
                        saveAndGetInfo(result)
                    }

                }

                else -> {
                    LogUtils.showMainThreadToast(result.error ?: "")
                }
            }
        })

        mLoginModel.retryLoginResult.observe(this, Observer { result ->
            ProgressDialogHelper.dismiss()
            when (result.code) {
                // A 447 result skips the dialog and fetches the user info directly.
                447 -> {
                    ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                    mLoginModel.getUserInfo()
                }

                200 -> {
                    if (result.credential != null) {

                        if (mDialog == null) {
                            mDialog = MaterialDialog(this).customView(R.layout.dialog_login, noVerticalPadding = true).cancelable(false).cornerRadius(5F)
                        }

                        val mTvTip = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)

                        mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                            .setOnClickListener(LoginCredentialListener(this, result))
                        mTvTip.setOnClickListener(LoginSaveListener(this, result))
                        mDialog!!.show()

                    } else {
                        saveAndGetInfo(result)
                    }

                }

                else -> {
                    LogUtils.showMainThreadToast(result.error ?: "")
                }
            }
        })

        // On success it persists the channel and updates the shared userInfoBean; any other code
        // only shows the server error.
        mLoginModel.userInfoResult.observe(this, Observer { result ->
            ProgressDialogHelper.dismiss()
            when (result.code) {
                200 -> {
                    AppPrefs().setLogin(mLoginChannel)
                    AppConfig.setLoginChannel(mLoginChannel)
                    LogUtils.logError("$mLoginChannel")
                    userInfoBean.result = result.result

                    // QQ logins and constrained logins call setResult(1) and then onResume()
                    // directly. All other logins open CouponActivity with request code 108.
                    if (loginType == 1 || constrainLogin) {
                        setResult(1)
                        onResume()
                    } else {
                        val intent = Intent(this, CouponActivity::class.java)
                        intent.putExtra("mark", "order")
                        startActivityForResult(intent, 108)
                    }
                }

                else -> {
                    LogUtils.showMainThreadToast(result.error ?: "")
                }
            }
        })

        mLoginModel.codeResult.observe(this, Observer { baseCode ->
            ProgressDialogHelper.dismiss()
            when (baseCode.code) {
                200 -> {
                    mLoginModel.getUserInfo()
                }

                else -> {
                    LogUtils.showMainThreadToast(baseCode.error ?: "")
                }
            }
        })
    }

    /**
     * Stores the bound user's key and id in AppConfig and AppPrefs and pushes the key to
     * HttpProvider before getUserInfo is requested. Both fields must be non-null or the !! throws.
     */
    fun saveAndGetInfo(result: LoginResultBean) {
        AppConfig.setUserKey(result.bind_user_info!!.user_key!!)
        AppConfig.setUserId(result.bind_user_info!!.user_id!!)

        // AppPrefs.setUserId receives user_key and setUserIdKey receives user_id; any code that
        // reads these prefs must expect this pairing.
        AppPrefs().setUserId(result.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(result.bind_user_info!!.user_id!!)

        LogUtils.logDebug("${AppConfig.getUserKey()}")
        LogUtils.logDebug("${AppConfig.getUserId()}")

        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }

    fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }

    /**
     * loginType 0 handles nothing here, and 1 forwards the result to Tencent for the QQ listener.
     * Any other value reopens CouponActivity with request 110 when request 108 returned 109.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (loginType == 0) {
        } else if (loginType == 1) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListerner)
        } else {
            if (requestCode == 108 && resultCode == 109) {
                val intent = Intent(this@SavePreviewPrintActivity, CouponActivity::class.java)
                intent.putExtra("mark", "order")
                startActivityForResult(intent, 110)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Unregisters the WeChat receiver so LocalBroadcastManager holds no reference to this activity
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    /**
     * Starts one-tap phone login: shows progress, resets the agreement flag, creates a fresh
     * coroutine scope, builds the helper, registers three custom views, applies the UI config and
     * then checks the environment. Results come back asynchronously in the TokenResultListener.
     */
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        ProgressDialogHelper.showProgressWithTip(this, "")
        aliPhoneNumberCheckedAgreement = false
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.IO)
        authHelper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            override fun onTokenSuccess(result: String?) {
                if (result != null) {
                    val json = JSONObject(result)
                    // Each returned code maps to one action: request a login token with a 5000 ms
                    // timeout, just close the progress dialog, use the token, or fall back to
                    // LoginActivity for any other code.
                    when (json.optString("code")) {
                        "600024" -> {
                            authHelper?.getLoginToken(this@SavePreviewPrintActivity, 5000)
                        }
                        "600001" -> {
                            ProgressDialogHelper.dismiss()
                        }
                        "600000" -> {
                            ProgressDialogHelper.dismiss()
                            val token = json.optString("token")
                            if (token.isNotEmpty()) {
                                // After a 300 ms delay in the IO scope it sets result 1, logs in
                                // only when mFrom is "main", and finishes. recycle cancelling the
                                // scope first stops this from running.
                                aliPhoneNumberAuthCoroutineScope?.run {
                                    launch {
                                        delay(300)
                                        setResult(1)
                                        if(mFrom == "main"){
                                            phoneNumberLogin(token)
                                        }
                                        finish()
                                    }
                                }
                            }
                        }
                        else -> {
                            ProgressDialogHelper.dismiss()
                            changeToNormalLogin()
                        }
                    }
                }
            }

            // Closes the progress dialog, then either quits the login page or falls back to
            // LoginActivity, depending on the code; a null result does nothing more.
            override fun onTokenFailed(result: String?) {
                ProgressDialogHelper.dismiss()
                if (result != null) {
                    val json = JSONObject(result)
                    val code = json.optString("code")

                    if (code == "") {
                        authHelper?.quitLoginPage()
                    } else {
                        changeToNormalLogin()
                    }
                }
            }
        })
        // Clears custom views left from an earlier call before adding the three named views, so
        // repeated calls do not duplicate them.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        AndroidUtils.getColor(this, R.color.colorPrimaryDark)

        authHelper?.addAuthRegistViewConfig("other_login", AuthRegisterViewConfig.Builder()
            .setView(this.aliPhoneNumberAuthOtherLoginTypeView(this))
            .setRootViewId(0)
            .build())

        authHelper?.addAuthRegistViewConfig("other_phone", AuthRegisterViewConfig.Builder()
            .setView(this.aliPhoneNumberAuthChangePhoneView(this))
            .setRootViewId(0)
            .build())

        authHelper?.addAuthRegistViewConfig("hint", AuthRegisterViewConfig.Builder()
            .setView(this.aliPhoneNumberAuthHintPhoneView(this))
            .setRootViewId(0)
            .build())

        // A fixed portrait orientation is requested on every API level except 26, which gets
        // SCREEN_ORIENTATION_BEHIND.
        val orientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_BEHIND else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        authHelper?.run {
            // setPrivacyState(false) starts the agreement box unchecked, which matches
            // aliPhoneNumberCheckedAgreement being reset to false above.
            setAuthUIConfig(AuthUIConfig.Builder()
                .setPageBackgroundPath("login_dialog_bg")
                .setScreenOrientation(orientation)
                .setLogoImgPath("ic_login_top")
                .setLogoOffsetY(90)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                .setNavHidden(false)
                .setSloganHidden(true)
                .setStatusBarHidden(false)
                .setStatusBarColor(AndroidUtils.getColor(this@SavePreviewPrintActivity, R.color.white)!!)
                .setLightColor(true)
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextSizeDp(17)
                .setWebNavTextColor(Color.BLACK)
                .setNavColor(AndroidUtils.getColor(this@SavePreviewPrintActivity, R.color.transparent)!!)
                .setNavText("")
                .setNavReturnImgDrawable(AndroidUtils.getDrawable(this@SavePreviewPrintActivity, R.mipmap.icon_close))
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
                .setLogBtnWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setLogBtnOffsetY(225)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setAppPrivacyOne("", if ("" != "" && "" != "sougou") "https://agreement.example/agreement.html?mark=APP_MARK&key=privacy-a" else "https://agreement.example/agreement.html?mark=APP_MARK&key=privacy-b")
                .setAppPrivacyTwo("《用户协议》", if ("" != "" && "" != "sougou") "" else "")
                .setPrivacyConectTexts(arrayOf("", ""))
                .setAppPrivacyColor(Color.parseColor(""), Color.parseColor(""))
                .setPrivacyTextSize(12)
                .setUncheckedImgDrawable(AndroidUtils.getDrawable(this@SavePreviewPrintActivity, R.mipmap.checkbox2))
                .setCheckedImgDrawable(AndroidUtils.getDrawable(this@SavePreviewPrintActivity, R.mipmap.checkbox1))
                .setPrivacyOffsetX(0)
                .setPrivacyOffsetY(323)
                .setPrivacyState(false)
                .setProtocolLayoutGravity(Gravity.LEFT)
                .setPrivacyMargin(32)
                .setVendorPrivacyPrefix("")
                .setVendorPrivacySuffix("")
                .setProtocolGravity(Gravity.LEFT)
                .create())
        }


        // Forwards auth page UI events to aliPhoneNumberAuthApply, which tracks the agreement
        // checkbox state.
        authHelper?.setUIClickListener { code, context, json -> aliPhoneNumberAuthApply(code, context, json) }
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        // Triggers the environment check whose result reaches onTokenSuccess or onTokenFailed.
        authHelper?.checkEnvAvailable(2)
    }

    /**
     * Builds the alternative-login row placed 436 dp from the top and centred. Its WeChat and QQ
     * buttons set loginType, start their login, and close the auth page through recycle.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        val view = View.inflate(activity, R.layout.other_login_style, null)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = DisplayHelper(activity).dp2px(436)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        view.layoutParams = layoutParams

        // WeChat requires the app to be installed and the agreement to be checked; either failure
        // only shows a toast.
        view.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)?.setOnClickListener {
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

        // QQ checks only the agreement, not whether an app is installed.
        view.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)?.setOnClickListener {
            if (aliPhoneNumberCheckedAgreement) {
                loginType = 1
                qqLogin()
                recycle(authHelper)
            } else {
                LogUtils.showInfoToast("")
            }
        }
        return view
    }


    /**
     * Builds a bold text button 296 dp from the top that abandons one-tap login in favour of
     * LoginActivity.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        val button = TextView(activity)
        button.text = ""
        button.typeface = Typeface.DEFAULT_BOLD
        button.setTextColor(Color.parseColor(""))
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = DisplayHelper(activity).dp2px(296)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        button.layoutParams = layoutParams
        button.setOnClickListener {
            changeToNormalLogin()
        }
        return button
    }

    /**
     * Builds the agreement hint bubble 368 dp down and 44 dp from the left, and keeps a reference
     * so checkbox changes can toggle its visibility.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        val button = TextView(activity)
        button.text = ""
        button.setTextColor(Color.parseColor(""))
        button.setBackgroundResource(R.drawable.bg_ff78ac_8)
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        button.setPadding(DisplayHelper(activity).dp2px(11), DisplayHelper(activity).dp2px(6), DisplayHelper(activity).dp2px(11), DisplayHelper(activity).dp2px(6))
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = DisplayHelper(activity).dp2px(368)
        layoutParams.leftMargin = DisplayHelper(activity).dp2px(44)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        button.layoutParams = layoutParams
        hintTextView = button
        return button
    }

    /**
     * 回收阿里云一键登录页面
     */
    fun recycle(aliAuthHelper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        aliAuthHelper?.hideLoginLoading()
        aliAuthHelper?.quitLoginPage()
    }

    /**
     * Opens LoginActivity with from=main; this activity stays open behind it.
     */
    fun changeToNormalLogin() {
        Log.d("MineFragment", "跳转登陆页面")
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("from", "main")
        startActivity(intent)
    }

    /**
     * Only the matching code updates state. The local variable shadows the field, so the field is
     * written through this.
     */
    private fun aliPhoneNumberAuthApply(code: String?, finishToken: Context?, logicToken: String?) {
        if (code == "") {
            try {
                // On a parse failure or a missing isChecked key the exception is swallowed, so the
                // hint visibility and the stored flag keep their previous values.
                val extInfo = JSONObject(logicToken)
                val aliPhoneNumberCheckedAgreement = extInfo.getBoolean("isChecked")
                hintTextView?.visibility = if (aliPhoneNumberCheckedAgreement) View.GONE else View.VISIBLE
                this.aliPhoneNumberCheckedAgreement = aliPhoneNumberCheckedAgreement
            } catch (e: Exception) {

            }
        }
    }
}
