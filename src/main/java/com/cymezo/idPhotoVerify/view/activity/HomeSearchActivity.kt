/*
 * Runs a keyword search for photo specs in a window sized to 80% of the display height and pinned
 * to the bottom. Hot specs are listed until a search returns results. Picking a spec opens a
 * detail dialog that leads either to the camera screen or to the album. The album path checks the
 * image-read permission, picks a photo, compares its size with the selected spec, rotates it by
 * its EXIF angle, saves it to a file and uploads it. The upload result then drives the view
 * model's chain of observers, which ends by opening ProductRefineActivity with the cut result.
 * mModel is assigned in initUI and read in initEvent, so initUI has to run first.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.OnRecyclerItemClickListener
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.RefineStyleBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.SpecAdapter
import com.cymezo.idPhotoVerify.adapter.SpecListAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.idPhotoCarmera.IdPhotoCarmeraActivity
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog
import com.cymezo.idPhotoVerify.view.dialog.SpecDetailDialog
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.SearchViewModel
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_search_home.*
import java.io.File

/**
 * 首页添加的搜索
 */
class HomeSearchActivity : BaseActivity() {
    /**
     * Read from the launch intent extra "isRefine" with a default of 0. A value of 0 takes the
     * direct cut path after upload; any other value goes through refine style, then the no-refine
     * cut, then the refine cut. The value is also forwarded to the camera and result screens.
     */
    private var isRefine = 0
    private lateinit var mModel: SearchViewModel
    /**
     * Created on first access from the injector's factory and scoped to this activity; initUI
     * touches it before initEvent registers observers on the same instance.
     */
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }
    /**
     * The hot-spec observer refills this list in place, so the adapter built from it keeps the
     * same list reference.
     */
    private val mSpecHot = ArrayList<SpecInfo>()
    private val mAdapterHotSpecs by lazy {
        SpecAdapter(
            this@HomeSearchActivity,
            R.layout.item_new_select_specs,
            mSpecHot
        )
    }
    /**
     * Holds the last non-empty keyword passed to searchSpec, including one that turns out to be
     * only whitespace.
     */
    private var mKeyWord = ""
    //规格列表
    private val specList = ArrayList<SpecInfo>()
    /**
     * Built in initRv, which initEvent calls after the search observer is registered; that
     * observer dereferences it with !!.
     */
    private var mAdapter: SpecListAdapter? = null
    /**
     * Set from the first element of selectedSpecList, reset to 0 when that list is empty, and
     * overwritten by the dialog's onAlbum callback.
     */
    private var mSelectedSpecId = 0
    /**
     * When non-null, its pxSize sets the minimum photo size checked in the picker callback, and it
     * is forwarded as the "spec" extra.
     */
    private var mSelectedSpec: SpecsInfoBean? = null
    private var TEXT = ""
    /**
     * Width and height of the picked bitmap before rotation; both stay -1 until a photo is picked
     * and are forwarded as extras to the result screen.
     */
    private var mSrcWith: Int = -1
    private var mSrcHeight: Int = -1

    /**
     * Registers every LiveData observer with this activity as owner. The upload-to-result chain is
     * uploadData, then either a direct cut or refineStyleResult, then noRefineCutResult, then
     * cutResult, with each step issuing the next request.
     */
    override fun initEvent() {
        // A null result leaves the previous hot list untouched; a non-null list replaces it, even
        // when it is empty.
        mMainViewModel.hotSpecsData().observe(this, Observer {
            val hotList: List<SpecInfo>? = it.result
            if (hotList != null) {
                mSpecHot.clear()
                mSpecHot.addAll(hotList)
                mAdapterHotSpecs.notifyDataSetChanged()
            }
        })

        initSearchView()

        //查询规格结果返回
        mModel.searchResult().observe(this, Observer {
            LogUtils.logError("")
            ProgressDialogHelper.dismiss()
            sv_search.clearFocus()
            if (200 == it.code) {
                if (it.result == null) {
                    LogUtils.showMainThreadToast("")
                    return@Observer
                }
                specList.clear()
                specList.addAll(it.result!!)
                if (specList.size == 0) {
                    hot_list_view.visibility = View.GONE
                    result_layout.visibility = View.GONE
                    error_root.visibility = View.VISIBLE
                    LogUtils.logDebug("")
                } else {
                    showResultList()
                    //刷新并显示list
                    mAdapter!!.notifyDataSetChanged()
                }
            } else {
                // Any code other than 200 only toasts the error, leaving the views as they were.
                LogUtils.showMainThreadToast("${it.error}")
            }
        })
        LinearLayoutManager(this).orientation = RecyclerView.VERTICAL
        // The result list needs its layout manager before initRv attaches the adapter.
        spec_list_view.layoutManager = LinearLayoutManager(this)
        initRv()
        // A null value is ignored. Otherwise the spec is selected by its specId and the detail
        // dialog opens, unless one is already showing.
        mMainViewModel.selectedSpecData().observe(this, Observer {
            if (it == null) return@Observer
            mMainViewModel.selectSpec(it.specId)
            showDetailDialog(it, 1)
        })
        // Only a false value acts, and the GIF dialog is dismissed only while it is attached.
        mMainViewModel.loadingData().observe(this, Observer {
            if (!it) {
                mGifDialog?.run { if (isAdded) dismissGif() }
            }
        })
        // On 200 the no-refine cut is requested with the current refine flag and a trailing true.
        // Any other code closes the loading dialog.
        mMainViewModel.aigcTaskData().observe(this, Observer {
            if (it.code == 200) {
                mMainViewModel.requestCutNoRefine(mSelectedSpecId, isRefine, "", true)
            } else {
                mGifDialog?.run { if (isAdded) dismissGif() }
            }
        })
        // A successful upload records fileName in AppPrefs before branching. A refine flag of 0
        // starts cutting at once; any other value first requests the refine style for the uploaded
        // key. A failure closes the loading dialog and toasts.
        mMainViewModel.uploadData().observe(this, Observer {
            if (it) {
                AppPrefs().setFileName(fileName)
                if (isRefine == 0) {
                    mMainViewModel.startCutting()
                } else {
                    mMainViewModel.requestRefineStyle(mMainViewModel.uploadKey())
                }
            } else {
                if (!it) {
                    mGifDialog?.run {
                        if (isAdded) {
                            dismissGif()
                        }
                    }
                }
                LogUtils.showMainThreadToast("图片上传出错，请重试！")
            }
        })
        // Takes only the first template of deep_beauty_template_list into isRefineStyle, then
        // requests the no-refine cut with a refine flag of 0. There is no branch for other codes.
        mMainViewModel.refineStyleResult().observe(this, Observer {
            if (it.code == 200) {
                isRefineStyle = (it.deep_beauty_template_list[0] as RefineStyleBean).template
                mMainViewModel.requestCutNoRefine(mSelectedSpecId, 0, "")
            }
        })
        // Stores this result for the "noRefineData" extra, then requests the refine cut with the
        // stored template. This makes the no-refine result available before cutResult fires on the
        // refine path.
        mMainViewModel.noRefineCutResult().observe(this, Observer {
            if (it.code == 200) {
                mCutNoRefineResponseBean = it
                mMainViewModel.requestRefineCut(mSelectedSpecId, isRefine, isRefineStyle)
            }
        })
        // Always dismisses the GIF dialog first. On 200 it closes the spec dialog and opens
        // ProductRefineActivity for result with code 104. The refine flag 0 branch sends the photo
        // name; the other branch sends the no-refine result and the template instead. Failure
        // toasts and logs a HomeMakeFail event.
        mMainViewModel.cutResult().observe(this, Observer {
            mGifDialog?.dismissGif()
            if (it.code == 200) {
                if (isRefine == 0) {
                    mSpecDetailDialog?.dismiss()
                    val intent = Intent(this, ProductRefineActivity::class.java)
                    intent.putExtra("isRefine", isRefine)
                    intent.putExtra("data", it)
                    intent.putExtra("specId", mSelectedSpecId)
                    intent.putExtra("key", mMainViewModel.uploadKey())
                    intent.putExtra("", mMainViewModel.getPhotoName())
                    intent.putExtra("mSrcWith", mSrcWith)
                    intent.putExtra("mSrcHeight", mSrcHeight)
                    if (mSelectedSpec != null) {
                        intent.putExtra("spec", mSelectedSpec)
                    }
                    mHasTakePhoto = true
                    startActivityForResult(intent, 104)
                } else {
                    mSpecDetailDialog?.dismiss()
                    val intent = Intent(this, ProductRefineActivity::class.java)
                    intent.putExtra("isRefine", isRefine)
                    intent.putExtra("data", it)
                    // mCutNoRefineResponseBean is lateinit and is assigned only in the
                    // noRefineCutResult observer, so this branch depends on that observer having
                    // run.
                    intent.putExtra("noRefineData", mCutNoRefineResponseBean)
                    intent.putExtra("specId", mSelectedSpecId)
                    intent.putExtra("key", mMainViewModel.uploadKey())
                    intent.putExtra("mSrcWith", mSrcWith)
                    intent.putExtra("mSrcHeight", mSrcHeight)
                    intent.putExtra("deep_beauty_template", isRefineStyle)
                    if (mSelectedSpec != null) {
                        intent.putExtra("spec", mSelectedSpec)
                    }
                    mHasTakePhoto = true
                    startActivityForResult(intent, 104)
                }
            } else {
                LogUtils.showMainThreadToast("${it.error}")
                MobclickAgent.onEvent(this, CountClick.HomeMakeFail.key)
            }
        })
        // Only the first element is used. The cast to SpecsInfoBean fails if the list holds
        // another type.
        mMainViewModel.selectedSpecList().observe(this, Observer {
            LogUtils.logError("sfy::findSellectSpec::Observer")
            if (it.isEmpty()) {
                mSelectedSpec = null
                mSelectedSpecId = 0
            } else {
                mSelectedSpecId = (it[0] as SpecsInfoBean).specId

                mSelectedSpec = it[0] as SpecsInfoBean
            }
        })
    }

    /**
     * Applies the primary color to the navigation bar through ImmersionBar.
     */
    override fun initStatus() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.colorPrimary)
            .init()
    }

    /**
     * Pins the window to the bottom with no decor padding, full width, and 80% of the display
     * height truncated to an int. For example, a 2000 px display gives a height of 1600 px.
     */
    override fun initUI() {
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val defaultDisplay = windowManager.defaultDisplay
        val height = defaultDisplay.height * 0.8
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
        mModel = ViewModelProviders.of(this, InjectorUtil.getSearchViewModelFactory()).get(SearchViewModel::class.java)
        isRefine = intent.getIntExtra("isRefine", 0)

        //初始化规格HotList
        val layoutManager = LinearLayoutManager(this)
        hot_list_view.layoutManager = layoutManager
        // The request is sent before the adapter is attached; its data arrives later through the
        // hot-spec observer in initEvent.
        mMainViewModel.requestHotSpecs()
        hot_list_view.adapter = mAdapterHotSpecs
        // Builds a SpecsInfoBean from the clicked item's photo_params and opens the detail dialog.
        // ppi defaults to 300, and the pixel and millimetre sizes are truncated to ints, so
        // px_size [295.0, 413.0] becomes [295, 413]. A missing photo_params, mm_size or spec_name
        // throws because of the !! operators.
        mAdapterHotSpecs.setOnItemClickListener(object : OnItemClickListener<SpecInfo> {
            override fun onItemClick(view: View, position: Int, spec: SpecInfo) {
                mMainViewModel.selectSpec(spec.photo_params!!.spec_id)
                val specsInfoBean = SpecsInfoBean()
                specsInfoBean.groupName = ""
                specsInfoBean.fileSize = spec.photo_params?.file_size
                specsInfoBean.print = spec.photo_params?.is_print ?: false
                specsInfoBean.selected = false
                specsInfoBean.photo_format = spec.photo_params?.format
                specsInfoBean.ppi = spec.photo_params?.ppi ?: 300
                specsInfoBean.pxSize = listOf(spec.photo_params!!.px_size[0].toInt(), spec.photo_params!!.px_size[1].toInt())
                specsInfoBean.mmSize = listOf(spec.photo_params!!.mm_size!![0].toInt(), spec.photo_params!!.mm_size!![1].toInt())
                specsInfoBean.specName = spec.photo_params?.spec_name!!
                specsInfoBean.specId = spec.photo_params?.spec_id ?: 0
                specsInfoBean.groupUrl = spec.photo_params?.icon_url
                specsInfoBean.insurance = spec.photo_params?.is_insurance ?: false
                showDetailDialog(specsInfoBean, 0)
            }
        })
    }

    /**
     * A result-row click does not open the dialog itself; it only asks the view model to load the
     * spec by the row's spec_id. The row is looked up in specList by the adapter position.
     */
    private fun initRv() {
        mAdapter = SpecListAdapter(this, specList)
        spec_list_view.adapter = mAdapter
        mAdapter!!.setItemClickListener(object :
            com.cymezo.baselibrary.base.OnRecyclerItemClickListener {
            override fun OnRecyclerItemClick(view: View, position: Int) {
                if (isRefine == 1) AnalyticsTracker.trackEvent(
                    "",
                    specList[position].photo_params!!.spec_name
                ) else AnalyticsTracker.trackEvent(
                    "",
                    specList[position].photo_params!!.spec_name
                )
                MobclickAgent.onEvent(this@HomeSearchActivity, CountClick.SearchSpecInfoItem.key)
                mMainViewModel.loadSpecInfo(specList[position].photo_params!!.spec_id)
            }
        })
    }

    /**
     * 初始化搜索栏
     */
    private var densityTool: DisplayHelper? = null
    private lateinit var mSvText: SearchView.SearchAutoComplete
    /**
     * Styles the SearchView's internal text field and replaces its close icon. It hides the
     * magnifier icon and wires both query submission and the close button.
     */
    private fun initSearchView() {
        densityTool = DisplayHelper(this@HomeSearchActivity)
        mSvText =
            sv_search.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        val closeIcon = sv_search.findViewById<ImageView>(R.id.search_close_btn)
        closeIcon.setImageDrawable(null)
        closeIcon.setImageResource(R.mipmap.search_close_btn)
        mSvText.setTextColor(resources.getColor(R.color.white))
        mSvText.setHintTextColor(resources.getColor(R.color.search_hint_color))

        // The size comes from DisplayHelper.dp2px(5f) and is assigned through TextView.textSize.
        mSvText.textSize = densityTool!!.dp2px(5f).toFloat()
        val mMagni =
            sv_search.findViewById<ImageView>(R.id.search_mag_icon) as ImageView
        mMagni.setImageDrawable(null)
        mMagni.visibility = View.GONE
        //设置搜索栏实时变化
        sv_search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The query is assumed non-null. Returning false lets SearchView carry on with its
            // default submit handling after searchSpec runs.
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (isRefine == 1) {
                    AnalyticsTracker.trackEvent("", "")
                } else {
                    AnalyticsTracker.trackEvent("", "")
                }
                searchSpec(query!!)
                return false
            }

            // The tip is shown only while the query text is null or empty.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (!TextUtils.isEmpty(newText)) {
                    tv_search_tip.visibility = View.GONE
                } else {
                    tv_search_tip.visibility = View.VISIBLE
                }
                return false
            }
        })
        // Clearing the text also restores the initial layout: the hot list is visible, and the
        // result and error views are hidden.
        closeIcon.setOnClickListener {
            mSvText.setText("")
            mSvText.requestFocus()
            //点击后回到最初状态
            result_layout.visibility = View.GONE
            error_root.visibility = View.GONE
            hot_list_view.visibility = View.VISIBLE
        }
    }

    /**
     * Shows only the result layout; the adapter is notified separately by the caller.
     */
    private fun showResultList() {
        hot_list_view.visibility = View.GONE
        error_root.visibility = View.GONE
        result_layout.visibility = View.VISIBLE
    }

    /**
     * 搜索
     */
    fun searchSpec(keyWord: String) {
        if (keyWord.isEmpty()) {
            LogUtils.showInfoToast("")
        } else {
            mKeyWord = keyWord
            ProgressDialogHelper.showProgressWithLifecycle(this)
            //去除空格，判断剩下的字符串是否为空
            val keyWordText = keyWord.trim { it <= ' ' }.isEmpty()
            if (keyWordText) {
                ProgressDialogHelper.dismiss()
                LogUtils.showInfoToast("请输入有效内容")
            } else {
                mModel.search(keyWord)
            }
        }
    }

    override fun getView(): Int = R.layout.activity_search_home


    /**
     * Set each time showDetailDialog gets an instance; the cut-result observer and onDissmissClick
     * dismiss it.
     */
    private var mSpecDetailDialog: SpecDetailDialog? = null
    private var mGifDialog: GifDialog? = null
    /**
     * Stops a second spec dialog from opening. Only onDissmissClick resets it, so other ways of
     * closing the dialog leave it true.
     */
    private var mIsDialogShow = false

    /**
     * Does nothing if a dialog is marked shown or getInstance returns null. If the image-read
     * permission is already granted, BitmapUtils.openPhotoSettings runs before the dialog is
     * shown. That permission is READ_MEDIA_IMAGES above API 32 and READ_EXTERNAL_STORAGE
     * otherwise.
     */
    private fun showDetailDialog(specsInfoBean: SpecsInfoBean, flag: Int) {
        Log.d("123456specsInfoBean", specsInfoBean.toString())
        if (mIsDialogShow) {
            return
        }
        val specDetailDialog = SpecDetailDialog.getInstance(specsInfoBean.specId) ?: return
        mSpecDetailDialog = specDetailDialog
        if (ContextCompat.checkSelfPermission(
                this@HomeSearchActivity,
                (if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            BitmapUtils.openPhotoSettings(this@HomeSearchActivity)
        }

        // The dialog is shown only when it is not already attached. The listener is set after
        // show, and it captures specsInfoBean for the camera path.
        if (!specDetailDialog.isAdded && !specDetailDialog.isVisible && !specDetailDialog.isRemoving) {
            specDetailDialog.show(supportFragmentManager, "SpecDetailDialog")
            mIsDialogShow = true
            specDetailDialog.setOnChooseListerner(object : SpecDetailDialog.OnChooseListerner {
                // The dialog's specId replaces mSelectedSpecId before the album flow starts, and
                // the upload chain uses it later.
                override fun onAlbum(specId: Int) {
                    if (isRefine == 0) {
                        AnalyticsTracker.trackEvent("", "")
                    } else {
                        AnalyticsTracker.trackEvent("", "")
                    }
                    mSelectedSpecId = specId
                    albumEvent()
                }

                // Starts the camera screen with startActivity rather than for result, passing the
                // refine flag, specId and the bean.
                override fun onCarmera(specId: Int, mSpecName: String, mSpecID: String) {
                    if (isRefine == 0) {
                        AnalyticsTracker.trackEvent("", "")
                    } else {
                        AnalyticsTracker.trackEvent("", "")
                    }
                    val intent = Intent(this@HomeSearchActivity, IdPhotoCarmeraActivity::class.java)
                    intent.putExtra("isRefine", isRefine)
                    intent.putExtra("specId", specId)
                    intent.putExtra("specInfo", specsInfoBean)
                    startActivity(intent)
                }

                override fun onDissmissClick() {
                    mIsDialogShow = false
                    mSpecDetailDialog!!.dismiss()
                }
            })
        }
    }

    /**
     * With the image-read permission granted, the picker opens directly. Otherwise the base helper
     * requests it with code 1003: the first lambda opens the picker, the second does nothing and
     * the third shows the settings prompt. Nothing happens if permissionHelper is null.
     */
    private fun albumEvent() {
        if (ContextCompat.checkSelfPermission(
                this@HomeSearchActivity,
                (if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            boxingPick()
        } else {
            permissionHelper?.requestPermissions(1003,
                arrayOf(if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE),
                {
                    boxingPick()
                },
                {},
                {
                    showAlbumAskDialog()
                },
                "用户拍摄图片保存原图、及订单制作完成后保存证件照"
            )
        }
    }

    /**
     * 二次弹窗
     */
    private fun showAlbumDialog() {
        val dialog = PermissionCameraDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText("是否允许使用相册权限")
            dialog.setContentText("用户拍摄图片保存原图、及订单制作完成后保存$TEXT")
            dialog.setOnPermissionDialogListerner(object : PermissionCameraDialog.PermissionDialogListerner {
                override fun cancle() {
                    dialog.dismiss()
                    AppConfig.isShowAlbumTips = true
                }

                override fun goClick() {
                    dialog.dismiss()
                    ActivityCompat.requestPermissions(this@HomeSearchActivity, arrayOf(if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE), 2)
                }

            })
            dialog.show(supportFragmentManager, "permissionAlbum")
        }
    }

    /**
     * Cannot be cancelled by the user. "Go" opens this app's system settings page through
     * go2System.
     */
    private fun showAlbumAskDialog() {
        val dialog = PermissionAskDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText("是否允许使用相册权限")
            dialog.setContentText("用户使用相册原图制作${TEXT}。请前往\"设置\"自行打开权限。")
            dialog.setOnPermissionDialogListerner(object : PermissionAskDialog.PermissionDialogListerner {
                override fun cancle() {
                    dialog.dismiss()
                }

                override fun goClick() {
                    dialog.dismiss()
                    go2System()
                }
            })

            dialog.show(supportFragmentManager, "permissionAlbumAsk")
        }
    }

    /**
     * When AppConfig.isShowAlbumTips is true, the first branch shows the album dialog and clears
     * the flag. Otherwise the choice rests on shouldShowRequestPermissionRationale for
     * WRITE_EXTERNAL_STORAGE: false shows the settings prompt and true shows the album dialog.
     */
    private fun showPermissionAlbumFirstDialog() {
        if (AppConfig.isShowAlbumTips) {
            showAlbumDialog()
            AppConfig.isShowAlbumTips = false
        } else if (AppConfig.isShowAlbumTips && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showAlbumAskDialog()
            AppConfig.isShowAlbumTips = false
        } else if (AppConfig.isShowAlbumTips && ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showAlbumDialog()
            AppConfig.isShowAlbumTips = false
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showAlbumAskDialog()
        } else {
            showAlbumDialog()
        }
    }

    /**
     * Only request code 2 is handled. getOrNull treats an empty grantResults array, as from an
     * interrupted request, as a denial.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            2 -> {
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted. Open the album.
                    AnalyticsTracker.trackEvent("", "")
                    boxingPick()
                } else {
                    // Permission request was denied.
                    AnalyticsTracker.trackEvent("", "")
                }
            }
        }
    }

    /**
     * Opens the application details settings for this package in a new task.
     */
    fun go2System() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", packageName, null)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    private lateinit var mCutNoRefineResponseBean: CutResponseBean
    /**
     * The picked photos come back through mselectCallBack.
     */
    private fun boxingPick() {
        BitmapUtils.selectPhotos(this, mselectCallBack)
    }

    /**
     * A null bitmap from loadSelectedPhoto ends the flow. Otherwise the first photo's path and
     * size are used. If a spec is selected and the photo is smaller in either dimension than its
     * pxSize, the size tip is shown instead. For example, with pxSize [295, 413], a 300x400 photo
     * fails because 400 < 413.
     */
    private val mselectCallBack = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            val mBitmap = BitmapUtils.loadSelectedPhoto(photos) ?: return
            val mPath = photos!![0].path
            val imgFile = File(mPath)
            mSrcWith = mBitmap.width
            mSrcHeight = mBitmap.height
            Log.d("", "" + mSelectedSpec)
            if (mSelectedSpec != null) {
                val pxSize = mSelectedSpec!!.pxSize!!
                val iswidth = mBitmap.width < pxSize[0] || mBitmap.height < pxSize[1]
                if (iswidth) {
                    showSizeTipDialog(mBitmap, imgFile.absolutePath)
                    return
                }
            }
            detector(mBitmap, ImageFileUtils.readExifRotation(imgFile.absolutePath).toFloat())
        }

        override fun onCancel() {}
    }
    /**
     * A single MessageDialog is created lazily and reused for every size warning.
     */
    private val mSizeTipDialog by lazy {
        MessageDialog.newInstance(8)
    }

    /**
     * Confirming continues with the same bitmap and its EXIF rotation, and cancelling drops the
     * photo. The listener is replaced each time the dialog is shown.
     */
    private fun showSizeTipDialog(mBitmap: Bitmap, absolutePath: String) {
        if (!mSizeTipDialog.isAdded && !mSizeTipDialog.isVisible && !mSizeTipDialog.isRemoving) {
            mSizeTipDialog.show(supportFragmentManager, "mNoClothesDialog")
            mSizeTipDialog.setClickListener(object : MessageDialog.MessageDialogListener {
                override fun commit() {
                    detector(mBitmap, ImageFileUtils.readExifRotation(absolutePath).toFloat())
                }

                override fun cancel() {
                }

            })

        }
    }

    /**
     * Assigned in detector's onNext and read by getUploadAddress and the upload observer; being
     * lateinit, any read before the first save throws.
     */
    internal lateinit var fileName: String
    /**
     * Rotates the bitmap by the EXIF angle and delivers it on the main thread. With no
     * subscribeOn, the map step runs on the calling thread. The subscription is added to
     * mCompositeDisposable, so onStop drops a result that has not been delivered yet.
     */
    private fun detector(bitmap: Bitmap, rotation: Float) {
        Observable.just(bitmap)
            .map {
                LogUtils.logDebug("" + rotation)
                ImageFileUtils.rotateBitmap(bitmap, rotation)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Bitmap> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                // Saves the rotated bitmap, keeps the path in fileName and then starts the upload.
                override fun onNext(t: Bitmap) {
                    fileName =
                        BitmapUtils2.saveBitmapToFile(t)!!
                    getUploadAddress()
                }

                // Dismisses ProgressDialogHelper's dialog, not the GIF dialog, and toasts.
                override fun onError(e: Throwable) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("")
                }

            })
    }

    /**
     * Set to true each time the result screen is launched.
     */
    private var mHasTakePhoto = false
    /**
     * Holds the first refine template, which is passed to the refine cut and forwarded as
     * "deep_beauty_template".
     */
    private var isRefineStyle = ""
    /**
     * Returns early, without uploading, if GifDialog.instance is null or already visible, attached
     * or removing. The loading text is set only while TEXT has not been changed. The upload result
     * comes back through the uploadData observer.
     */
    private fun getUploadAddress() {
        mGifDialog = GifDialog.instance
        if (mGifDialog == null) return
        if (mGifDialog!!.isVisible) return
        if (mGifDialog!!.isAdded) return
        if (mGifDialog!!.isRemoving) return
        if (TEXT == "") {
            mGifDialog!!.setText("证件照制作中...")
        }
        mGifDialog!!.show(supportFragmentManager, "gifDialog")
        mMainViewModel.uploadImage(fileName)
    }

    /**
     * Cleared, not disposed, in onStop, so it keeps accepting subscriptions after the activity
     * restarts.
     */
    private var mCompositeDisposable = CompositeDisposable()

    /**
     * Any result other than RESULT_OK refreshes the view model; onResume refreshes again whenever
     * the activity returns to the foreground.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            mMainViewModel.refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        mMainViewModel.refreshData()
    }

    /**
     * onStateNotSaved marks the fragment state as not saved before super.onBackPressed runs its
     * fragment back handling.
     */
    override fun onBackPressed() {
        if (isRefine == 1) {
            AnalyticsTracker.trackEvent("", "")
        } else {
            AnalyticsTracker.trackEvent("", "")
        }
        onStateNotSaved()
        super.onBackPressed()
    }

    /**
     * Cancels pending rotation work when the activity stops.
     */
    override fun onStop() {
        super.onStop()
        mCompositeDisposable.clear()
    }
}
