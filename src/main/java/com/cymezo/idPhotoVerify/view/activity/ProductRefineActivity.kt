package com.cymezo.idPhotoVerify.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.billy.cc.core.component.remote.RemoteCC
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.idphoto.Beauty
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.ClothesBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.GroupName
import com.cymezo.baselibrary.model.JingXiuAllStyleBean
import com.cymezo.baselibrary.model.JingXiuStyleBean
import com.cymezo.baselibrary.model.JingXiuStyleUrl
import com.cymezo.baselibrary.model.ListItemExtra
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterClothes
import com.cymezo.idPhotoVerify.adapter.AdapterGroupName
import com.cymezo.idPhotoVerify.adapter.AdapterRefineStyle
import com.cymezo.idPhotoVerify.adapter.AdapterSpecInfo
import com.cymezo.idPhotoVerify.adapter.BackColorAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.EventReporter
import com.cymezo.idPhotoVerify.util.ImageDpi
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.view.CircleButton
import com.cymezo.idPhotoVerify.view.dialog.BackgroundDialog
import com.cymezo.idPhotoVerify.view.dialog.BeautyDialog
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.PreviewDialog
import com.cymezo.idPhotoVerify.view.dialog.SpecDetailDialog
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.PreviewViewModel
import com.cymezo.idPhotoVerify.viewmodel.ProductViewModel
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

import kotlinx.android.synthetic.main.activity_refine_product.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject
import org.koin.java.KoinJavaComponent

/**
 * Keeps nearly all editing state in mutable fields shared between UI listeners, Glide callbacks
 * and LiveData observers; all of these run on the main thread, so the fields are read and written
 * without locking.
 */
class ProductRefineActivity : BaseActivity() {

    /**
     * Receives the WeChat authorization result as a local broadcast; wechatLogin unregisters any
     * earlier instance before registering a new one and onDestroy unregisters it, so at most one
     * instance is registered at a time.
     */
    private var wechatPayReceiver: ProductRefineActivity.WechatPayReceiver? = null
    /**
     * Set by the retry button so the clothesData observer knows a progress dialog was opened for
     * the reload and dismisses it.
     */
    var reloadclouth: Boolean = false
    /**
     * Key of the clothes item tapped last; the clothesNoRefineData observer reads it to request
     * the refined version of the same outfit, so it must be set before changeClothes is called.
     */
    private var refineClothesKey: String = ""

    /**
     * gopreview, localRefineAnsy and localAnsy form a join over the two preview requests:
     * localAnsy marks that previewRefineData arrived, localRefineAnsy that previewNoRefineData
     * arrived, and gopreview stops a later arrival from opening the preview a second time.
     * onResume and the PreviewDialog action reset all three.
     */
    private var gopreview = false
    private var localRefineAnsy = false
    private var localAnsy = false
    private var mSrcBitmap: Bitmap? = null //原图

    /**
     * Bean shown on iv_photo while the compare button is not held and sent as dataRefine; it is
     * lateinit, so initUI must assign it before initImage or any observer reads it. Clothes,
     * refine, spec and preview observers all overwrite it.
     */
    private lateinit var mCutResponseBean: CutResponseBean //抠图传递过来的的图片data
    /**
     * Unprocessed counterpart shown while iv_beauty is pressed and sent as data; when isRefine is
     * 0 or the RemoteCC route is used it is the same object as mCutResponseBean.
     */
    private lateinit var mCutNoRefineResponseBean: CutResponseBean //抠图传递过来的的图片data-不经过精修
    /**
     * Clothes keys passed with beauty and print requests: ["-1"] without clothes, [clothes_key,
     * "-1"] after a clothes change.
     */
    private var mListClothes = arrayListOf("-1") //经过抠图换装精修后需要不断保存的服装
    private var mKey = ""
    private var mAigcKey = ""
    /**
     * Spec requested on entry; -4 marks a custom spec, which getSpec looks up through
     * searchCustomSpec, and 0 is the value initImage treats as having no spec.
     */
    private var mSpecId = 0
    /**
     * Read from the intent; 1 makes save2pay take the print keys from mCutResponseBean and 0 from
     * mCutNoRefineResponseBean, and the value is also sent to composePrint.
     */
    private var isRefine = 0 //0 不精修 1 精修


    /**
     * Kept in step with mListClothes: true exactly when the list holds a clothes key in front of
     * "-1".
     */
    private var mHasClothers = false //抠图是否使用了换装功能
    /**
     * Not changed anywhere in this class, so makeBeauty and initQuickDown receive 1.
     */
    private var mHasRefine = 1 //抠图是否进行了精修
    /**
     * Background colors of the current spec or custom params; refilled on every successful image
     * load in initImage, so it stays empty until one load has finished, which
     * showNoBacgroundDialog treats as a spec that was not made.
     */
    private val mSpecColorBean = arrayListOf<SpecColorBean>() //规格包含的底色信息
    /**
     * Set by initBackground and cleared on a spec change; while false initImage draws with no
     * color and the next button shows mNoBackgroundDialog instead of going to the preview.
     */
    var mSelectedBackground = false //是否选了背景色
    /**
     * mIsSelectClothes, mIsSelectRefine and mIsSelectMultiple hold the choices reported by
     * PreviewDialog's save callback and are passed on by initDown.
     */
    private var mIsSelectClothes = false //下一页是否已经换装
    private var mIsSelectRefine = 0 //下一页是否已经精修
    private var mIsSelectMultiple = false //下一页是否拼版
    var mDialog: MaterialDialog? = null
    private lateinit var mAdapterGroupName: AdapterGroupName //分组
    private lateinit var mAdapterClothes: AdapterClothes //换装
    /**
     * Active bottom panel as set by the tab handlers; initImage branches on it when choosing the
     * bitmap.
     */
    private var selectType: Int = 0 //2换装 1精修 0背景

    private var mSrcWith = -1
    private var mSrcHeight = -1

    private var mShareCode = ""

    /**
     * Photo info strings forwarded to PreviewDialog and to both save hand-offs.
     */
    private var mInfoValue = arrayListOf<String>() //照片信息

    private var mSpecInfos = arrayListOf<SpecsInfoBean>()

    private val mAdapterSpecInfo: AdapterSpecInfo by lazy { AdapterSpecInfo(this, R.layout.item_select_specs, mSpecInfos) }

    private var mSelectGroupName = ""
    private var mSelectGroupNameLast = ""
    /**
     * Spec chosen before this screen, or a stub with print set on the RemoteCC route; go2preview
     * always dereferences it, and initBackground and initImage fall back to it when mSelectSpec is
     * null, so it must be non-null on those paths.
     */
    private var mSelectSpecMain: SpecsInfoBean? = null //主界面选中规格
    /**
     * Spec id sent with every edit request; starts equal to mSpecId and changes only when
     * specChangeData accepts a new spec.
     */
    private var mSelectedSpecId: Int = 0 //选中规格 默认拍摄规格
    private var mPosition = 0

    private var mSelectedGroupNamePosition = 0 //选中分组的位置


    private lateinit var showBitmap: Bitmap

    /**
     * Index into mSpecColorBean for the drawn color and the adapter's selection; reset to 0 when
     * the spec changes so it does not point past a shorter color list.
     */
    private var mSelectedBackNumber: Int = 0 //选中底色的位置
    private lateinit var mBackDialog: MessageDialog
    private var mSelectedGroup: GroupName? = null

    private var mSelectClothesGroupName = ""
    /**
     * mSelectClothes is the outfit last applied to the photo and mCurrentClothes the one the list
     * marks as selected; the refine and no-clothes observers set both together.
     */
    private var mSelectClothes: ClothesBean.DataBean.ValueBean? = null

    private var mCurrentClothes: ClothesBean.DataBean.ValueBean? = null

    var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Mirror of the agreement checkbox on the one-tap login page, updated by the UI click listener
     * in aliPhoneNumberAuth; the WeChat and QQ buttons refuse to start while it is false.
     */
    private var aliPhoneNumberCheckedAgreement = false

    /**
     * Created per aliPhoneNumberAuth call on the main dispatcher to run phoneNumberLogin; recycle
     * cancels and drops it.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null


    /**
     * Builds the link placed 296 dp below the top of the one-tap page and centered horizontally; a
     * tap opens LoginActivity without closing the one-tap page.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        var changePhoneTextView = TextView(activity)
        changePhoneTextView.setText("")
        changePhoneTextView.setTypeface(Typeface.DEFAULT_BOLD)
        changePhoneTextView.setTextColor(Color.parseColor(""))
        changePhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        var params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DisplayHelper(activity).dp2px(296)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        changePhoneTextView.layoutParams = params
        changePhoneTextView.setOnClickListener {
            changeToNormalLogin()
        }
        return changePhoneTextView
    }
    /**
     * Builds the hint bubble placed 368 dp down and 44 dp from the left, and keeps it in
     * hintTextView so the agreement checkbox listener can hide it once the box is ticked.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        var changePhoneTextView = TextView(activity)
        changePhoneTextView.setText("")
        changePhoneTextView.setTextColor(Color.parseColor(""))
        changePhoneTextView.setBackgroundResource(R.drawable.bg_ff78ac_8)
        changePhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        changePhoneTextView.setPadding(
            DisplayHelper(activity).dp2px(11), DisplayHelper(activity).dp2px(6),
            DisplayHelper(activity).dp2px(11), DisplayHelper(activity).dp2px(6)
        )
        var params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DisplayHelper(activity).dp2px(368)
        params.leftMargin = DisplayHelper(activity).dp2px(44)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        changePhoneTextView.layoutParams = params
        hintTextView = changePhoneTextView
        return hintTextView!!
    }
    private var hintTextView: TextView? = null

    /**
     * Inflates the row of alternative logins placed 436 dp down. WeChat needs the app installed
     * and the agreement ticked; QQ needs only the agreement. Each path sets loginType first,
     * because the userInfoResult observer uses it to choose between RechargeActivity and staying
     * here, then recycle closes the one-tap page.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        val view = View.inflate(activity, R.layout.other_login_style, null)
        // 设置布局参数
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DisplayHelper(activity).dp2px(436)
        // 居中显示
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        view.layoutParams = params
        // Both icons are looked up null-checked, so a layout without one of these ids just shows
        // no handler for that button.
        val wechatImageView: ImageView? = view.findViewById(com.cymezo.zuimeiphoto.R.id.v_wechat)
        if (wechatImageView != null) {
            wechatImageView.setOnClickListener {
                if (IDApplication.wxApi.isWXAppInstalled) {
                    if (aliPhoneNumberCheckedAgreement) {
                        loginType = 0
                        this.wechatLogin()
                        this.recycle(authHelper)
                    } else {
                        LogUtils.showInfoToast("")
                    }
                } else {
                    LogUtils.showInfoToast("")
                }
            }
        }
        val qqImageView: ImageView? = view.findViewById(com.cymezo.zuimeiphoto.R.id.v_qq)
        if (qqImageView != null) {
            qqImageView.setOnClickListener {
                if (aliPhoneNumberCheckedAgreement) {
                    this.loginType = 1
                    this.qqLogin()
                    this.recycle(authHelper)
                } else {
                    LogUtils.showInfoToast("")
                }
            }
        }
        return view
    }

    /**
     * Opens the full LoginActivity with from=main; used as the fallback from the one-tap token
     * callbacks and by the change-phone link.
     */
    fun changeToNormalLogin() {
        Log.d(
            "MineFragment",
            "跳转登陆页面"
        )
        val intent = Intent(this@ProductRefineActivity, LoginActivity::class.java)
        intent.putExtra(
            "from",
            "main"
        )
        startActivity(intent)
    }

    /**
     * Full clothes catalog from the last successful clothesData result; the group click and the
     * clothes result observers index into it, so they rely on the catalog having loaded first.
     */
    private lateinit var mClothesBean: ClothesBean

    private var mPreviewDialog: PreviewDialog? = null

    private var mBackgroundDialog: BackgroundDialog? = null

    private var mBeautyDialog: BeautyDialog? = null

    /**
     * Created on first access with the list mColorBeans holds at that moment; initBackground
     * assigns mColorBeans before that first access.
     */
    private val backColorAdapterProduct: BackColorAdapter by lazy { BackColorAdapter(this, mColorBeans) }

    // 获得选中的对象
    private var mSearchedSpec: SpecsInfoBean? = null
    private var mSelectSpec: SpecsInfoBean? = null
    private var mSearchedSpecLast: SpecsInfoBean? = null
    private var mSelectedItemLast: SpecsInfoBean? = null
    /**
     * Picks which list specChangeData refreshes: 0 for the spec list, anything else for search
     * results, where mSearchedSpecLast also becomes mSearchedSpec.
     */
    private var mFlag: Int = 0
    private var mFirstScroll = 0
    private var mLastScroll = 0

    private var mIsDetailDialogShow: Boolean = false
    private var mSpecDetailDialog: SpecDetailDialog? = null

    // 自定义规格信息
    private var mCustomParams: CustomParams? = null
    /**
     * The view models are created lazily from the injector factories and scoped to this activity,
     * so every observer here shares one instance of each.
     */
    val mModel: ProductViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getProductViewModelFactory()).get(ProductViewModel::class.java)
    }
    val mLoginModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory()).get(LoginViewModel::class.java)
    }
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }

    private val mNoSpecDialog: MessageDialog by lazy { MessageDialog.newInstance(0) }
    /**
     * Single lazily created dialog; showNoBacgroundDialog checks isAdded, isVisible and isRemoving
     * before showing it again.
     */
    private val mNoBackgroundDialog: MessageDialog by lazy {
        MessageDialog.newInstance(0)
    }
    /**
     * Last bitmap downloaded by initImage's spec branch.
     */
    var mNoBgBitmap: Bitmap? = null

    private var mIsFirstBackground: Boolean = true
    private val beauty by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Beauty.newInstance()
    }

    private var mLoginChannel = ""

    private var mTencent: Tencent? = null
    private var mWX: IWXAPI? = null

    private var mFrom: String = "shanyan"
    /**
     * 0 for WeChat, 1 for QQ; after user info loads, any value but 1 goes on to RechargeActivity
     * unless constrainLogin is set.
     */
    private var loginType: Int = 0
    /**
     * Set when login is started from the preview dialog, so the userInfoResult observer reports
     * setResult(1) and stays instead of opening recharge.
     */
    private var constrainLogin: Boolean = false

    /**
     * Shared user bean injected through Koin; userInfoResult writes its result and the print
     * callback reads whether_bind_account from it.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    private var mSerialNumber: String = ""

    private val mpreviewModel: PreviewViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPreviewViewModelFactory()).get(PreviewViewModel::class.java)
    }

    private val mNoBeautyLeveBean = BeautyLevelBean(0, 0, 0, 0, 0, 0, 0)  //精修不开启美颜参数
    /**
     * Current beauty levels, created empty in initUI; the slider handlers edit its fields in place
     * and every makeBeauty, changeClothes and preview call sends this same object.
     */
    private lateinit var mBeautyLeveBean: BeautyLevelBean

    /**
     * Template id of the refine style; overwritten from the intent in initUI, changed on a style
     * tap, and posted on the refineStyle event so the style list marks the matching item.
     */
    private var isRefineStyle: String = "Baibi_man"
    /**
     * qq回调监听
     */
    private val qqListerner = object : IUiListener {
        // QQ login result: onComplete expects a JSONObject with openid and access_token, and
        // getString throws JSONException when either is missing. The pair goes to
        // LoginViewModel.qqLogin, and mLoginChannel is set so the userInfoResult observer can
        // store it later.
        override fun onComplete(o: Any?) {
            //获取TOKEN
            ProgressDialogHelper.showProgressWithTip(
                this@ProductRefineActivity,
                ""
            )
            val token = o as JSONObject
            val openID = token.getString("openid")
            val accessToken = token.getString("access_token")
            LogUtils.logDebug("" + openID)
            mLoginModel.qqLogin(openID, accessToken)
            mLoginChannel = "QQ" //授权渠道
        }

        override fun onWarning(arg0: Int) {}
        override fun onCancel() {
            LogUtils.logDebug("")
            LogUtils.showInfoToast("")
        }

        override fun onError(arg0: UiError?) {
            LogUtils.logDebug("")
            LogUtils.showMainThreadToast("")
        }
    }

    /**
     * Path of the source image from AppPrefs, read only on the intent route; a refine style tap
     * uploads it.
     */
    private var fileName: String? = ""

    private var mImageUrl: String = ""
    private var mImageKey: String = ""

    private var mImagePic: String = ""

    private var mImageStyleKey: String = ""

    private var mSpecInfo: SpecInfo = SpecInfo()

    /**
     * listExtra and mInputText are filled by PreviewDialog's save callback and forwarded by both
     * save hand-offs.
     */
    private  var listExtra: ListItemExtra = ListItemExtra()
    private var mInputText = ""

    private var mColorBeans: List<SpecColorBean> = arrayListOf()

    /**
     * Icons for the beauty radio buttons, each loaded once; initTv sets their bounds, which
     * setCompoundDrawables needs before it draws anything.
     */
    private val mBigEyesNo by lazy { resources.getDrawable(R.mipmap.yanjing_unchecked) }
    private val mBigEyesYes by lazy { resources.getDrawable(R.mipmap.yanjing_checked) }
    private val mMouthNo by lazy { resources.getDrawable(R.mipmap.zuiba_unchecked) }
    private val mMouthYes by lazy { resources.getDrawable(R.mipmap.zuiba_checked) }
    /**
     * 皮肤
     */
    private val mBeautySkinNo by lazy { resources.getDrawable(R.mipmap.meibai_unchecked) }
    private val mBeautySkinYes by lazy { resources.getDrawable(R.mipmap.meibai_checked) }
    private val mDermabrasionNo by lazy { resources.getDrawable(R.mipmap.mopi_unchecked) }
    private val mDermabrasionYes by lazy { resources.getDrawable(R.mipmap.mopi_checked) }
    private val mBeautyEyesNo by lazy { resources.getDrawable(R.mipmap.meitong_unchecked) }
    private val mBeautyEyesYes by lazy { resources.getDrawable(R.mipmap.meitong_checked) }
    private val mFaceLiftingNo by lazy { resources.getDrawable(R.mipmap.shoulian_unchecked) }
    private val mFaceLiftingYes by lazy { resources.getDrawable(R.mipmap.shoulian_checked) }
    /**
     * 滑块选中的样子
     */
    private val mSeekChooseLight by lazy { resources.getDrawable(R.mipmap.ic_seek_choose) }
    /**
     * 滑块没选中样子
     */
    private val mSeekNormalLight by lazy { resources.getDrawable(R.mipmap.ic_seek_nochoose) }
    /**
     * 选中颜色
     */
    private val mColorChecked by lazy { resources.getColor(R.color.meiyantextColor) }
    /**
     * 默认颜色
     */
    private val mColorNormal by lazy { resources.getColor(R.color.white) }
    /**
     * Color for the slider label while the none button is checked.
     */
    private val mColorLight by lazy { resources.getColor(R.color.white) }
    /**
     * 选中圆点
     */
    private val mOval by lazy { resources.getDrawable(R.drawable.shape_oval) }

    /**
     * Routes every progress change to setThumb and applies the value only when the finger lifts,
     * through setStopEvent, so dragging alone sends no request.
     */
    private val mSeekBarListener: SeekBar.OnSeekBarChangeListener by lazy {
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                setThumb(progress, seekBar, fromUser, mSeekNormalLight, mSeekChooseLight)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                setStopEvent()
            }
        }
    }
    /**
     * Name of the beauty part whose level the slider edits; setStopEvent matches it against fixed
     * part names to pick the field to write.
     */
    private var mCheckedButtonName: String = ""
    //region 换装
    /**
     * 所有服装分类数据
     */
    private var mGroups = arrayListOf<GroupName>()
    /**
     * 当前分组的服装
     */
    private var mClothes = arrayListOf<ClothesBean.DataBean.ValueBean>()
    //endregion

    private fun getSpec() {
        // Looks up the spec for the quick path out of go2preview: -4 goes through
        // searchCustomSpec, any other id through searchSpec; the specInfoData and searchSpecData
        // observers both finish in initQuickDown.
        if (mSpecId == -4) {
            mModel.searchCustomSpec()
        } else {
            mModel.searchSpec(mSpecId)
        }
    }

    //如果是美颜更改以后 去跳转到后面的页面
    fun goPreviewSave() {
        // Both branches end in go2preview; only the offline-beauty branch first returns when the
        // activity is finishing.
        if(AppConfig.isBeautyOnline()){
            go2preview(mCutResponseBean, mCutNoRefineResponseBean)
        }else{
            if (isFinishing) {
                return
            }
            go2preview(mCutResponseBean, mCutNoRefineResponseBean)
        }
    }

    /**
     * A spec with print set opens PreviewDialog with the current beans and edit state; any other
     * spec skips the dialog and goes through getSpec straight to the save screen. The isAdded,
     * isVisible and isRemoving check keeps a second tap from showing the same fragment twice, and
     * the listener is attached right after show.
     */
    private fun go2preview(mCutResponseBean: CutResponseBean, mCutNoRefineResponseBean: CutResponseBean){
        if(mSelectSpecMain!!.print){
            mPreviewDialog = PreviewDialog.getInstance(mSelectedSpecId,mCutResponseBean,mCutNoRefineResponseBean,mKey,mHasClothers,mHasRefine,mBeautyLeveBean,mListClothes,mSelectedBackNumber,mInfoValue,mCustomParams,mShareCode, mImageUrl, mImageKey,mSelectSpecMain!!.print,"",1, mAigcKey)
            mPreviewDialog?.let {
                if (it.isAdded || it.isVisible || it.isRemoving) {
                } else {
                    mPreviewDialog!!.show(this.supportFragmentManager, "PreviewDialog")
                    mPreviewDialog!!.setOnPreviewDialogListerner(object : PreviewDialog.PreviewDialogListerner {
                        // Login requested inside the dialog: constrainLogin makes the later
                        // userInfoResult observer stay here instead of opening recharge.
                        override fun login() {
                            constrainLogin = true
                            aliPhoneNumberAuth()
                        }

                        override fun print(data: CutResponseBean,dataRefine: CutResponseBean,printNumber: Int,customParams: CustomParams?,itemInfo: SpecInfo,spec_color: ArrayList<SpecColorBean>,
                                           multiType: Int,isSelectClothes: Boolean,isMulti: Boolean,key:String,selectPosition:Int,infoValue: String,mBeautyLeveBean:BeautyLevelBean,clothesId:List<String>, isRefineStyle: String) {
                            // Reports the event, may divert to login when the login gate applies
                            // and the user has no phone or no bound account, and otherwise creates
                            // the print order through save2pay; the dialog's arguments are not
                            // read here, since save2pay works from the activity fields.
                            LogUtils.logDebugWithTag("", "")
                            EventReporter.report("018")
                            var brand = "".toLowerCase()
                            if (brand.contains("vivo") && AppConfig.isLoginRequired()) {
                                if(AppConfig.getUserPhone().isEmpty()){
                                    this@ProductRefineActivity.constrainLogin = true
                                    this@ProductRefineActivity.aliPhoneNumberAuth()
                                    return
                                }else{
                                    val result = userInfoBean.result
                                    if(result?.whether_bind_account == false){
                                        this@ProductRefineActivity.constrainLogin = true
                                        this@ProductRefineActivity.aliPhoneNumberAuth()
                                        return
                                    }
                                }

                            }
                            save2pay()
                        }
                        override fun save(num: Int,
                                          key: String,
                                          beautyLevel: BeautyLevelBean,
                                          clothesId: List<String>,
                                          customParams: CustomParams?,
                                          multiType: Int,
                                          isSelectClothes: Boolean,
                                          isSelectRefine: Int,
                                          isMulti: Boolean,
                                          specInfo: SpecInfo,
                                          selectPosition: Int,
                                          listExtra: ListItemExtra,
                                          infoValue: String) {
                            // Copies the dialog's choices into fields before initDown, because
                            // initDown reads these fields and takes only specInfo as an argument.
                            LogUtils.logDebugWithTag("", "")
                            EventReporter.report("019")
                            mIsSelectClothes = isSelectClothes
                            mIsSelectRefine = isSelectRefine
                            mIsSelectMultiple = isMulti
                            mSpecInfo = specInfo
                            mPosition = selectPosition
                            this@ProductRefineActivity.listExtra = listExtra
                            mInputText = infoValue
                            initDown(specInfo)
                        }
                    })
                    // Runs when the dialog signals its action; clearing the three join flags lets
                    // the next pair of preview responses open the dialog again.
                    mPreviewDialog?.setAction {
                        gopreview=false
                        localAnsy=false
                        localRefineAnsy=false
                    }
                }
            }
        }else{
            getSpec()
        }
    }

    /**
     * 背景色
     */
    private fun initBackground() {
        // Marks a background as chosen, redraws, and fills the color grid. Colors come as JSON
        // from mSelectSpec first, then mSelectSpecMain; custom params are serialized to JSON so
        // one Gson parse handles all three sources. Called from the specListData observer.
        mSelectedBackground = true
        initImage()
        MobclickAgent.onEvent(this, CountClick.ProductBackground.key)
        val color = if (mSelectSpec != null) {
            mSelectSpec!!.backColor!!
        } else if (mCustomParams == null) {
            mSelectSpecMain!!.backColor!!
        } else {
            val gson = Gson()
            gson.toJson(mCustomParams!!.background_color)
        }
        mColorBeans = Gson().fromJson<List<SpecColorBean>>(
            color,
            object : TypeToken<List<SpecColorBean>>() {}.type
        )
        // Column count: up to 3 colors all in one row; more than 10 use 5 columns; otherwise
        // ceil(n/2), e.g. 7 colors give 7/2 + 7%2 = 3 + 1 = 4 columns over two rows.
        if (mColorBeans.size <= 3) {//不超过3个 一行全部显示
            rv_background.layoutManager = GridLayoutManager(this, mColorBeans.size)
        } else if (mColorBeans.size > 10) { //如果大于10个 一行显示5个
            rv_background.layoutManager = GridLayoutManager(this, 5)
        } else {
            rv_background.layoutManager = GridLayoutManager(this, mColorBeans.size / 2 + mColorBeans.size % 2)
        }
        rv_background.adapter = backColorAdapterProduct
        backColorAdapterProduct.setSelectedPosition(mSelectedBackNumber)
        // A color tap stores its index and redraws; initImage then paints mSpecColorBean at that
        // index behind the photo.
        backColorAdapterProduct.setListener( object : BackColorAdapter.ColorClickListener {
            override fun click(position: Int, holders: CircleButton) {
                MobclickAgent.onEvent(this@ProductRefineActivity, CountClick.ProductBackgroundColor.key)
                mSelectedBackNumber = position
                initImage()
            }
        })
    }

    /**
     * 美颜初始化
     */
    private fun initBeauty() {
        // initTv must run before initRb, since the radio handlers set compound drawables that need
        // bounds.
        initTv()
        initRb()
        sb_light.setOnSeekBarChangeListener(mSeekBarListener)
    }

    /**
     * 换装初始化
     */
    private fun initClothes() {
        // Starts the catalog request; the result is handled by the clothesData observer registered
        // below.
        mModel.loadClothes()

        // Retry reloads the catalog; reloadclouth tells the observer to close the progress dialog
        // opened here.
        tv_reload.setOnNoMultiClick {
            setAction {
                reloadclouth = true
                ProgressDialogHelper.showProgressWithTip(this@ProductRefineActivity, "")
                mModel.loadClothes()
            }
        }

        // Restores the look of the no-clothes tile when an outfit is already applied;
        // mCurrentClothes gets a copy of that outfit rather than the same object.
        if (mSelectClothes != null) {
            mCurrentClothes = ClothesBean.DataBean.ValueBean()
            mCurrentClothes!!.clothes_key = mSelectClothes!!.clothes_key
            mCurrentClothes!!.url = mSelectClothes!!.url
            mCurrentClothes!!.selected = mSelectClothes!!.selected
            ll_no_clothes.setBackgroundResource(R.drawable.clothes_bg)
            iv_clothes.setImageResource(R.mipmap.no_clothes)
            tv_clothes.setBackgroundResource(R.drawable.clothes_bottom_nor_bg)
            tv_clothes.setTextColor(resources.getColor(R.color.textColor))
        }
        //加载服装数据
        mModel.clothesData().observe(this, { clothesBean: ClothesBean ->
            if(reloadclouth){
                // Closes the dialog opened by the retry button; it is checked before the code so a
                // failed reload also closes it.
                ProgressDialogHelper.dismiss()
            }
            // On success rebuilds the groups: with an applied outfit the group named
            // mSelectClothesGroupName is marked, otherwise the first group, and l keeps the marked
            // group's index. Example: three groups with the outfit in the second gives l = 1; if
            // no name matches, l stays 0.
            if (clothesBean.code == 200) {
                tv_reload.visibility = View.GONE
                //显示换装界面
                mClothesBean = clothesBean
                mGroups.clear()
                var l = 0
                for (data in clothesBean.data) {
                    val groupName = GroupName()
                    groupName.groupName = data.group_name
                    if (this.mSelectClothes != null) {
                        groupName.selecteded = data.group_name == mSelectClothesGroupName
                        if (groupName.selecteded) {
                            mSelectedGroup = groupName
                            l = clothesBean.data.indexOf(data)
                        }
                    } else {
                        if (clothesBean.data.indexOf(data) == 0) {
                            groupName.selecteded = true
                            mSelectedGroup = groupName
                            mSelectClothesGroupName = groupName.groupName
                        }
                    }
                    mGroups.add(groupName)
                }

                // With an applied outfit the list gets copies so only the worn one carries the
                // selected flag; without one the catalog's own items are added.
                if (mSelectClothes != null) {
                    for(data in clothesBean.data[l].value){
                        val valueBean =
                            ClothesBean.DataBean.ValueBean()//用来作为选中显示的数据
                        valueBean.clothes_key = data.clothes_key
                        valueBean.url = data.url
                        if (data.clothes_key == mSelectClothes!!.clothes_key) {
                            valueBean.selected = true
                        }
                        mClothes.add(valueBean)
                    }
                } else {
                    this.mClothes.addAll(clothesBean.data[l].value)
                }
                mAdapterGroupName.notifyDataSetChanged()
                mAdapterClothes.notifyDataSetChanged()
            }
        })
        // Both adapters hold mGroups and mClothes, which the handlers clear and refill in place
        // before notifying.
        mAdapterGroupName =
            AdapterGroupName(this, R.layout.item_rv_group_clothes, mGroups)
        mAdapterClothes = AdapterClothes(this, R.layout.item_clothes, mClothes)
        rv_group.adapter = mAdapterGroupName
        rv_clothes.adapter = mAdapterClothes
        // Group tap: position indexes mClothesBean.data directly, which lines up because mGroups
        // is built from the catalog in the same order. The group name is saved in AppConfig and
        // the list is refilled with copies flagged against mCurrentClothes, or with the raw items
        // when nothing is worn.
        mAdapterGroupName.setOnItemClickListener(object : OnItemClickListener<GroupName> {
            override fun onItemClick(view: View, position: Int, item: GroupName) {
                mClothes.clear()
                val bean = mClothesBean.data[position]
                for (i in mGroups) {
                    i.selecteded = i.groupName == bean.group_name
                    if (i.selecteded) {
                        LogUtils.logDebugWithTag("", i.groupName)
                        mSelectClothesGroupName = i.groupName
                        mSelectedGroup= item
                        AppConfig.setClothesGroupName(mSelectClothesGroupName)
                    }
                }
                mAdapterGroupName.notifyDataSetChanged()
                if (mCurrentClothes != null) {
                    for (data in bean.value){
                        val valueBean =
                            ClothesBean.DataBean.ValueBean()//用来作为选中显示的数据
                        valueBean.clothes_key = data.clothes_key
                        valueBean.url = data.url
                        if (data.clothes_key == mCurrentClothes!!.clothes_key) {
                            valueBean.selected = true
                        }
                        mClothes.add(valueBean)
                    }
                } else {
                    mClothes.addAll(bean.value)
                }
                mAdapterClothes.notifyDataSetChanged()
            }
        })
        mAdapterClothes.setOnClothesClickListener(object : AdapterClothes.OnClothesClickListener {
            // Tapping the item already worn does nothing. Otherwise its key and bean are
            // remembered for the result observers and changeClothes is sent with [key, "-1"] and
            // the current beauty levels.
            override fun OnClick(position: Int) {
                val bean = mClothes[position]
                if (bean.selected) {
                    return
                }
                //换装
                val clothesKey = bean.clothes_key
                refineClothesKey = clothesKey
                mChooseBean = bean
                LogUtils.logDebugWithTag("", clothesKey)
                ProgressDialogHelper.showProgressWithTip(
                    this@ProductRefineActivity,
                    "正在制作正装..."
                )
                mModel.changeClothes(
                    mSelectedSpecId, mKey, mBeautyLeveBean, listOf(clothesKey, "-1"), 0,
                    mCustomParams, 0, ""
                )
            }
        })
        // Result of a clothes change: re-flags every catalog item against mCurrentClothes and
        // derives mHasClothers and mListClothes from mSelectClothes before redrawing.
        mModel.clothesCutData().observe(this, { cutResponseBean ->
            if (cutResponseBean.code == 200) {
                if (cutResponseBean.dress_up_message != null) {
                    LogUtils.showInfoToast(cutResponseBean.dress_up_message.toString())
                }
                for (data in mClothesBean.data){
                    for (value in data.value){
                        if(mCurrentClothes!=null){
                            value.selected = value.clothes_key == mCurrentClothes!!.clothes_key
                        }else{
                            value.selected = false
                        }
                    }
                }
                mAdapterClothes.notifyDataSetChanged()
                if (mSelectClothes != null) {
                    mHasClothers = true
                    mListClothes = arrayListOf(mSelectClothes!!.clothes_key, "-1")
                } else {
                    mHasClothers = false
                    mSelectClothes = null
                    mListClothes = arrayListOf("-1")
                }
                mCutResponseBean = cutResponseBean
                initImage()
            } else {
                LogUtils.showMainThreadToast(cutResponseBean.error.toString())
                ProgressDialogHelper.dismiss()
            }
        })

        // Unprocessed clothes result: stored, then a refine request follows with zero beauty
        // levels, mAigcKey and refineClothesKey.
        mModel.clothesNoRefineData().observe(this){
            if(it.code==200){
                mCutNoRefineResponseBean = it
                mModel.makeRefine(
                    mSelectedSpecId, mAigcKey, BeautyLevelBean(0, 0, 0, 0, 0, 0, 0),
                    listOf(refineClothesKey, "-1"), 0, mCustomParams, 0, "", true)
            }
        }

        // Processed clothes result: ignored unless a tap set mChooseBean. The chosen item becomes
        // both current and applied, the visible list is rebuilt from the catalog items of the
        // selected group, and the photo is redrawn.
        mModel.refineData().observe(this, { cutResponseBean ->
            if (cutResponseBean.code == 200) {
                if (cutResponseBean.dress_up_message != null) {
                    LogUtils.showInfoToast(cutResponseBean.dress_up_message.toString())
                }
                if(mChooseBean==null){
                    return@observe
                }
                mClothes.clear()
                mCurrentClothes = mChooseBean
                for (data in mClothesBean.data){
                    for (value in data.value){
                        value.selected = value.clothes_key == mCurrentClothes!!.clothes_key
                        if(data.group_name==mSelectClothesGroupName){
                            mClothes.add(value)
                        }
                    }
                }
                mAdapterClothes.notifyDataSetChanged()
                ll_no_clothes.setBackgroundResource(R.drawable.clothes_bg)
                iv_clothes.setImageResource(R.mipmap.no_clothes)
                tv_clothes.setBackgroundResource(R.drawable.clothes_bottom_nor_bg)
                tv_clothes.setTextColor(resources.getColor(R.color.textColor))
                mHasClothers = true
                mSelectClothes = mCurrentClothes
                mListClothes = arrayListOf(mCurrentClothes!!.clothes_key, "-1")
                mCutResponseBean = cutResponseBean
                initImage()
            } else {
                LogUtils.showMainThreadToast(cutResponseBean.error.toString())
                ProgressDialogHelper.dismiss()
            }
        })

        // Unprocessed result after removing clothes: stored, then refined with clothes ["-1"] and
        // flag 1.
        mModel.noClothesNoRefineData().observe(this){
           if(it.code==200){
                mCutNoRefineResponseBean = it
                mModel.makeRefine(
                    mSelectedSpecId, mAigcKey, BeautyLevelBean(0, 0, 0, 0, 0, 0, 0),
                    listOf("-1"), 1, mCustomParams, 0, "", true)
            }
        }

        // Processed result after removing clothes: clears every selection, shows the selected
        // group's items again, highlights the no-clothes tile and resets the clothes state to
        // ["-1"].
        mModel.noClothesData().observe(this, { cutResponseBean ->
            if (cutResponseBean.code == 200) {
                if (cutResponseBean.dress_up_message != null) {
                    LogUtils.showMainThreadToast(cutResponseBean.dress_up_message.toString())
                }
                mCurrentClothes = null
                for (data in mClothesBean.data){
                    for (value in data.value){
                        value.selected=false
                    }
                }
                mAdapterClothes.notifyDataSetChanged()
                mClothes.clear()
                // mSelectedGroup is taken from mGroups, so indexOf maps it back to the catalog
                // entry at the same position.
                val bean = mClothesBean.data[mGroups.indexOf(mSelectedGroup)]
                mAdapterGroupName.notifyDataSetChanged()
                mClothes.addAll(bean.value)
                mAdapterClothes.notifyDataSetChanged()
                ll_no_clothes.setBackgroundResource(R.drawable.clothes_bg)
                iv_clothes.setImageResource(R.mipmap.no_clothes_checked)
                tv_clothes.setBackgroundResource(R.drawable.clothes_bottom_checked_bg)
                tv_clothes.setTextColor(resources.getColor(R.color.white))
                mHasClothers = false
                mSelectClothes = null
                mListClothes = arrayListOf("-1")
                mCutResponseBean = cutResponseBean
                initImage()
            } else {
                LogUtils.showMainThreadToast(cutResponseBean.error.toString())
                ProgressDialogHelper.dismiss()
            }
        })

        // Remove-clothes tile: does nothing without a worn outfit or when tv_clothes already has
        // the white text noClothesData sets; otherwise clears mCurrentClothes and asks
        // changeClothes for ["-1"] with flag 1.
        ll_no_clothes.setOnClickListener {
            // 取消已选中的换装衣服
            LogUtils.logDebugWithTag("", mSelectClothesGroupName + "")
            if (mCurrentClothes==null) {
                return@setOnClickListener
            }
            if (tv_clothes.textColors==ColorStateList.valueOf(resources.getColor(R.color.white))) {
                return@setOnClickListener
            }
            ProgressDialogHelper.showProgressWithTip(this, "")
            mCurrentClothes = null
            mModel.changeClothes(
                mSelectedSpecId, mKey, mBeautyLeveBean, listOf("-1"), 1, mCustomParams, 0, ""
            )
        }
    }

    /**
     * Item picked in the clothes list, set before changeClothes; the refineData observer in
     * initClothes applies it.
     */
    private var mChooseBean: ClothesBean.DataBean.ValueBean? = null

    /**
     * Fills mRefineStyle from the template list with only the first item marked, binds the
     * adapter, then posts isRefineStyle so the observer in initEvent moves the mark to the
     * template matching the current style. A null or empty list hides the row with INVISIBLE, so
     * it keeps its space.
     */
    private fun initData(jingXiuStyleBean: JingXiuStyleBean) {
        if(jingXiuStyleBean.deep_beauty_template_list.isNullOrEmpty()){
            rv_refine_style.visibility = View.INVISIBLE
        }else{
            rv_refine_style.visibility = View.VISIBLE
            var i = 0
            for(deepBeautyTemplate in jingXiuStyleBean.deep_beauty_template_list){
                if (i==0){
                    this.mRefineStyle.add(JingXiuStyleUrl(deepBeautyTemplate.template,deepBeautyTemplate.template_name,deepBeautyTemplate.url,true))
                }else{
                    this.mRefineStyle.add(JingXiuStyleUrl(deepBeautyTemplate.template,deepBeautyTemplate.template_name,deepBeautyTemplate.url,false))
                }
                i++
            }
            rv_refine_style.adapter = mRefineStyleAdapter
            LiveEventBus.get<String>("refineStyle").post(isRefineStyle)
        }
    }

    /**
     * Backing list of the style adapter; initData appends to it.
     */
    private val mRefineStyle = arrayListOf<JingXiuStyleUrl>()

    /**
     * Built on first use through getRefineStyleAdapter, either when initEvent attaches its
     * listener or when initData binds it.
     */
    private val mRefineStyleAdapter: AdapterRefineStyle by lazy(::getRefineStyleAdapter)

    private fun getRefineStyleAdapter(): AdapterRefineStyle {
        return AdapterRefineStyle(this, R.layout.item_refine_style, mRefineStyle)
    }

    private var mJingXiuStyleBean: JingXiuStyleBean? = null

    private fun initRefineStyle() {

    }

    private var mJingXiuAllStyleBean: JingXiuAllStyleBean? = null

    private var mSelectSpecLast:SpecsInfoBean?=null

    /**
     * Attaches a click listener to the spec list adapter that only records an analytics event.
     */
    private fun initDetailDialog() {
        mAdapterSpecInfo.setOnItemClickListener(object : OnItemClickListener<SpecsInfoBean> {
            override fun onItemClick(view: View, position: Int, item: SpecsInfoBean) {
                MobclickAgent.onEvent(this@ProductRefineActivity, CountClick.ProductSpecHot.key)
            }
        })
    }

    /**
     * Starts SavePreviewPrintRefineActivity with the preview dialog's choices and the current
     * edit. data carries the unprocessed bean and dataRefine the processed one. selectPosition and
     * isMulti come from the dialog, unlike initQuickDown. Exceptions from building or starting the
     * intent are logged and swallowed, so the user stays here.
     */
    private fun initDown(itemInfo: SpecInfo) {
        try {
            val intent = Intent(this, SavePreviewPrintRefineActivity::class.java)
            intent.putExtra("data", mCutNoRefineResponseBean)
            intent.putExtra("dataRefine", mCutResponseBean)
            intent.putExtra("isSelectClothes", mIsSelectClothes)//已经换装
            intent.putExtra("isSelectRefine", mIsSelectRefine)//已经精修
            intent.putExtra("isMulti", mIsSelectMultiple)//是否拼版
            intent.putExtra("",false)
            intent.putExtra("SpecInfo",itemInfo)
            intent.putExtra("selectPosition", mPosition)
            intent.putExtra("listExtra", listExtra)
            intent.putExtra("ColorsBean", mSpecColorBean)
            intent.putExtra("mCustomParams", mCustomParams)
            //美颜复用 美颜使用选中的规格
            intent.putExtra("specId", mSpecId)
            intent.putExtra("hasClothers", mHasClothers)
            intent.putExtra("key", mKey)
            intent.putExtra("", mAigcKey)
            intent.putExtra("mBeautyLeveBean", mBeautyLeveBean)
            intent.putExtra("mListClothes", mListClothes)
            intent.putExtra("mInputText", mInputText)
            intent.putExtra("mShareCode", mShareCode)
            intent.putExtra("infoValue", mInfoValue)
            intent.putExtra("isRefineStyle", isRefineStyle)
            startActivity(intent)

        } catch (e: Exception) {
            LogUtils.logError(e.message ?: "")
        }
    }
    //region 切换界面

    //切换到背景
    private fun showBackgroundPanel(view: View?) {
        // Shows only the background panel and highlights its tab; selectType 0 decides the branch
        // initImage takes on the next redraw. The compare button stays visible on every tab.
        LogUtils.logDebugWithTag("", "")
        ll_fl_bg.visibility = View.VISIBLE
        tv_background.setTextColor(getColor(R.color.colorPrimary))
        iv_background.setImageResource(R.mipmap.beijing_icon_checked)
        tv_refine.setTextColor(getColor(R.color.meiyantextColor))
        iv_change_refine.setImageResource(R.mipmap.jingxiu_icon_unchecked)
        tv_change_clothes.setTextColor(getColor(R.color.meiyantextColor))
        iv_clothes_choose.setImageResource(R.mipmap.huanzhuang_icon_unchecked)
        ll_fl_refine.visibility = View.GONE
        ll_fl_clothes.visibility = View.GONE
        iv_beauty.visibility = View.VISIBLE
        selectType = 0
        LogUtils.logDebugWithTag("", "")
        EventReporter.report("014")
    }

    //切换到精修
    private fun showRefinePanel(view: View?) {
        // Refine counterpart of showBackgroundPanel with selectType 1; the clothes tab handler in
        // initEvent does the same with selectType 2.
        LogUtils.logDebugWithTag("", "")
        ll_fl_bg.visibility = View.GONE
        tv_background.setTextColor(getColor(R.color.meiyantextColor))
        iv_background.setImageResource(R.mipmap.beijing_icon_unchecked)
        tv_refine.setTextColor(getColor(R.color.colorPrimary))
        iv_change_refine.setImageResource(R.mipmap.jingxiu_icon_checked)
        tv_change_clothes.setTextColor(getColor(R.color.meiyantextColor))
        iv_clothes_choose.setImageResource(R.mipmap.huanzhuang_icon_unchecked)
        ll_fl_refine.visibility = View.VISIBLE
        ll_fl_clothes.visibility = View.GONE
        iv_beauty.visibility = View.VISIBLE
        selectType = 1
        LogUtils.logDebugWithTag("", "")
        EventReporter.report("022")
    }

    //按下时显示未精修的图片，抬起时恢复
    private fun onBeautyTouch(v: View?, event: MotionEvent): Boolean {
        // Holding iv_beauty shows the unprocessed photo: ACTION_DOWN sets downTouch, ACTION_UP
        // clears it, and every event, moves included, triggers initImage, which reads downTouch to
        // pick the URL. Returning true consumes the gesture so the UP event is delivered to this
        // listener.
        LogUtils.logDebugWithTag("", "")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTouch = true
            }
            MotionEvent.ACTION_UP -> {
                downTouch = false
            }
        }
        initImage()
        return true
    }
    //endregion


    private var downTouch = false

    //region 更新底图
    @SuppressLint("CheckResult")
    private fun initImage() {
        LogUtils.logDebug("sfy:::mSelectedSpecId::" + mSelectedSpecId)
        // Spec id 0 takes a short path: the processed image goes straight into iv_photo_nospec
        // with no size or color. Otherwise at least one of mSelectSpec, mSelectSpecMain or
        // mCustomParams must be present, or the method only closes the progress dialog.
        if (mSelectedSpecId == 0) {
            iv_photo.visibility=View.GONE
            Glide.with(this).asBitmap().load(mCutResponseBean.result[0].image_url).into(object : SimpleTarget<Bitmap>() {
                    //照片下载后调用
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        iv_photo_nospec.setImageBitmap(resource)
                        ProgressDialogHelper.dismiss()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        ProgressDialogHelper.dismiss()
                    }
                })

        } else {
            if (mSelectSpec == null && mSelectSpecMain == null && mCustomParams==null) {
                ProgressDialogHelper.dismiss()
                return
            }
            // Opens the progress dialog unless a caller already did; both the success and failure
            // callbacks below close it.
            if (!ProgressDialogHelper.isShowing()) {
                ProgressDialogHelper.showProgressWithTip(this, "")
            }
            iv_photo.visibility=View.VISIBLE
            iv_photo_nospec.visibility=View.GONE
            // noRefine fixes which URL is loaded now; the bitmap choice below reads downTouch
            // again when the download completes.
            val noRefine = downTouch
            var imgurl = ""
            if(!noRefine){
                imgurl = mCutResponseBean.result[0].image_url
            }else{
                imgurl = mCutNoRefineResponseBean.result[0].image_url
            }
            Glide.with(this).asBitmap().load(imgurl).into(object : SimpleTarget<Bitmap>() {
                    override fun onStop() {
                        super.onStop()
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        ProgressDialogHelper.dismiss()
                    }

                    // Runs when the download completes: rebuilds mSpecColorBean from custom params
                    // or the spec's color JSON, mSelectSpec before mSelectSpecMain, picks the
                    // bitmap, sets pixel and millimetre size, then draws with or without the
                    // chosen color.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mNoBgBitmap = resource
                        mSpecColorBean.clear()
                        if(mCustomParams!=null){
                            mSpecColorBean.addAll(mCustomParams!!.background_color!!)
                        }else{
                            val colorList = if (mSelectSpec == null) {
                                Gson().fromJson<List<SpecColorBean>>(mSelectSpecMain!!.backColor!!, object : TypeToken<List<SpecColorBean>>() {}.type)
                            } else {
                                Gson().fromJson<List<SpecColorBean>>(mSelectSpec!!.backColor!!, object : TypeToken<List<SpecColorBean>>() {}.type)
                            }
                            mSpecColorBean.addAll(colorList)
                        }
                        if (noRefine) {
                            Log.d("", mCutNoRefineResponseBean.result[0].image_url)
                        }
                        // Every selectType branch applies the same rule: the ImageDpi bitmap when
                        // one exists and the button is held, otherwise the downloaded one.
                        // Example: held with no ImageDpi bitmap gives the downloaded unprocessed
                        // image.
                        if(selectType==0){
                            if(ImageDpi.getBitmap() != null) {
                                if(downTouch){
                                    showBitmap = ImageDpi.getBitmap()!!
                                }else{
                                    showBitmap = resource
                                }
                            }else{
                                showBitmap=resource
                            }
                        }else if(selectType==1){
                            if(ImageDpi.getBitmap() != null) {
                                if(downTouch){
                                    showBitmap = ImageDpi.getBitmap()!!
                                }else{
                                    showBitmap = resource
                                }
                            }else{
                                showBitmap=resource
                            }
                        }else{
                            if(ImageDpi.getBitmap()!=null) {
                                if(downTouch){
                                    showBitmap = ImageDpi.getBitmap()!!
                                }else{
                                    showBitmap=resource
                                }
                            }else{
                                showBitmap = resource
                            }
                        }
                        // Custom params win over any spec for the size, matching the color source
                        // above.
                        if(mCustomParams!=null){
                            iv_photo.setSize(mCustomParams!!.custom_size,mCustomParams!!.mm_size)
                        }else{
                            if(mSelectSpec==null){
                                iv_photo.setSize(mSelectSpecMain!!.pxSize,mSelectSpecMain!!.mmSize)
                            }else{
                                iv_photo.setSize(mSelectSpec!!.pxSize,mSelectSpec!!.mmSize)
                            }
                        }
                        // mSelectedBackNumber must be a valid index into the freshly rebuilt
                        // mSpecColorBean; a spec change resets it to 0.
                        if(mSelectedBackground){
                            this@ProductRefineActivity.iv_photo.setColor(mSpecColorBean[mSelectedBackNumber])
                            this@ProductRefineActivity.iv_photo.setBitmap(showBitmap)
                        }else{
                            iv_photo.setColor(null)
                            iv_photo.setBitmap(showBitmap)
                        }
                        ProgressDialogHelper.dismiss()
                    }
                })
        }
    }
    //endregion

    private fun initLogin() {
        // Account binding result: with a credential the user chooses in a dialog, where confirm
        // saves the bound user's key and id and fetches user info, and cancel logs in again with
        // the credential. Without one the bound user is saved at once. The MaterialDialog is built
        // once and reused, and each result replaces its button listeners.
        mLoginModel.bindResult.observe(this, { bindResult: BindResult ->
            if (bindResult.code == 200) {
                ProgressDialogHelper.showProgressWithTip(this@ProductRefineActivity, "正在获取用户信息...")
                mLoginChannel = "LOGIN_SHANYAN"
                if (bindResult.credential != null) {
                    if(mDialog==null){
                        mDialog = MaterialDialog(this)
                            .customView(R.layout.dialog_login, noVerticalPadding = true)
                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5f)
                    }
                    val cancel = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    val sure = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                    sure.setOnClickListener {
                        val loginResultBean = LoginResultBean()
                        val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
                        bindUserInfoBean.user_id = bindResult.bind_user_info.user_id
                        bindUserInfoBean.user_key = bindResult.bind_user_info.user_key
                        loginResultBean.bind_user_info = bindUserInfoBean
                        loginResultBean.credential = bindResult.credential
                        this@ProductRefineActivity.saveAndGetInfo(loginResultBean)
                        mDialog!!.dismiss()
                    }
                    cancel.setOnClickListener {
                        bindResult.bind_user_info.credential_wx=bindResult.credential
                        mLoginModel.loginWithCredential(bindResult.credential!!)
                        mDialog!!.dismiss()
                    }
                    mDialog!!.show()
                } else {
                    val loginResultBean = LoginResultBean()
                    val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
                    bindUserInfoBean.user_id = bindResult.bind_user_info.user_id
                    bindUserInfoBean.user_key = bindResult.bind_user_info.user_key
                    loginResultBean.bind_user_info = bindUserInfoBean
                    loginResultBean.credential = bindResult.credential
                    saveAndGetInfo(loginResultBean)
                }
            } else {
                LogUtils.showMainThreadToast(bindResult.error ?: "")
            }
        })
        // Same confirm-or-retry choice for a direct login result; on confirm the whole result bean
        // is saved.
        mLoginModel.loginResult.observe(this, { loginResultBean: LoginResultBean ->
            if (loginResultBean.code == 200) { //登录成功，保存信息
                if (loginResultBean.credential != null) {
                    if(mDialog==null){
                        mDialog = MaterialDialog(this)
                            .customView(R.layout.dialog_login, noVerticalPadding = true)
                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5f)
                    }
                    val cancel = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    val sure = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                    sure.setOnClickListener {
                        this@ProductRefineActivity.saveAndGetInfo(loginResultBean)
                        mDialog!!.dismiss()
                    }
                    cancel.setOnClickListener {
                        mLoginModel.loginWithCredential(loginResultBean.credential!!)
                        mDialog!!.dismiss()
                    }
                    mDialog!!.show()
                } else {
                    saveAndGetInfo(loginResultBean)
                }

            } else {
                LogUtils.showMainThreadToast(loginResultBean.error ?: "")
            }
        })
        // Code 447 skips the dialog and fetches user info directly; 200 follows the same dialog
        // pattern as loginResult.
        mLoginModel.retryLoginResult.observe(this, { loginResultBean: LoginResultBean ->
            ProgressDialogHelper.dismiss()
            if (loginResultBean.code == 447) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mLoginModel.getUserInfo()
                return@observe
            }
            if (loginResultBean.code == 200) { //登录成功，保存信息
                if(loginResultBean.credential != null){
                    if(mDialog==null){
                        mDialog = MaterialDialog(this)
                            .customView(R.layout.dialog_login, noVerticalPadding = true)
                        mDialog!!.cancelable(false)
                        mDialog!!.cornerRadius(5f)
                    }
                    var cancel = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                    var sure = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                    sure.setOnClickListener {
                        this@ProductRefineActivity.saveAndGetInfo(loginResultBean)
                        mDialog!!.dismiss()
                    }
                    cancel.setOnClickListener {
                        mLoginModel.loginWithCredential(loginResultBean.credential!!)
                        mDialog!!.dismiss()

                    }
                    mDialog!!.show()
                } else {
                    this@ProductRefineActivity.saveAndGetInfo(loginResultBean)
                }

            } else {
                LogUtils.showMainThreadToast(loginResultBean.error ?: "")
            }
        })
        // Final step of every login path: persists mLoginChannel, updates the shared user bean,
        // then opens RechargeActivity when loginType is not 1 and constrainLogin is false;
        // otherwise reports result 1 and calls onResume, which resets the preview join flags.
        mLoginModel.userInfoResult.observe(this, { bean: UserInfoBean ->
            ProgressDialogHelper.dismiss()
            if (bean.code == 200) {
                AppPrefs().setLogin(mLoginChannel)
                AppConfig.setLoginChannel(mLoginChannel)
                LogUtils.logDebug("" + mLoginChannel)
                userInfoBean.result = bean.result
                if(loginType != 1 && !constrainLogin){
                    startActivity(Intent(this@ProductRefineActivity, RechargeActivity::class.java))
                }else{
                    setResult(1)
                    onResume()
                }
            } else {
                LogUtils.showMainThreadToast(bean.error ?: "")
            }
        })
        // A code result only triggers a user info refresh on success; failures show the error.
        mLoginModel.codeResult.observe(this,{ baseCode:BaseCode ->
            ProgressDialogHelper.dismiss()
            if(baseCode.code==200){
                mLoginModel.getUserInfo()
            }else{
                LogUtils.showMainThreadToast(baseCode.error ?: "")
            }
        })
    }

    private fun  initModelObserver() {
        // Upload finished after a refine style tap: on success beauty is applied with the style
        // now in isRefineStyle; on failure the progress dialog closes.
        mMainViewModel.uploadData().observe(this, {
            if (it) {
                mModel.makeBeauty(mSelectedSpecId, mKey, mBeautyLeveBean, mListClothes,0, mCustomParams,mHasRefine,isRefineStyle)
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("图片上传出错，请重试！")
            }
        })

        // First spec from loadSpecs becomes mSelectSpec; initBackground runs even for an empty
        // list, falling back to mSelectSpecMain or custom params.
        mModel.specListData().observe(this, { specInfoBeans ->
            if (specInfoBeans.isNotEmpty()) {
                mSelectSpec = specInfoBeans[0]
                mSelectGroupName = specInfoBeans[0].groupName
            }
            initBackground()
        })

        // Result of changeSpec from onActivityResult. A failed request, or no pending spec in
        // mSelectSpecLast, rolls the model back with restoreSpec. On success the pending spec
        // becomes current, the matching list refreshes, and the background choice resets because
        // the new spec may carry other colors.
        mModel.specChangeData().observe(this, { cutResponseBean ->
            if (cutResponseBean.code != 200) {
                LogUtils.showMainThreadToast(cutResponseBean.error!!)
                mModel.restoreSpec()
                ProgressDialogHelper.dismiss()
                return@observe
            }
            if (mSelectSpecLast == null) {
                LogUtils.showMainThreadToast("制作出错，请重试")
                mModel.restoreSpec()
                ProgressDialogHelper.dismiss()
                return@observe
            }
            mIsFirstBackground = true
            mSelectSpec = mSelectSpecLast
            mSelectedSpecId = mSelectSpecLast!!.specId
            mSelectGroupName = mSelectSpecLast!!.groupName!!
            if (mFlag == 0) {
                mModel.refreshSpecs(mSelectedSpecId)
            } else {
                mSearchedSpec = mSearchedSpecLast
                mModel.refreshSearchedSpecs(mSelectedSpecId)
            }
            mSelectedBackground = false
            mSelectedBackNumber = 0
            mCutResponseBean = cutResponseBean!!
            initImage()
        })
        // refineData is also observed in initClothes, and both observers run on each value. This
        // one replaces the displayed bean, redraws and reposts the style so the list marks it.
        mModel.refineData().observe(this, { bean ->
            if (bean.code != 200) {
                LogUtils.showMainThreadToast(bean.error!!)
                ProgressDialogHelper.dismiss()
                return@observe
            }
            mCutResponseBean = bean!!
            initImage()
            LiveEventBus
                .get<String>("refineStyle")
                .post(isRefineStyle);
        })

        // previewRefineData and previewNoRefineData are the two halves of a join: each stores its
        // bean and raises its own flag, and whichever arrives second opens the preview. Example:
        // the processed result lands first, so localAnsy is true but localRefineAnsy false and
        // nothing opens; when the unprocessed one arrives both are true and gopreview is false, so
        // gopreview is set and go2preview runs once.
        mModel.previewRefineData().observe(this, { bean ->
            if (bean.code != 200) {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(bean.error!!)
                return@observe
            }
            mCutResponseBean = bean
            localAnsy =true
            if(localRefineAnsy&& !gopreview){
                gopreview =true
                ProgressDialogHelper.dismiss()
                go2preview(mCutResponseBean, mCutNoRefineResponseBean)
            }
        })

        mModel.previewNoRefineData().observe(this, { bean ->
            if (bean.code != 200) {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(bean.error!!)
                return@observe
            }
            mCutNoRefineResponseBean = bean
            localRefineAnsy =true
            if (localAnsy && !gopreview) {
                gopreview =true
                ProgressDialogHelper.dismiss()
                go2preview(mCutResponseBean, mCutNoRefineResponseBean)
            }
        })
        // Turns a stored spec into the SpecInfo the save screen expects: pxSize and mmSize need at
        // least two entries, photo_format, groupUrl and backColor must be non-null, and is_print
        // is false. A null spec only shows a toast.
        mModel.specInfoData().observe(this,  {
            if(it==null){
                LogUtils.showMainThreadToast("")
                return@observe
            }
            val mSpecInfo = SpecInfo()
            mSpecInfo.hasChecked=it.selected
            mSpecInfo.face_params=listOf("","","","","","","","")
            val mPhotoParams = SpecInfo.PhotoParams()
            mPhotoParams.px_size = listOf(it.pxSize!![0], it.pxSize!![1])
            mPhotoParams.mm_size = listOf(it.mmSize!![0], it.mmSize!![1])
            mPhotoParams.ppi = it.ppi
            mPhotoParams.format = it.photo_format!!
            mPhotoParams.is_print = false
            mPhotoParams.file_size = it.fileSize
            mPhotoParams.icon_url = it.groupUrl!!
            mPhotoParams.spec_id = it.specId
            mPhotoParams.spec_name = it.specName
            val colorList: List<SpecColorBean> = Gson().fromJson(it.backColor!!, object : TypeToken<List<SpecColorBean?>?>() {}.type)
            mPhotoParams.background_color = colorList
            mSpecInfo.photo_params = mPhotoParams
            initQuickDown(mSpecInfo)
        })
        // Search result for the quick path; its SpecInfo goes to initQuickDown only when the code
        // is 200 and a result is present.
        mModel.searchSpecData().observe(this,{
            if(it.code==200&&it.result!=null){
                initQuickDown(it.result!!)
            }else{
                LogUtils.showMainThreadToast("")
            }
        })

        // Every order response must succeed or the whole batch is dropped with a toast. The first
        // serial number is kept for the composing page and all serial numbers go to composePrint.
        mpreviewModel.printOrderData().observe(this,{ smudgResponseBeanArrayList ->
            val keys = arrayListOf<String>()
            for(smudgResponseBean in smudgResponseBeanArrayList){
                if(smudgResponseBean.code != 200){
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("生成冲印订单失败！")
                    return@observe
                }
                if(smudgResponseBeanArrayList.indexOf(smudgResponseBean) == 0){
                    mSerialNumber = smudgResponseBean.result!!.serial_number!!
                }
                keys.add(smudgResponseBean.result!!.serial_number!!)
            }
            // With the lists this class builds, both branches pass the trailing "-1": index 1 of
            // [key, "-1"] or index 0 of ["-1"].
            if(mHasClothers){//为了适配 选没选择换装的 逻辑都走合成
                mpreviewModel.composePrint(keys,mSelectedBackNumber, 3, mBeautyLeveBean,listOf(mListClothes[1]),mCustomParams, isRefine,"","")
            }else{
                mpreviewModel.composePrint(keys,mSelectedBackNumber, 3, mBeautyLeveBean,listOf(mListClothes[0]),mCustomParams, isRefine,"","")
            }
        })

        // Opens the composing page with the URI, serial number and color index; the UserAgent
        // suffix depends on whether clothes were applied.
        mpreviewModel.getComposingUri().observe(this,{
            ProgressDialogHelper.dismiss()
            var intent =  Intent(this@ProductRefineActivity,ComposingWebPageActivity::class.java) //拼版跳转
            intent.putExtra("url",it.toString())
            intent.putExtra("serial_number",mSerialNumber)
            intent.putExtra("back_number",mSelectedBackNumber)
            intent.putExtra("is_fair",true)
            if(mHasClothers){
                intent.putExtra("UserAgent"," app/leqiApp/formal")
            }else{
                intent.putExtra("UserAgent"," app/leqiApp")
            }
            startActivity(intent)
        })
    }

    /**
     * Same hand-off as initDown for specs without a print preview: the flags come from this
     * screen's own state, mHasClothers, mHasRefine and no multi layout, and selectPosition is the
     * chosen background index.
     */
    private fun initQuickDown(itemInfo: SpecInfo) {
        try {
            val intent = Intent(this, SavePreviewPrintRefineActivity::class.java)
            intent.putExtra("data", mCutNoRefineResponseBean)
            intent.putExtra("dataRefine", mCutResponseBean)
            intent.putExtra("isSelectClothes", mHasClothers)//已经换装
            intent.putExtra("isSelectRefine", mHasRefine)//已经精修
            intent.putExtra("isMulti", false)//是否拼版
            intent.putExtra("",false)
            intent.putExtra("SpecInfo",itemInfo)
            intent.putExtra("selectPosition", mSelectedBackNumber)
            intent.putExtra("listExtra", listExtra)
            intent.putExtra("ColorsBean", mSpecColorBean)
            intent.putExtra("mCustomParams", mCustomParams)
            //美颜复用 美颜使用选中的规格
            intent.putExtra("specId", mSpecId)
            intent.putExtra("hasClothers", mHasClothers)
            intent.putExtra("key", mKey)
            intent.putExtra("mBeautyLeveBean", mBeautyLeveBean)
            intent.putExtra("mListClothes", mListClothes)
            intent.putExtra("mInputText", mInputText)
            intent.putExtra("mShareCode", mShareCode)
            intent.putExtra("infoValue", mInfoValue)
            intent.putExtra("isRefineStyle", isRefineStyle)
            startActivity(intent)

        } catch (e: Exception) {
            LogUtils.logError(e.message ?: "")
        }
    }

    /**
     * RadioButton
     */
    @SuppressLint("")
    private fun initRb() {
        // Binds each beauty radio button to its handler; the part handlers share initRbCommon and
        // differ only in icons and the level field they read.
        rb_null.setOnCheckedChangeListener { compoundButton, b -> initRbNull(compoundButton, b) }
        rb_big_eyes_l.setOnCheckedChangeListener { compoundButton, b -> initRbBigEyesL(compoundButton, b) }
        rb_big_eyes_r.setOnCheckedChangeListener { compoundButton, b -> initRbBigEyesR(compoundButton, b) }
        rb_mouth_type.setOnCheckedChangeListener { compoundButton, b -> initRbMouth(compoundButton, b) }
        rb_beauty_skin.setOnCheckedChangeListener { compoundButton, b -> initRbSkin(compoundButton, b) }
        rb_dermabrasion.setOnCheckedChangeListener { compoundButton, b -> initRbDermabrasion(compoundButton, b) }
        rb_beauty_eyes.setOnCheckedChangeListener { compoundButton, b -> initRbBeautyEyes(compoundButton, b) }
        rb_face_lifting.setOnCheckedChangeListener { compoundButton, b -> initRbFaceLifting(compoundButton, b) }
    }

    /**
     * RadioButton NONE
     */
    private fun initRbNull(compoundButton: CompoundButton, b: Boolean) {
        // Checking the none button sets the slider to 0 and disables it; setting progress from
        // code calls onProgressChanged with fromUser false, which runs setThumb. Unchecking
        // enables the slider again.
        if (b) {
            mCheckedButtonName = ""
            sb_light.progress = 0
            sb_light.isEnabled = false
            sb_light.isClickable = false
            tv_bar.text = ""
            tv_bar.setTextColor(mColorLight)
            sb_light.thumb = mSeekNormalLight
        } else {
            LogUtils.logDebugWithTag("", "" + sb_light.progress)
            sb_light.isEnabled = true
            sb_light.isClickable = true
            tv_bar.setTextColor(mColorNormal)
        }
    }

    /**
     * 左眼
     */
    private fun initRbBigEyesL(compoundButton: CompoundButton, b: Boolean) {
        initRbCommon(compoundButton, b, mBigEyesYes, mBigEyesNo) { mBeautyLeveBean.leyelarge }
    }

    /**
     * 右眼
     */
    private fun initRbBigEyesR(compoundButton: CompoundButton, b: Boolean) {
        initRbCommon(compoundButton, b, mBigEyesYes, mBigEyesNo) { mBeautyLeveBean.reyelarge }
    }

    /**
     * 嘴型
     */
    private fun initRbMouth(compoundButton: CompoundButton, b: Boolean) {
        initRbCommon(compoundButton, b, mMouthYes, mMouthNo) { mBeautyLeveBean.mouthlarge }
    }

    /**
     * 美白
     */
    private fun initRbSkin(compoundButton: CompoundButton, b: Boolean) {
        initRbCommon(compoundButton, b, mBeautySkinYes, mBeautySkinNo) { mBeautyLeveBean.skinwhite }
    }

    /**
     * 磨皮
     */
    private fun initRbDermabrasion(compoundButton: CompoundButton, b: Boolean) {
        initRbCommon(compoundButton, b, mDermabrasionYes, mDermabrasionNo) { mBeautyLeveBean.skinsoft }
    }

    /**
     * 美瞳
     */
    private fun initRbBeautyEyes(compoundButton: CompoundButton, b: Boolean) {
        initRbCommon(compoundButton, b, mBeautyEyesYes, mBeautyEyesNo) { mBeautyLeveBean.coseye }
    }

    /**
     * 瘦脸
     */
    private fun initRbFaceLifting(compoundButton: CompoundButton, b: Boolean) {
        initRbCommon(compoundButton, b, mFaceLiftingYes, mFaceLiftingNo) { mBeautyLeveBean.facelift }
    }

    /**
     * 选中时把滑块切换到该项的美颜等级，取消时恢复图标
     */
    private fun initRbCommon(compoundButton: CompoundButton, b: Boolean, drawableYes: Drawable, drawableNo: Drawable, level: () -> Int) {
        // The level lambda reads the part's stored value so the slider jumps to it, e.g. skinsoft
        // 30 sets progress 30 and tv_bar shows 30. The selected icon goes on top and mOval below,
        // both relying on bounds from initTv. Unchecking restores the plain icon and removes the
        // dot.
        if (b) {
            LogUtils.logDebugWithTag("", "")
            mCheckedButtonName = ""
            sb_light.progress = level()
            compoundButton.setTextColor(mColorChecked)
            tv_bar.text = "" + sb_light.progress
            compoundButton.setCompoundDrawables(null, drawableYes, null, mOval)
            sb_light.thumb = mSeekChooseLight
        } else {
            compoundButton.setTextColor(mColorNormal)
            compoundButton.setCompoundDrawables(null, drawableNo, null, null)
        }
    }
    //endregion

    /**
     * 调整图片大小的图标的Bound
     */
    private fun initTv() {
        // Sets each icon's bounds to its minimum size; setCompoundDrawables draws nothing for a
        // drawable without bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
        setBounds(mBigEyesNo)
        setBounds(mBigEyesYes)
        setBounds(mMouthNo)
        setBounds(mMouthYes)
        setBounds(mBeautySkinNo)
        setBounds(mBeautySkinYes)
        setBounds(mDermabrasionNo)
        setBounds(mDermabrasionYes)
        setBounds(mBeautyEyesNo)
        setBounds(mBeautyEyesYes)
        setBounds(mFaceLiftingNo)
        setBounds(mFaceLiftingYes)
        setBounds(mOval)
    }

    override fun getView(): Int {
        // Also logs the page event each time the layout id is requested.
        MobclickAgent.onEvent(this, CountClick.ProductPage.key)
        return R.layout.activity_refine_product
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initEvent() {
        // Requests the beauty config only when AppConfig reports it missing, then prepares beauty
        // and clothes before wiring the tabs; the default tab state matches showBackgroundPanel
        // without its analytics, with selectType left at its initial 0.
        if(!AppConfig.isBeautyConfigLoaded()){
            mModel.loadBeautyConfig()
        }
        initBeauty()
        initClothes()
        ll_fl_bg.visibility = View.VISIBLE
        tv_background.setTextColor(getColor(R.color.colorPrimary))
        iv_background.setImageResource(R.mipmap.beijing_icon_checked)
        tv_refine.setTextColor(getColor(R.color.meiyantextColor))
        iv_change_refine.setImageResource(R.mipmap.jingxiu_icon_unchecked)
        tv_change_clothes.setTextColor(getColor(R.color.meiyantextColor))
        iv_clothes_choose.setImageResource(R.mipmap.huanzhuang_icon_unchecked)
        ll_fl_refine.visibility = View.GONE
        ll_fl_clothes.visibility = View.GONE
        iv_beauty.visibility = View.VISIBLE
        rl_background.setOnClickListener { view -> showBackgroundPanel(view) }
        rl_refine.setOnClickListener { view -> showRefinePanel(view) }
        rl_clothes.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(view: View) {
                //切换到换装
                LogUtils.logDebugWithTag("", "")
                ll_fl_bg.visibility = View.GONE
                tv_background.setTextColor(getColor(R.color.meiyantextColor))
                iv_background.setImageResource(R.mipmap.beijing_icon_unchecked)
                tv_refine.setTextColor(getColor(R.color.meiyantextColor))
                iv_change_refine.setImageResource(R.mipmap.jingxiu_icon_unchecked)
                tv_change_clothes.setTextColor(getColor(R.color.colorPrimary))
                iv_clothes_choose.setImageResource(R.mipmap.huanzhuang_icon_checked)
                ll_fl_refine.visibility = View.GONE
                ll_fl_clothes.visibility = View.VISIBLE
                iv_beauty.visibility = View.VISIBLE
                selectType = 2
                LogUtils.logDebugWithTag("", "")
                EventReporter.report("016")
            }
        })
        iv_back.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(view: View) {
                showBackDialog()
            }
        })
        // Next requires a chosen background; otherwise the no-background dialog asks first.
        iv_next.setOnNoMultiClick {
            setAction {
                if (mSelectedBackground) {
                    goPreviewSave()
                } else {
                    showNoBacgroundDialog()
                }
            }
        }

        iv_beauty.setOnTouchListener { view, event -> onBeautyTouch(view, event)}//美颜

        // A style tap uploads the source file and stores the template; the result arrives later
        // through uploadData, whose observer reads isRefineStyle, so assigning it after
        // uploadImage is still in time.
        mRefineStyleAdapter.setOnItemClickListener(object : OnItemClickListener<JingXiuStyleUrl> {
            override fun onItemClick(view: View, position: Int, item: JingXiuStyleUrl) {
                LogUtils.logDebugWithTag("", item.template_name)
                //精修风格
                ProgressDialogHelper.showProgressWithTip(this@ProductRefineActivity, "")
                mMainViewModel.uploadImage(fileName!!)
                isRefineStyle = item.template
            }
        })

        // Marks the style whose template matches each posted id; posts come from initData and the
        // refineData observer.
        LiveEventBus.get("refineStyle",String::class.java).observe(this) {
            if(mRefineStyle.isNotEmpty()){
                for(jingXiuStyleUrl in mRefineStyle) {
                    jingXiuStyleUrl.hasSelected = (jingXiuStyleUrl.template == it)
                }
                mRefineStyleAdapter.notifyDataSetChanged()
            }
        }

    }


    override fun initStatus() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initUI() {
        // Levels start fresh on every entry, before either route can send a request with them.
        mBeautyLeveBean = BeautyLevelBean()
        val remoteCC: RemoteCC? = intent.getParcelableExtra("cc_extra_remote_cc") //cc 路由传参

       if(remoteCC != null){
           // Each cast reads the RemoteCC map and throws if a key is missing or holds another
           // type.
           mCutResponseBean = remoteCC.getParams()["data"] as CutResponseBean
           mKey = remoteCC.getParams()["key"] as String
           mSrcWith = remoteCC.getParams()["mSrcWith"] as Int
           mSrcHeight = remoteCC.getParams()["mSrcHeight"] as Int
           mShareCode = remoteCC.getParams()["mShareCode"] as String
           mCustomParams = remoteCC.getParams()["customParams"] as CustomParams
           mInfoValue = remoteCC.getParams()["infoValue"] as ArrayList<String>
           mCutNoRefineResponseBean = mCutResponseBean // the group's photo is not refined either
           mSelectSpecMain = SpecsInfoBean().apply { print = true } // go2preview: PreviewDialog, which takes the group's size from mCustomParams
           // -4 sends getSpec to searchCustomSpec and is repeated by the shared assignment of
           // mSelectedSpecId below.
           mSpecId = -4
           mSelectedSpecId = -4
           tv_spec_check.visibility = View.GONE
           tv_edit_check.visibility = View.GONE
           view_edit.visibility = View.GONE
           view_spec.visibility = View.GONE
       }else{
           // Intent route: isRefine decides whether a separate unprocessed bean was sent under
           // noRefineData.
           fileName = AppPrefs().getFileName()
           val defaultStyle:String? = intent.getStringExtra("deep_beauty_template")
           isRefineStyle = defaultStyle ?: ""
           isRefine = intent.getIntExtra("isRefine",0)
           mCutResponseBean = intent.getSerializableExtra("data") as CutResponseBean //抠图传递过来的的图片data
           mSrcWith = intent.getIntExtra("mSrcWith", -1)
           mSrcHeight = intent.getIntExtra("mSrcHeight", -1)
           mSpecId = intent.getIntExtra("specId", 0)
           var spec = intent.getSerializableExtra("spec")
           if(spec != null){
               mSelectSpecMain = spec as SpecsInfoBean
           }
           mKey = intent.getStringExtra("key") ?: "" //规格
           mAigcKey =  intent.getStringExtra("") ?: ""
           tv_spec_check.visibility = View.VISIBLE
           if(isRefine == 1){
               mCutNoRefineResponseBean = intent.getSerializableExtra("noRefineData") as CutResponseBean //抠图传递过来的的原图data
           }else{
               mCutNoRefineResponseBean = mCutResponseBean // a standard photo is its own unrefined version
           }
       }
        LogUtils.logDebug("")
        EventReporter.report("004")

        // Observers are registered before loadSpecs is called, so its result reaches
        // initBackground through specListData; the first image is then drawn from the input bean.
        mSelectedSpecId = mSpecId
        mGroups.clear()
        initModelObserver()

        mModel.loadSpecs()
        initDetailDialog()

        initRefresh()
        initImage()
        initRefineStyle()

        // With online beauty the compare button is hidden.
        if(AppConfig.isBeautyOnline()){
            iv_beauty.visibility = View.GONE
        }
        initLogin()
    }

    private fun initRefresh() {
    }

    /**
     * Request 102 with result 103 returns a spec id; a missing intent or -1 is ignored, any other
     * id goes to changeSpec and comes back through specChangeData. Request 106 with result 107
     * replays taps on the edit button and the clothes tab.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            102->{
                when(resultCode){
                    103->{
                        var mSpecIdDouble = 0
                        if(data==null){
                            return
                       }
                        mSpecIdDouble = data.getIntExtra("specId",0)
                        if(mSpecIdDouble==-1){
                            return
                        }
                        mModel.changeSpec(mSpecIdDouble)
                    }
                }
            }
            106->{
               when(resultCode){
                   107->{
                       tv_edit_check.callOnClick()
                       rl_clothes.callOnClick()
                   }
               }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the WeChat receiver only if a login was started and drops the reference.
        if(wechatPayReceiver != null){
            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            localBroadcastManager.unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    /**
     * Back opens the leave dialog; the method returns true for every key, so no key reaches the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog()
        }
        return true
    }

    override fun onResume() {
        // Clears the preview join flags each time the screen returns, and also when the
        // userInfoResult observer calls this directly.
        super.onResume()
        gopreview=false
        localRefineAnsy=false
        localAnsy=false
    }

    //region 工具类
    /**
     * 调整图片大小图标的大小
     */
    private fun setBounds(drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
    }

    @SuppressLint("")
    private fun setStopEvent() {
        // Runs when the finger leaves the slider: writes the slider value into the level field
        // named by mCheckedButtonName. If it equals the stored value nothing happens; otherwise,
        // and also when the name matches no part, it redraws locally or asks makeBeauty. Example:
        // left eye stored 20, slider 35: leyelarge becomes 35, tv_bar shows 35 and a request
        // starts.
        when (mCheckedButtonName) {
            "右眼" -> if (mBeautyLeveBean.reyelarge == sb_light.progress) return else {
                tv_bar.text = "" + sb_light.progress
                mBeautyLeveBean.reyelarge = sb_light.progress
            }
            "嘴巴" -> if (mBeautyLeveBean.mouthlarge == sb_light.progress) return else {
                tv_bar.text = "" + sb_light.progress
                mBeautyLeveBean.mouthlarge = sb_light.progress
            }
            "左眼" -> if (mBeautyLeveBean.leyelarge == sb_light.progress) return else {
                tv_bar.text = "" + sb_light.progress
                mBeautyLeveBean.leyelarge = sb_light.progress
            }
            "瘦脸" -> if (mBeautyLeveBean.facelift == sb_light.progress) return else {
                tv_bar.text = "" + sb_light.progress
                mBeautyLeveBean.facelift = sb_light.progress
            }
            "磨皮" -> if (mBeautyLeveBean.skinsoft == sb_light.progress) return else {
                tv_bar.text = "" + sb_light.progress
                mBeautyLeveBean.skinsoft = sb_light.progress
            }
            "美白" -> if (mBeautyLeveBean.skinwhite == sb_light.progress) return else {
                tv_bar.text = "" + sb_light.progress
                mBeautyLeveBean.skinwhite = sb_light.progress
            }
            "美瞳" -> if (mBeautyLeveBean.coseye == sb_light.progress) return else {
                tv_bar.text = "" + sb_light.progress
                mBeautyLeveBean.coseye = sb_light.progress
            }
            else -> {}
        }
        ProgressDialogHelper.showProgressWithTip(this@ProductRefineActivity, "")
        if(!AppConfig.isBeautyOnline()){
            initImage()
        }else{
            mModel.makeBeauty(mSelectedSpecId, mKey, mBeautyLeveBean, mListClothes,0, mCustomParams,mHasRefine,isRefineStyle)
        }
    }

    private fun setThumb(progress: Int, seekBar: SeekBar?, fromUser: Boolean, noChoose: Drawable, choose: Drawable) {
        // A progress change made from code while the name check matches zeroes all seven levels
        // and reapplies beauty; offline it redraws and returns, online it continues to the thumb
        // update.
        if (!fromUser && mCheckedButtonName == "") {
            mBeautyLeveBean.coseye = 0
            mBeautyLeveBean.facelift = 0
            mBeautyLeveBean.leyelarge = 0
            mBeautyLeveBean.mouthlarge = 0
            mBeautyLeveBean.reyelarge = 0
            mBeautyLeveBean.skinsoft = 0
            mBeautyLeveBean.skinwhite = 0
            ProgressDialogHelper.showProgressWithTip(this@ProductRefineActivity, "正在去除美颜...")
            if(!AppConfig.isBeautyOnline()){
                initImage()
                return
            }else{
                mModel.makeBeauty(mSelectedSpecId, mKey, mBeautyLeveBean, mListClothes,0, mCustomParams,mHasRefine,isRefineStyle)
            }

        }
        // Non-zero progress always shows the selected thumb; progress 0 shows the plain thumb only
        // under the same name check.
        if (progress == 0) {
            if (mCheckedButtonName == "") {
                seekBar!!.thumb = noChoose
            }
        } else {
            seekBar!!.thumb = choose
        }
    }
    //endregion

    private fun showBackDialog() {
        // Builds a new dialog on every call; the cancel button finishes the activity and commit
        // only closes the dialog.
        LogUtils.logDebugWithTag("", "")
        mBackDialog = MessageDialog.newInstance(1)
        mBackDialog.let {
            if (it.isAdded || it.isVisible || it.isRemoving) {
            } else {
                mBackDialog.show(supportFragmentManager, "backDialog")
                mBackDialog.setClickListener(
                    object : MessageDialog.MessageDialogListener {
                        override fun cancel() {
                            finish()
                        }

                        override fun commit() {
                            mBackDialog.dismissDialog()
                        }
                    })
            }
        }

    }

    //是否选择底色初始化界面
    fun showNoBacgroundDialog() {
        // Shown when next is pressed without a background. An empty mSpecColorBean means no image
        // has loaded for the spec, so the user is told to make it again. commit replays a tap on
        // the edit button; cancel continues to the preview without a color.
        if (mNoBackgroundDialog.isAdded || mNoBackgroundDialog.isVisible || mNoBackgroundDialog.isRemoving) {

        } else {
            if(mSpecColorBean.isEmpty()){
                LogUtils.showMainThreadToast("您所选的尺寸未制作成功，请重新制作！")
                return
            }
            mNoBackgroundDialog.show(supportFragmentManager, "noSpecDialog")
            mNoBackgroundDialog.setClickListener(object : MessageDialog.MessageDialogListener {
                override fun commit() {
                    tv_edit_check.callOnClick()
                }

                override fun cancel() {
                    goPreviewSave()
                }

            })
        }
    }

    /**
     * 微信登录
     */
    private fun wechatLogin() {
        // Registers a fresh receiver before sending the request, so the answer, delivered later as
        // a local broadcast, finds exactly one receiver. The API object is created and registered
        // on first use only, and the request asks for the snsapi_userinfo scope.
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(wechatPayReceiver!!, IntentFilter("1"))
        val req: SendAuth.Req = SendAuth.Req()
        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(
                this,
                ""
            )
            mWX!!.registerApp(
                ""
            )
        }
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login_yicun"
        mWX!!.sendReq(req)
    }

    /**
     * qq登录
     */
    private fun qqLogin() {
        // Creates the QQ SDK instance on first use and starts login only when there is no valid
        // session; with a valid session this does nothing.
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


    /**
     * Handles the broadcast carrying the WeChat auth result: OK passes the code to
     * LoginViewModel.wechatLogin, cancel and denial show toasts, other codes are ignored. A
     * missing errCode defaults to -2, which the SDK defines as ERR_USER_CANCEL.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            val errCode = intent.getIntExtra("errCode", -2)
            LogUtils.logDebug("sfy::onReceive::code$code")
            LogUtils.logDebug("sfy::onReceive::errCode$errCode")
            when (errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    ProgressDialogHelper.showProgressWithTip(this@ProductRefineActivity, "")
                    //获取TOKEN
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = ""
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    LogUtils.showInfoToast("取消了微信授权")
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    LogUtils.showInfoToast("拒绝了微信授权")
                }
            }
        }

    }

    /**
     * Ends one-tap auth: cancels the coroutine scope so a pending phoneNumberLogin launch is
     * dropped, then hides the loading view and closes the page; a null helper skips the page
     * calls.
     */
    fun recycle(phoneNumberAuthHelper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null
        phoneNumberAuthHelper?.apply {
            hideLoginLoading()
            quitLoginPage()
        }
    }

    fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }

    /**
     * Picks the image keys for the print order: with clothes it sends result[1] then result[0], so
     * the bean needs two results; without clothes only result[0]. isRefine 1 takes them from the
     * processed bean, 0 from the unprocessed one. The reply arrives through printOrderData.
     */
    private fun save2pay(){
        ProgressDialogHelper.showProgressWithTip(this@ProductRefineActivity, "正在生成冲印订单...")
       if(mHasClothers){
           if(isRefine==1){
               mpreviewModel.createPrintOrder(mSpecId,mKey,listOf(mCutResponseBean.result[1].key,mCutResponseBean.result[0].key),mInputText, mCustomParams)
           }else{
               mpreviewModel.createPrintOrder(mSpecId,mKey,listOf(mCutNoRefineResponseBean.result[1].key,mCutNoRefineResponseBean.result[0].key),mInputText, mCustomParams)
           }
       }else{
           if(isRefine==1){
              mpreviewModel.createPrintOrder(mSpecId,mKey,listOf(mCutResponseBean.result[0].key),mInputText, mCustomParams)
           }else{
               mpreviewModel.createPrintOrder(mSpecId,mKey,listOf(mCutNoRefineResponseBean.result[0].key),mInputText, mCustomParams)
           }
       }
    }

    /**
     * Stores the user key and id in AppConfig and AppPrefs, gives the HTTP client the user key,
     * then loads user info, which ends in the userInfoResult observer. A null bind_user_info or
     * field throws at the !! assertions.
     */
    fun saveAndGetInfo(bindResult: LoginResultBean){
        AppConfig.setUserKey(bindResult.bind_user_info!!.user_key!!)
        AppConfig.setUserId(bindResult.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(bindResult.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(bindResult.bind_user_info!!.user_id!!)
        LogUtils.logInfo(""+AppConfig.getUserId())
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }

    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        ProgressDialogHelper.showProgressWithTip(this@ProductRefineActivity, "")
        aliPhoneNumberCheckedAgreement = false
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.Main)
        authHelper = PhoneNumberAuthHelper.getInstance(this@ProductRefineActivity, object : TokenResultListener {
            override fun onTokenSuccess(p0: String?) {
                p0?.also {
                    val jsonObject = JSONObject(p0)
                    when (jsonObject.optString("code")) {
                        "600000" -> {
                            // Code 600000 with a non-empty token logs in through phoneNumberLogin
                            // on the main scope; recycle can cancel that launch before it runs.
                            ProgressDialogHelper.dismiss()
                            val token: String = jsonObject.optString("token")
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
                            // Code 600024 asks the helper for the login token with 5000 as its
                            // timeout argument; the answer comes back to this same listener.
                            authHelper?.getLoginToken(this@ProductRefineActivity, 5000)
                        }
                        else -> {
                            // Any other code falls back to the full login screen.
                            ProgressDialogHelper.dismiss()
                            changeToNormalLogin()
                        }
                    }
                }
            }

            override fun onTokenFailed(p0: String?) {
                // A failure closes the progress dialog and, depending on the code, either quits
                // the page or falls back to normal login.
                ProgressDialogHelper.dismiss()
                p0?.let {
                    if (JSONObject(it).optString("code") == "") {
                        authHelper?.quitLoginPage()
                    } else {
                        changeToNormalLogin()
                    }
                }
            }
        })
        //移除授权页默认的自定义view
        authHelper?.removeAuthRegisterXmlConfig()
        // Earlier custom views are removed first, so repeated calls do not stack a second set of
        // the three views added below.
        authHelper?.removeAuthRegisterViewConfig()
        //添加自定义view
        AndroidUtils.getColor(this@ProductRefineActivity, R.color.colorPrimaryDark)
        authHelper?.addAuthRegistViewConfig(
            "other_login",
            AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthOtherLoginTypeView(this@ProductRefineActivity))
                .setRootViewId(0).build()
        );
        authHelper?.addAuthRegistViewConfig(
            "other_phone",
            AuthRegisterViewConfig.Builder()
                .setView(
                    aliPhoneNumberAuthChangePhoneView(this@ProductRefineActivity)
                ).setRootViewId(0)
                .build()
        );
        authHelper?.addAuthRegistViewConfig(
            "hint",
            AuthRegisterViewConfig.Builder()
                .setView(
                    aliPhoneNumberAuthHintPhoneView(this@ProductRefineActivity)
                ).setRootViewId(0)
                .build()
        );
        // 自定义授权页ui
        //设置授权页竖屏显示
        val screenOrientation =
            if (Build.VERSION.SDK_INT == 26) {
                // On API 26 the page follows the orientation of the activity behind it; other
                // levels use sensor portrait.
                ActivityInfo.SCREEN_ORIENTATION_BEHIND
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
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
                    AndroidUtils.getColor(this@ProductRefineActivity, R.color.white)!!
                )
                .setLightColor(true)
                .setWebViewStatusBarColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextSizeDp(17)
                .setWebNavTextColor(Color.BLACK)
                .setNavColor(
                    AndroidUtils.getColor(this@ProductRefineActivity, R.color.transparent)!!
                )
                .setNavText("")
                .setNavReturnImgDrawable(
                    AndroidUtils.getDrawable(
                        this@ProductRefineActivity,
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
                .setLogBtnWidth(-1)
                .setLogBtnOffsetY(225)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setAppPrivacyOne(
                    "",
                    if ("" != "" && "" != "sougou") "https://operating.example/agreement.html?key=privacy-a" else "https://operating.example/agreement.html?key=privacy-b"
                ).setAppPrivacyTwo(
                    "《用户协议》", if ("" != "" && "" != "sougou") "" else ""
                )
                .setPrivacyConectTexts(arrayOf("", ""))
                .setAppPrivacyColor(Color.parseColor(""), Color.parseColor(""))
                .setPrivacyTextSize(12)
                .setUncheckedImgDrawable(
                    AndroidUtils.getDrawable(
                        this@ProductRefineActivity,
                        R.mipmap.checkbox2
                    )
                )
                .setCheckedImgDrawable(
                    AndroidUtils.getDrawable(
                        this@ProductRefineActivity,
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
        // Tracks the agreement checkbox from the page's click events; the hint bubble hides while
        // the box is ticked, and a payload without isChecked is caught and ignored.
        authHelper?.setUIClickListener { code, context, jsonObj ->
            if (code == "") {
                try {
                    val jsonObject: JSONObject = JSONObject(jsonObj)
                    aliPhoneNumberCheckedAgreement = jsonObject.getBoolean("isChecked")
                    hintTextView?.visibility = if (aliPhoneNumberCheckedAgreement) View.GONE else View.VISIBLE
                } catch (e: Exception) {

                }
            }
        }
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        // Called last, after the listener, custom views and UI config are in place on the helper.
        authHelper?.checkEnvAvailable(2)
    }
}
