/*
 * Drives the home screen for choosing a photo specification and turning a picked photo into a
 * finished result. A spec comes from the hot list, the category dialog or the custom-size dialog,
 * and is stored in mSelectedSpec and mSelectedSpecId before SpecDetailDialog opens. Choosing the
 * album runs albumEvent, the picker callback, the size check, detector and then getUploadAddress.
 * Results then flow through the view model observers (upload, then cutting, then cut result) until
 * ProductRefineActivity starts for request code 104. Because mSelectedSpecId, isRefine, fileName,
 * mSrcWith/mSrcHeight and mGifDialog are written in early steps and read by later observers, the
 * steps must run in this order. The screen also loads a promotion banner and a free-share dialog
 * whose share result is reported back through a local broadcast.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.baselibrary.base.BaseFragment
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BannerBeautyResult
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CustomSize
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.RefineStyleBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.model.SpecsInfo
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterBanner
import com.cymezo.idPhotoVerify.adapter.SpecAdapter
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.idPhotoCarmera.IdPhotoCarmeraActivity
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.DisplayUtil
import com.cymezo.idPhotoVerify.util.EventTracker
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.util.WxShareHelper
import com.cymezo.idPhotoVerify.view.activity.ChangeBgActivity
import com.cymezo.idPhotoVerify.view.activity.CommonSizeActivity
import com.cymezo.idPhotoVerify.view.activity.FreeShareActivity
import com.cymezo.idPhotoVerify.view.activity.ProductRefineActivity
import com.cymezo.idPhotoVerify.view.activity.CropActivity
import com.cymezo.idPhotoVerify.view.dialog.CustomSpecDialogNew
import com.cymezo.idPhotoVerify.view.dialog.ImageViewTipDialog
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.SpecDetailDialog
import com.cymezo.idPhotoVerify.view.dialog.SpecSearchDialog
import com.cymezo.idPhotoVerify.viewmodel.ActivityViewModel
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.SearchViewModel
import com.lxj.xpopup.XPopup
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.android.synthetic.main.fragment_home.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.java.KoinJavaComponent.inject

/**
 * Builds its layout from getViewId and wires the screen through the BaseFragment hooks initUI and
 * initEvent.
 */
class HomeFragment : BaseFragment() {
    /**
     * Assigned in initUI and read by initObserve and showCustomDialog, so it must be set before
     * either of them runs.
     */
    private lateinit var mModel: SearchViewModel
    /**
     * Created lazily on first access and scoped to this fragment, so every observer and request
     * below shares one instance.
     */
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(
            this,
            InjectorUtil.getMainViewModelFactory()
        )[MainViewModel::class.java]
    }
    /**
     * Holds the free-share promotion data, which supplies encryption_str, and sends the share
     * submission after a successful share.
     */
    private val mActivityModel: ActivityViewModel by lazy {
        ViewModelProviders.of(
            this,
            InjectorUtil.getActivityVMFactory()
        )[ActivityViewModel::class.java]
    }
    /**
     * Stays empty until refineStyleResult returns code 200; it is then sent as the
     * deep_beauty_template extra on the refine path.
     */
    private var isRefineStyle: String = ""

    /**
     * Both objects are resolved through Koin and shared with other screens; showCustomDialog
     * writes the user's custom parameters and colours into them.
     */
    private val bgColor: ColorBean by inject(ColorBean::class.java)
    private val customSize: CustomSize by inject(CustomSize::class.java)
    private var mCustomSpecDialog: CustomSpecDialogNew? = null
    private var mSpecCategoryDialog: SpecSearchDialog? = null
    private var mSpecDetailDialog: SpecDetailDialog? = null
    private var mGifDialog: GifDialog? = null

    /**
     * Set when the detail dialog is shown and cleared only in its onDissmissClick; while it is
     * true, showDetailDialog returns early.
     */
    private var mIsDialogShow = false // 避免多个弹框

    private var imageViewTipDialog: ImageViewTipDialog? = null

    /**
     * Fallback background colour list with two entries, each having equal start and end colours;
     * it is used only when bgColor.colors is null or empty.
     */
    private val mColors by lazy {
        val list = ArrayList<SpecColorBean>()
        SpecColorBean().apply {
            start_color = 16777215
            enc_color = 16777215
        }.also {
            list.add(it)
        }
        SpecColorBean().apply {
            start_color = 6908265
            enc_color = 6908265
        }.also {
            list.add(it)
        }
        return@lazy list
    }
    /**
     * Both stay -1 until a photo is picked; they then hold the decoded bitmap's size and are
     * passed on as the mSrcWith and mSrcHeight extras.
     */
    private var mSrcWith = -1
    private var mSrcHeight = -1
    /**
     * A single lazily created instance is reused, so showSizeTipDialog checks isAdded, isVisible
     * and isRemoving before showing it again.
     */
    private val mSizeTipDialog by lazy { MessageDialog.newInstance(8) }

    /**
     * Written by the selectedSpecData observer and by onAlbum, and read by both cut requests and
     * the result intent.
     */
    private var mSelectedSpecId = 0
    /**
     * Set to true each time ProductRefineActivity is launched from the cut result.
     */
    private var mHasTakePhoto = false
    private var isActivity = false
    /**
     * Replaced on every share tap; the previous receiver is unregistered first, so at most one of
     * these receivers is registered at a time.
     */
    private var wechatShareReceiver: WechatShareReceiver? = null
    /**
     * Filled by the free-share activity observer; showRed and the share action dereference it with
     * !!, so it must be set before they run.
     */
    internal var encryption_str: String? = null

    /**
     * Its pxSize gives the minimum pixel width and height that a picked photo is checked against.
     */
    private var mSelectedSpec: SpecsInfoBean? = null
    private var isfirst: Boolean = false

    /**
     * Collects the subscription that detector creates.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Compared against an empty string in getUploadAddress to pick the default progress text, and
     * inserted into the album permission message.
     */
    private var TEXT: String = ""

    //选择规格下面的热门
    private val mSpecHot = ArrayList<SpecInfo>()
    /**
     * Lazy because requireContext needs an attached fragment; the adapter holds mSpecHot itself,
     * so that list is refilled in place rather than replaced.
     */
    private val mAdapterHotSpecs by lazy {
        SpecAdapter(requireContext(), R.layout.item_new_select_specs, mSpecHot)
    }

    /**
     * Set only in detector's onNext; the isInitialized checks stop an upload or a prefs write
     * before any photo has been saved.
     */
    internal lateinit var fileName: String
    /**
     * 0 selects the no-refine cutting path and any other value selects the refine path; it is
     * copied from showDetailDialog's refine argument in onAlbum.
     */
    private var isRefine: Int = 0

    /**
     * Receives the picker result; cancelling does nothing, so the flow simply stops.
     */
    private val mselectCallBack = object : SelectCallback() {

        override fun onCancel() {

        }

        // If no bitmap can be loaded from the selection, the callback returns and no state
        // changes.
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            val bitmap = BitmapUtils.loadSelectedPhoto(photos) ?: return
            var path = photos!![0].path
            val file = File(path)
            mSrcWith = bitmap.width
            mSrcHeight = bitmap.height
            // The size check runs only when a spec is selected. Example: with pxSize [295, 413]
            // and a 300×400 photo, the width passes but 400 < 413, so the tip dialog opens and
            // processing waits for the user to confirm.
            mSelectedSpec?.let {
                val px = mSelectedSpec!!.pxSize!!
                if (!(bitmap.width >= px[0] && bitmap.height >= px[1])) {
                    //小于要求尺寸 提示是否继续
                    showSizeTipDialog(bitmap, file.absolutePath)
                    return
                }
            }
            // The EXIF rotation is read from the file so that detector saves the image upright.
            detector(bitmap, ImageFileUtils.readExifRotation(file.absolutePath))
        }
    }

    /**
     * Shows the free-share promotion dialog, built from two resources and encryption_str; it skips
     * when the activity is finishing or destroyed.
     */
    internal fun showRed() {
        activity?.apply {
            if (this.isFinishing) {
                return@apply
            }
            if (this.isDestroyed) {
                return@apply
            }
            val bitmapLogo = BitmapFactory.decodeResource(this@HomeFragment.resources, R.mipmap.icon_share_free)
            val bitmapLogoBg = BitmapFactory.decodeResource(this@HomeFragment.resources, R.mipmap.icon_share_free_btn)
            imageViewTipDialog = ImageViewTipDialog(
                requireContext(),
                bitmapLogo,
                bitmapLogoBg,
                encryption_str!!,
                ""
            )
            // Tapping the share action first registers a receiver for local broadcast action "2",
            // then starts the share, so the result broadcast reaches WechatShareReceiver.
            imageViewTipDialog?.action = {
                AnalyticsTracker.trackEvent("", "")
                EventTracker.trackEvent("023")

                //微信分享
                wechatShareReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
                wechatShareReceiver = WechatShareReceiver()
                LocalBroadcastManager.getInstance(requireContext())
                    .registerReceiver(wechatShareReceiver!!, IntentFilter("2"))
                WxShareHelper.shareImage(
                    requireContext(),
                    0,
                    "10S制作你的最美证件照",
                    "",
                    ImageFileUtils.bitmapToBytes(
                        BitmapFactory.decodeResource(
                            this@HomeFragment.resources,
                            R.mipmap.icon_wxzing
                        ), 0, 90
                    ),
                    encryption_str!!
                )
            }
            imageViewTipDialog?.cancelAction = {

            }
            // XPopup hosts the custom dialog against the current activity.
            XPopup.Builder(this)
                .asCustom(imageViewTipDialog)
                .show()
        }

    }


    /**
     * Uses READ_MEDIA_IMAGES above API 32 and READ_EXTERNAL_STORAGE otherwise. If the permission
     * is already granted, the picker opens directly.
     */
    private fun albumEvent() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            boxingPick()
        } else {
            // The permission request goes through BaseActivity's permissionHelper with code 1003;
            // if the host is not a BaseActivity, nothing happens. The first callback opens the
            // picker and the third shows the album explanation dialog.
            if (activity is BaseActivity) {
                (activity as BaseActivity).permissionHelper?.requestPermissions(
                    1003,
                    arrayOf(if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE),
                    {
                        boxingPick()
                    },
                    {
                    },
                    {
                        showAlbumAskDialog()
                    },
                    "用户拍摄图片保存原图、及订单制作完成后保存证件照"
                )
            }
        }
    }

    /**
     * The picked photos are delivered to mselectCallBack.
     */
    private fun boxingPick() {
        BitmapUtils.selectPhotos(requireActivity(), mselectCallBack)
    }

    /**
     * Rotates the bitmap by the EXIF angle inside map; no subscribeOn is set, so the rotation runs
     * on the calling thread. Delivery is then moved to the main thread.
     */
    private fun detector(bitmap: Bitmap, orientation: Int) {
        Observable.just(bitmap)
            .map {
                val bitmap2 = ImageFileUtils.rotateBitmap(bitmap, orientation.toFloat())
                bitmap2

            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                // Saves the rotated bitmap, keeps its path in fileName for the upload and the
                // uploadData observer, and then starts the upload.
                override fun onNext(bitmapNew: Bitmap) {
                    fileName = BitmapUtils2.saveBitmapToFile(bitmapNew)!!
                    getUploadAddress()
                }

                // On failure the progress dialog is closed, so the screen is not left in a loading
                // state.
                override fun onError(e: Throwable) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("")
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * Sets the banner height to (screen width − 32dp) × 160/686. Example: a 1080px screen at
     * density 3 gives 1080 − 96 = 984, and 984 × 160 / 686 ≈ 229.5, which toInt turns into 229px.
     */
    private fun getAdsBanner() {
        view?.findViewById<Banner<BannerBeautyResult, AdapterBanner>>(R.id.banner)!!.layoutParams.also { layoutParams ->
            val screenWidth = DisplayUtil.getScreenWidth(requireContext())
            layoutParams.height = ((screenWidth - DisplayUtil.dpToPx(requireContext(), 32)) * (160.0 / 686)).toInt()
            view?.findViewById<Banner<BannerBeautyResult, AdapterBanner>>(R.id.banner)!!.layoutParams = layoutParams
        }

        val originList = ArrayList<BannerBeautyResult>()
        val bannerAdapter = AdapterBanner(requireContext(), originList)
        // Each non-null result is appended to originList, which the adapter shares; the banner
        // then gets the adapter, auto-loop, lifecycle observer and indicator set again.
        mMainViewModel.adsBanner().observe(this) {
            it?.let {
                originList.add(it)
                view?.findViewById<Banner<BannerBeautyResult, AdapterBanner>>(R.id.banner)!!.setAdapter(bannerAdapter)
                view?.findViewById<Banner<BannerBeautyResult, AdapterBanner>>(R.id.banner)!!.isAutoLoop(true)
                view?.findViewById<Banner<BannerBeautyResult, AdapterBanner>>(R.id.banner)!!.addBannerLifecycleObserver(this)
                view?.findViewById<Banner<BannerBeautyResult, AdapterBanner>>(R.id.banner)!!.setIndicator(CircleIndicator(requireContext()))
            }
        }

        // Fixed request headers sent with the promotion request.
        val headers = HashMap<String, String>()
        headers["Platform"] = "ANDROID"
        headers["Channel"] = ""
        headers["App-Version"] = "3.2.24"
        headers["Environment"] = "produce"
        mMainViewModel.requestAdsBanner("https://promo-api.example/public/promotion/zhineng/android/xiaomi/params", headers)

    }

    /**
     * Takes the shared GifDialog instance and does nothing if it is null.
     */
    private fun getUploadAddress() {
        mGifDialog = GifDialog.instance
        if (mGifDialog == null) {
            return
        }
        // The dialog is shown and the upload starts only when the dialog is not visible, added or
        // being removed, so a second call while one is loading starts no second upload.
        if (!mGifDialog!!.isVisible && !mGifDialog!!.isAdded && !mGifDialog!!.isRemoving) {
            if (TEXT == "") {
                mGifDialog!!.setText("证件照制作中...")
            }
            mGifDialog!!.show(childFragmentManager, "gifDialog")
            if (this::fileName.isInitialized) {
                // The upload result arrives in the uploadData observer in initObserve.
                mMainViewModel.uploadImage(fileName)
            }
        }
    }

    // 打开本应用的系统设置页
    internal fun go2System() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // The "package" URI scheme with this app's package name makes the settings page open on
        // this app's details.
        intent.data = Uri.fromParts("package", requireContext().packageName, null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }


    /**
     * Wires the entry points of the home screen. showCategoryDialog(0) opens the common list and
     * showCategoryDialog(1) opens the refine list. floatBtn and txtMore use plain click listeners
     * instead of setOnNoMultiClick.
     */
    override fun initEvent() {
        ll_KB.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                startActivity(Intent(requireContext(), CommonSizeActivity::class.java))
            }
        }
        ll_crop_tab.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                startActivity(Intent(requireContext(), CropActivity::class.java))
            }
        }
        tv_bottom.setOnNoMultiClick {
            setAction {
                showCategoryDialog(0)
            }
        }
        ll_custom.setOnNoMultiClick {
            setAction {
                showCustomDialog()
            }
        }
        ll_custom_tab.setOnNoMultiClick {
            setAction {
                showCustomDialog()
            }
        }
        ll_common.setOnNoMultiClick {
            setAction {
                showCategoryDialog(0)
            }
        }
        ll_refine.setOnNoMultiClick {
            setAction {
                showCategoryDialog(1)
            }
        }

        ll_change.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                startActivity(Intent(requireContext(), ChangeBgActivity::class.java))
            }
        }
        floatBtn.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")

            val intent = Intent(requireContext(), FreeShareActivity::class.java)
            startActivity(intent)
        }

        txtMore.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            //主界面 热门全部
            showCategoryDialog(0)
        }

        // The red-packet tap is handled by RedClickListener, which receives this fragment.
        img_red.setOnNoMultiClick { setAction(RedClickListener(this@HomeFragment)) }

    }

    /**
     * mModel is assigned before initObserve, because initObserve observes mModel.customSpecResult.
     */
    override fun initUI(view: View) {
        AnalyticsTracker.trackPageEvent("")
        EventTracker.trackEvent("002")
        mModel = ViewModelProviders.of(this, InjectorUtil.getSearchViewModelFactory())[SearchViewModel::class.java]

        initObserve()
        initTitle()
        getAdsBanner()
        mActivityModel.requestActivityFree()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun getViewId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Handles the share result broadcast and unregisters itself on the first one, so each
     * registration fires at most once.
     */
    private inner class WechatShareReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing errCode reads as -2, which takes the same path as any other non-zero code:
            // nothing is submitted.
            val code = intent.getIntExtra("errCode", -2)
            LogUtils.logError("sfy::onReceive::errCode$code")
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            if (code == 0) {
                if (!encryption_str.isNullOrEmpty()) {

                    // Only a share with code 0 and a non-empty encryption_str is submitted, as a
                    // JSON body {"encryption_str": value} with a UTF-8 JSON media type.
                    val params = JsonObject()
                    params.addProperty("encryption_str", encryption_str)
                    val requestBody =
                        params.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                    isActivity = true
                    mActivityModel.submitShare(requestBody)
                }
            }
        }

    }

    /**
     * Every observer except hotSpecsData uses the fragment as lifecycle owner; hotSpecsData uses
     * viewLifecycleOwner.
     */
    private fun initObserve() {
        // the share activity's key, which the red packet's share sends back (share_success)
        mActivityModel.getActivityFreeData().observe(this) { encryption_str = it.data?.encryption_str }

        // A successful custom search dismisses the dialog opened by showCustomDialog, which must
        // therefore have been created, and then loads the spec info with -4.
        mModel.customSpecResult().observe(this) {
            if (it) {
                mCustomSpecDialog!!.dismiss()
                mMainViewModel.loadSpecInfo(-4)
            }
        }
        // Null values are ignored; otherwise the spec is selected and stored, and the detail
        // dialog opens with from 1 and refine 0.
        mMainViewModel.selectedSpecData().observe(this) {
            if (null == it) return@observe
            mMainViewModel.selectSpec(it.specId)
            mSelectedSpecId = it.specId
            mSelectedSpec = it
            showDetailDialog(it, 1, 0)
        }

        // When loading ends, the progress gif is hidden, but only if it is attached.
        mMainViewModel.loadingData().observe(this) {
            if (!it) {
                if (mGifDialog != null && mGifDialog!!.isAdded) {
                    mGifDialog!!.dismissGif()
                }
            }
        }

        // Code 200 continues to the cut that matches isRefine; any other code only hides the
        // progress gif.
        mMainViewModel.aigcTaskData().observe(this) {
            if (it.code == 200) {
                if (isRefine == 0) {
                    mMainViewModel.requestCutNoRefine(mSelectedSpecId, 0, "", true)
                } else {
                    mMainViewModel.requestRefineCut(mSelectedSpecId, 0, "")
                }
            } else {
                if (mGifDialog != null && mGifDialog!!.isAdded) {
                    mGifDialog!!.dismissGif()
                }

            }
        }

        // A successful upload stores fileName in AppPrefs and starts cutting; a failed upload
        // hides the gif and shows an error toast.
        mMainViewModel.uploadData().observe(this) {
            if (it) {
                if (this::fileName.isInitialized) {
                    AppPrefs().setFileName(fileName)
                    if (isRefine == 0) {
                        mMainViewModel.startCutting()
                    } else {
                        mMainViewModel.startCutting()
                    }
                }

            } else {
                if (mGifDialog != null && mGifDialog!!.isAdded) {
                    mGifDialog!!.dismissGif()
                }
                LogUtils.showMainThreadToast("图片上传出错，请重试！")
            }
        }

        // Takes the template of the first style entry, then requests the refine cut.
        mMainViewModel.refineStyleResult().observe(this) {
            if (it.code == 200) {
                isRefineStyle = (it.deep_beauty_template_list[0] as RefineStyleBean).template
                mMainViewModel.requestRefineCut(mSelectedSpecId, 0, "")
            }
        }
        // Keeps the no-refine result so the refine branch of cutResult can send it as
        // noRefineData, then requests the no-refine cut.
        mMainViewModel.noRefineCutResult().observe(this) {
            if (it.code == 200) {
                mCutNoRefineResponseBean = it
                mMainViewModel.requestCutNoRefine(mSelectedSpecId, 0, "", true)
            }
        }
        // The gif is hidden whatever the outcome. On code 200, both spec dialogs close and
        // ProductRefineActivity starts for request code 104 with the spec, the upload key, the
        // photo name and the source size.
        mMainViewModel.cutResult().observe(this) {
            if (mGifDialog != null) {
                mGifDialog!!.dismissGif()
            }

            if (it.code == 200) {
                if (isRefine == 0) {
                    mSpecDetailDialog?.dismiss()
                    mSpecCategoryDialog?.dismiss()
                    val intent = Intent(requireContext(), ProductRefineActivity::class.java)

                    intent.putExtra("isRefine", isRefine)
                    intent.putExtra("data", it)
                    intent.putExtra("specId", mSelectedSpecId)
                    intent.putExtra("key", mMainViewModel.uploadKey())
                    intent.putExtra("", mMainViewModel.getPhotoName())
                    intent.putExtra("mSrcWith", mSrcWith)
                    intent.putExtra("mSrcHeight", mSrcHeight)
                    //把选中的规格信息带过去
                    mSelectedSpec?.let {
                        intent.putExtra("spec", it)
                    }
                    mHasTakePhoto = true
                    startActivityForResult(intent, 104)
                } else {
                    mSpecDetailDialog?.dismiss()
                    mSpecCategoryDialog?.dismiss()
                    val intent = Intent(requireContext(), ProductRefineActivity::class.java)
                    intent.putExtra("isRefine", isRefine)
                    intent.putExtra("data", it)
                    intent.putExtra("noRefineData", mCutNoRefineResponseBean)
                    intent.putExtra("specId", mSelectedSpecId)
                    intent.putExtra("key", mMainViewModel.uploadKey())
                    intent.putExtra("", mMainViewModel.getPhotoName())
                    intent.putExtra("mSrcWith", mSrcWith)
                    intent.putExtra("mSrcHeight", mSrcHeight)
                    intent.putExtra("deep_beauty_template", isRefineStyle)
                    //把选中的规格信息带过去
                    mSelectedSpec?.let {
                        intent.putExtra("spec", it)
                    }
                    mHasTakePhoto = true
                    startActivityForResult(intent, 104)
                }

            } else {
                // On failure, the error text is shown in a toast and the failure event is
                // recorded.
                LogUtils.showMainThreadToast("" + it.error)
                MobclickAgent.onEvent(requireContext(), CountClick.HomeMakeFail.key)
            }
        }

        // The hot list is refilled in place and the adapter is notified. The progress dialog is
        // dismissed even when the result is null.
        mMainViewModel.hotSpecsData().observe(viewLifecycleOwner) {
            if (it.result != null) {
                mSpecHot.clear()
                mSpecHot.addAll(it.result!!)
                mAdapterHotSpecs.notifyDataSetChanged()
            }
            ProgressDialogHelper.dismiss()
        }
        mMainViewModel.noticeData().observe(this) {
        }
    }

    /**
     * Requests the hot specs and prices, then attaches the adapter to listHot with a vertical
     * LinearLayoutManager.
     */
    private fun initTitle() {
        mMainViewModel.requestHotSpecs()
        mMainViewModel.requestPrices()
        view?.findViewById<RecyclerView>(R.id.listHot)!!.adapter = mAdapterHotSpecs
        view?.findViewById<RecyclerView>(R.id.listHot)!!.layoutManager = LinearLayoutManager(activity)
        mAdapterHotSpecs.setOnItemClickListener(object : OnItemClickListener<SpecInfo> {
            // Converts the clicked item's photo_params into a SpecsInfoBean. The first two px and
            // mm entries go through toInt, so entries 295 and 413 become pxSize [295, 413], which
            // mselectCallBack later checks.
            override fun onItemClick(view: View, position: Int, spec: SpecInfo) {
                mMainViewModel.selectSpec(spec.photo_params!!.spec_id)
                SpecsInfoBean().apply {
                    groupName = ""
                    fileSize = spec.photo_params?.file_size
                    print = spec.photo_params?.is_print ?: false
                    selected = false
                    photo_format = spec.photo_params?.format
                    // ppi falls back to 300, and print and insurance fall back to false when
                    // missing.
                    ppi = spec.photo_params?.ppi ?: 300
                    pxSize = mutableListOf<Int>(spec.photo_params!!.px_size[0].toInt(), spec.photo_params!!.px_size[1].toInt())
                    mmSize = mutableListOf<Int>(
                        spec.photo_params!!.mm_size!![0].toInt(),
                        spec.photo_params!!.mm_size!![1].toInt()
                    )
                    specName = spec.photo_params?.spec_name!!
                    specId = spec.photo_params?.spec_id ?: 0
                    groupUrl = spec.photo_params?.icon_url
                    insurance = spec.photo_params?.is_insurance ?: false
                    var argColors = mutableListOf<SpecsInfo.ResultBean.SpecsInfoBean.BackgroundColorBean>()
                    // Each background colour is copied with null start and end colours mapped to
                    // 0. The list is then stored as a JSON string in backColor.
                    spec.photo_params?.background_color!!.forEach { color ->
                        SpecsInfo.ResultBean.SpecsInfoBean.BackgroundColorBean().apply {
                            color_name = color.color_name
                            enc_color = color.enc_color ?: 0
                            start_color = color.start_color ?: 0
                            argColors.add(this)
                        }
                    }
                    backColor = Gson().toJson(argColors)
                    AnalyticsTracker.trackEvent("", specName)

                    // The converted bean becomes the selected spec and opens the detail dialog
                    // with from 0 and refine 0.
                    mSelectedSpec = this
                    showDetailDialog(this, 0, 0)
                }
            }
        })
    }


    /**
     * Closes both spec dialogs from outside this class; a null dialog is skipped.
     */
    fun closeDisdialog() {
        mSpecDetailDialog?.dismiss()
        mSpecCategoryDialog?.dismiss()
    }


    /**
     * Set only by the noRefineCutResult observer.
     */
    private lateinit var mCutNoRefineResponseBean: CutResponseBean

    /**
     * Asks whether to continue with an undersized photo. The dialog is not shown again while
     * already added, visible or being removed.
     */
    private fun showSizeTipDialog(bitmap: Bitmap, absolutePath: String) {
        activity?.apply {
            if (this.isFinishing) {
                return@apply
            }
            if (this.isDestroyed) {
                return@apply
            }

            if (mSizeTipDialog.isAdded || mSizeTipDialog.isVisible || mSizeTipDialog.isRemoving) {
                return@apply
            }
            mSizeTipDialog.show(childFragmentManager, "mNoClothesDialog")
            mSizeTipDialog.setClickListener(object : MessageDialog.MessageDialogListener {
                // Confirming runs detector on the same bitmap, re-reading the rotation from its
                // path; cancelling drops the photo.
                override fun commit() {
                    detector(bitmap, ImageFileUtils.readExifRotation(absolutePath))
                }

                override fun cancel() {

                }

            })

        }
    }

    /**
     * refine is 0 or 1 from the callers and is passed through to showDetailDialog, where onAlbum
     * later copies it into isRefine.
     */
    fun showCategoryDialog(refine: Int) {
        activity?.apply {
            if (this.isFinishing) {
                return@apply
            }
            if (this.isDestroyed) {
                return@apply
            }
            mSpecCategoryDialog = SpecSearchDialog.getInstance(refine)
            // A null instance returns from the whole function, not just from the apply block.
            mSpecCategoryDialog ?: return
            if (mSpecCategoryDialog!!.isAdded || mSpecCategoryDialog!!.isVisible || mSpecCategoryDialog!!.isRemoving) {
                return@apply
            }
            mSpecCategoryDialog?.show(childFragmentManager, "SpecSearchDialog")

            mSpecCategoryDialog?.setOnChooseListerner(object : SpecSearchDialog.OnChooseListerner {
                override fun onDissmissClick() {
                }

                // Choosing a spec selects it in the view model, stores it and opens its detail
                // dialog.
                override fun onspec(specId: SpecsInfoBean) {
                    mMainViewModel.selectSpec(specId.specId)
                    mSelectedSpec = specId
                    showDetailDialog(specId, 0, refine)
                }
            })

        }
    }


    /**
     * Resets the custom-spec state before creating a new dialog, so an earlier search result does
     * not carry over.
     */
    internal fun showCustomDialog() {
        activity?.apply {
            if (this.isFinishing) {
                return@apply
            }
            if (this.isDestroyed) {
                return@apply
            }
            mModel.resetCustomSpec()
            mCustomSpecDialog = CustomSpecDialogNew.instance()
            mCustomSpecDialog!!.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)

            mCustomSpecDialog!!.setClickListener(object : CustomSpecDialogNew.CustomSpecDialogListener {
                // Stores the parameters in the shared customSize. If bgColor has no colours, it
                // gets mColors first, so the search always carries a colour list; the result
                // arrives in the customSpecResult observer.
                override fun ok(customParams: CustomParams) {
                    AnalyticsTracker
                        .trackEvent("", "")
                    customSize.customParams = customParams
                    if (bgColor.colors.isNullOrEmpty()) {
                        bgColor.colors = mColors
                    }
                    customParams.background_color = bgColor.colors
                    MobclickAgent.onEvent(requireContext(), CountClick.SearchSpecInfoItem.key)
                    mModel.searchCustomSpec(customParams)
                }
            })
            mCustomSpecDialog!!.show(childFragmentManager, "mCustomSpecDialog")

        }


    }

    /**
     * Measures the view after a post so that its width is known. An exact width with an
     * unspecified height yields its natural height, and the pager's layoutParams are reassigned
     * only when that height differs.
     */
    private fun updatePagerHeightForChild(view: View?, pager: ViewPager2) {
        if (view != null) {
            view.post {
                val wMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
                val hMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                view.measure(wMeasureSpec, hMeasureSpec)
                LogUtils.logInfo("${pager.layoutParams.height}:${view.measuredHeight}")
                if (pager.layoutParams.height != view.measuredHeight) {
                    pager.layoutParams = (pager.layoutParams)
                        .also { lp ->
                            lp.height = view.measuredHeight
                        }
                }

            }

        }
    }

    /**
     * Skips when the activity is finishing or destroyed or when a detail dialog is already flagged
     * as shown; a null instance from getInstance also ends the call.
     */
    private fun showDetailDialog(specsInfoBean: SpecsInfoBean, from: Int, refine: Int) {
        activity?.apply {
            if (this.isFinishing) {
                return@apply
            }
            if (this.isDestroyed) {
                return@apply
            }
            if (mIsDialogShow) {
                return
            }
            mSpecDetailDialog = SpecDetailDialog.getInstance(specsInfoBean.specId)

            if (mSpecDetailDialog == null) {
                return@apply
            }
            // If read access is already granted, BitmapUtils.openPhotoSettings runs before the
            // dialog is shown.
            if (ContextCompat.checkSelfPermission(
                    requireContext(), if (Build.VERSION.SDK_INT > 32)
                        Manifest.permission.READ_MEDIA_IMAGES
                    else
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                BitmapUtils.openPhotoSettings(requireActivity())
            }
            if (mSpecDetailDialog!!.isAdded || mSpecDetailDialog!!.isVisible || mSpecDetailDialog!!.isRemoving) {
                return@apply
            }
            // The dialog is shown only while the child fragment manager is not destroyed, but the
            // shown flag is set either way.
            if (!childFragmentManager.isDestroyed) {
                mSpecDetailDialog?.show(childFragmentManager, "SpecDetailDialog")
            }
            mIsDialogShow = true
            mSpecDetailDialog?.setOnChooseListerner(object : SpecDetailDialog.OnChooseListerner {
                // Choosing the album records the spec id and the refine mode for the later cut
                // requests, then goes through the permission check in albumEvent.
                override fun onAlbum(specID: Int) {
                    AnalyticsTracker.trackEvent(
                        "",
                        ""
                    )
                    mSelectedSpecId = specID
                    this@HomeFragment.isRefine = refine
                    albumEvent()

                }

                // Choosing the camera skips this fragment's upload flow: the refine mode, the spec
                // id and the full spec bean go to IdPhotoCarmeraActivity.
                override fun onCarmera(specID: Int, spec: String, spec_type: String) {
                    AnalyticsTracker.trackEvent("", "")
                    val intent = Intent(requireContext(), IdPhotoCarmeraActivity::class.java)
                    intent.putExtra("isRefine", refine)
                    intent.putExtra("specId", specID)
                    //把选中的规格信息带过去
                    intent.putExtra("specInfo", specsInfoBean)
                    this@HomeFragment.startActivity(intent)
                }

                // Clearing the flag here is what allows showDetailDialog to open a dialog again.
                override fun onDissmissClick() {
                    mIsDialogShow = false
                    mSpecDetailDialog!!.dismiss()
                }
            })


        }

    }

    /**
     * Builds a non-cancelable dialog explaining the album permission; its buttons are handled by
     * AlbumAskDialogListener, which receives the dialog and this fragment.
     */
    private fun showAlbumAskDialog() {
        activity?.apply {
            if (this.isFinishing) {
                return@apply
            }
            if (this.isDestroyed) {
                return@apply
            }
            PermissionAskDialog().apply {
                if (isAdded || isVisible || isRemoving) return
                setCancelable(false)
                setPermissionText("是否允许使用相册权限")
                setContentText("用户使用相册原图制作${TEXT}。请前往\"设置\"自行打开权限。")
                setOnPermissionDialogListerner(AlbumAskDialogListener(this, this@HomeFragment))
            }.show(childFragmentManager, "permissionAlbumAsk")
        }

    }


}
