/*
 * Runs a screen where the user searches ID photo specifications, opens one, and supplies an album
 * photo. The photo is rotated, saved, uploaded and cut, and the result opens in
 * ProductRefineActivity. SearchViewModel feeds hot words, the saved history list and search
 * results through LiveData observers registered in onCreate. MainViewModel carries the
 * spec-detail, upload, cut and loading streams. A tapped result or a custom size asks
 * MainViewModel for spec info, and its selectedSpecData answer opens SpecDetailDialog. The album
 * choice then runs the permission check, picker, size check, detector and getUploadAddress in that
 * order, and the uploadData and cutResult observers finish the chain.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnRecyclerItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CustomSize
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.SpecListAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.idPhotoCarmera.IdPhotoCarmeraActivity
import com.cymezo.idPhotoVerify.idPhotoCarmera.SizeTipDialogFactory
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.FlowTagLayout
import com.cymezo.idPhotoVerify.view.OnTagClickListener
import com.cymezo.idPhotoVerify.view.SearchEditText
import com.cymezo.idPhotoVerify.view.dialog.CustomDialog
import com.cymezo.idPhotoVerify.view.dialog.CustomSpecDialogNew
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog
import com.cymezo.idPhotoVerify.view.dialog.SpecDetailDialog
import com.cymezo.idPhotoVerify.view.dialog.TipDialog
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.SearchViewModel
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File

import org.koin.java.KoinJavaComponent

class SearchActivity : BaseActivity(), OnTagClickListener,
    SearchEditText.OnForkClickListener, SearchEditText.OnTextChangeListener,
    LifecycleObserver {

    /**
     * Applies the screen's custom theme after the base class has set its window style.
     */
    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }


    /**
     * Created in initSv and used there to turn dp values into pixels for the search field.
     */
    private var densityTool: DisplayHelper? = null

    /**
     * Id of the spec the photo is made for; 0 when selectedSpecList is empty, and overwritten by
     * onAlbum with the dialog's id.
     */
    private var mSelectedSpecId = 0
    private var mSelectedSpec: SpecsInfoBean? = null

    /**
     * Inner text field of the SearchView, assigned in initSv; onItemClick and the close button use
     * it, so initSv must run before either fires.
     */
    private lateinit var mSvText: SearchView.SearchAutoComplete

    /**
     * The same list instance is handed to SpecListAdapter, so results are written with
     * clear/addAll plus notifyDataSetChanged. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private var specList = mutableListOf<SpecInfo>()

    /**
     * Search history, newest first. Replaced by the cacheWords observer and written back through
     * mModel.saveCacheWords after every change.
     */
    var cacheLists = mutableListOf<String>()

    private var mAdapter: SpecListAdapter? = null

    lateinit var mModel: SearchViewModel

    /**
     * Keyword of the latest submitted search; the searchResult observer moves it into the history
     * when the answer arrives.
     */
    private var mKeyWord = ""

    private lateinit var tipDialog: TipDialog

    /**
     * True from the moment SpecDetailDialog is shown until its dismiss callback fires; while true,
     * showDetailDialog returns without opening another dialog.
     */
    private var mIsDialogShow = false
    private var mHasTakePhoto = false
    /**
     * Flipped by the ON_START/ON_STOP lifecycle callbacks, so the detail dialog is only opened
     * while the activity is started.
     */
    private var isActivityActive = false
    private var mSpecDetailDialog: SpecDetailDialog? = null
    private var mCustomSpecDialog: CustomSpecDialogNew? = null
    private var mGifDialog: GifDialog? = null


    /**
     * Path of the rotated photo written in detector. It is read by getUploadAddress and by the
     * uploadData observer, and reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var fileName: String

    private val mSizeTipDialog by lazy(SizeTipDialogFactory.INSTANCE)
    private var TEXT = ""

    /**
     * Pixel size of the picked photo, -1 until a photo has been chosen; forwarded to
     * ProductRefineActivity with the cut result.
     */
    private var mSrcWith = -1
    private var mSrcHeight = -1

    /**
     * Holds the rotation subscriptions from detector so onStop can clear them.
     */
    private var mCompositeDisposable= CompositeDisposable()

    /**
     * Builds the result list and styles the search bar; initRv and initSv both reach views through
     * findViewById, so the layout must already be set.
     */
    override fun initUI() {
        tipDialog = TipDialog.newInstance

        LinearLayoutManager(this).orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.spec_list_view).layoutManager =
            LinearLayoutManager(this)
        initRv()
        initSv()
    }

    /**
     * Binds specList to the adapter. A tap logs analytics and asks MainViewModel for that spec's
     * details; the answer comes back through selectedSpecData in onCreate, not here. The tap reads
     * photo_params with !!, so a result item without photo_params throws.
     */
    private fun initRv() {
        mAdapter = SpecListAdapter(this, specList)
        findViewById<RecyclerView>(R.id.spec_list_view).adapter = mAdapter

        mAdapter!!.setItemClickListener(object :
            OnRecyclerItemClickListener {
            override fun OnRecyclerItemClick(view: View, position: Int) {
                AnalyticsTracker.trackEvent(
                    "",
                    specList[position].photo_params!!.spec_name
                )
                MobclickAgent.onEvent(
                    this@SearchActivity,
                    CountClick.SearchSpecInfoItem.key
                )
                mMainViewModel.loadSpecInfo(specList[position].photo_params!!.spec_id)
            }
        })
    }

    /**
     * Restyles the AppCompat SearchView's inner parts, found by their framework ids. It swaps the
     * close icon, sets the hint and text colors and text size, pads the magnifier icon, and hides
     * the separate search button.
     */
    private fun initSv() {
        densityTool = DisplayHelper(this)

        findViewById<SearchView>(R.id.sv_search)
            .findViewById<ImageView>(R.id.search_close_btn)
            .also {
                it.setImageDrawable(null)
                it.setImageResource(R.mipmap.cartoon_preview_close)
            }

        mSvText = findViewById<SearchView>(R.id.sv_search)
            .findViewById(R.id.search_src_text)

        mSvText.also {
            it.setHintTextColor(resources.getColor(R.color.search_hint_color))
            it.setTextColor(resources.getColor(R.color.text_black))
            it.setTextSize(densityTool!!.dp2px(5f).toFloat())
        }

        findViewById<SearchView>(R.id.sv_search)
            .findViewById<ImageView>(R.id.search_mag_icon).also {
                val padding = densityTool!!.dp2px(5f)
                it.setPadding(padding, padding, padding, padding)
                it.setImageResource(R.mipmap.icon_search_gray)
            }

        findViewById<SearchView>(R.id.sv_search)
            .findViewById<ImageView>(R.id.search_button).also {
                it.visibility = View.GONE
            }

        findViewById<SearchView>(R.id.sv_search).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Submitting hands the query to searchSpec; returning false leaves SearchView's
            // default submit handling in place.
            override fun onQueryTextSubmit(query: String?): Boolean {
                AnalyticsTracker.trackEvent("", "")
                searchSpec(query!!)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        // The close button empties the field, keeps the keyboard focus, and returns the page to
        // its idle layout of history and hot words through onForkClick.
        findViewById<SearchView>(R.id.sv_search)
            .findViewById<ImageView>(R.id.search_close_btn).setOnClickListener {
                mSvText.setText("")
                mSvText.requestFocus()
                onForkClick()
            }

    }

    /**
     * Wires the page's static controls. Both tag layouts report to this activity, and onItemClick
     * tells them apart by the parent argument.
     */
    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_delete_history).setOnClickListener {
            if (!isFinishing && !isDestroyed) {
                // Confirmation before wiping history. On commit the emptied list is saved, and
                // passing it to showCacheTag hides the history row because the list is empty.
                CustomDialog.newInstance("", "", 0, 0).apply {
                    setClickListener(object : CustomDialog.CustomDialogListener {
                        override fun commit() {
                            cacheLists.clear()
                            mModel.saveCacheWords(cacheLists)
                            showCacheTag(cacheLists)
                        }

                        override fun cancel() {
                        }
                    })
                }.show(supportFragmentManager, "search_dialog")
            }

        }
        
        findViewById<FlowTagLayout>(R.id.hotword_tag_layout).setOnTagClickListener(this)
        findViewById<FlowTagLayout>(R.id.cache_tag_layout).setOnTagClickListener(this)

        findViewById<LinearLayout>(R.id.ll_custom).setOnNoMultiClick {
            setAction { showCustomDialog() }
        }
        findViewById<ImageView>(R.id.iv_top_service).setOnNoMultiClick {
            setAction { showSearchDialog() }
        }
    }

    /**
     * Registers every LiveData observer before the first load calls, so values posted by
     * loadHotSpecs and loadCacheWords reach the screen. Observers are bound to this activity's
     * lifecycle and stop with it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mModel = ViewModelProviders.of(this, InjectorUtil.getSearchViewModelFactory())
            .get(SearchViewModel::class.java)

        // Adds this activity as its own LifecycleObserver so onEnterForeground and
        // onEnterBackground keep isActivityActive in step.
        lifecycle.addObserver(this)

        mModel.hotSpecs().observe(this, Observer { bean ->
            showHistory(bean.result as MutableList<String>)
        })
        mModel.loadHotSpecs()

        // The model's list becomes cacheLists itself, so later edits in opCacheWord and the delete
        // dialog change and save that same list.
        mModel.cacheWords().observe(this, Observer { cacheLists ->
            this.cacheLists = cacheLists as MutableList<String>
            showCacheTag(cacheLists)
        })
        mModel.loadCacheWords()

        // Every search answer, successful or not, first closes the progress dialog shown by
        // searchSpec and records mKeyWord in the history. It then picks a layout: a null result
        // with code 200 goes back to history and hot words, an empty list shows the error region,
        // and a non-empty list fills specList and shows the results. Any other code only shows the
        // error text.
        mModel.searchResult().observe(this, Observer {
            LogUtils.logError("")
            ProgressDialogHelper.dismiss()

            opCacheWord(mKeyWord)
            findViewById<SearchView>(R.id.sv_search).clearFocus()


            if (200 == it.code) {
                if (it.result == null) {
                    showHistoryFlow()
                    LogUtils.showMainThreadToast("")
                    return@Observer
                }

                specList.clear()
                specList.addAll(it.result!!)

                if (specList.size == 0) {
                    showErrorFlow()
                    LogUtils.logDebug("")
                } else {
                    showResultList()
                    mAdapter!!.notifyDataSetChanged()
                }
            } else {
                LogUtils.showMainThreadToast(it.error.toString())
            }
        })

        // Custom-spec answers: on success the size dialog is closed and spec info is requested
        // with id -4. That answer then arrives through selectedSpecData like a normal result tap.
        mModel.customSpecResult().observe(this, Observer {
            if (it) {
                mCustomSpecDialog!!.dismiss()
                mMainViewModel.loadSpecInfo(-4)
            }
        })

        // A loaded spec is marked selected in MainViewModel and shown in SpecDetailDialog; null
        // values are ignored.
        mMainViewModel.selectedSpecData().observe(this, Observer { updateMap ->
            updateMap ?: return@Observer
            mMainViewModel.selectSpec(updateMap.specId)
            showDetailDialog(updateMap, 1)
        })

        // When loading ends, the upload progress dialog is closed, but only if it is currently
        // attached.
        mMainViewModel.loadingData().observe(this, Observer {
            if (!it) {
                if (mGifDialog != null && mGifDialog!!.isAdded) {
                    mGifDialog!!.dismissGif()
                }
            }
        })

        // Code 200 starts a cut for mSelectedSpecId; any other code only closes the progress
        // dialog.
        mMainViewModel.aigcTaskData().observe(this, Observer {
            if (it.code == 200) {
                mMainViewModel.requestCutNoRefine(mSelectedSpecId, 0, "", true)
            } else {
                if (mGifDialog != null && mGifDialog!!.isAdded) {
                    mGifDialog!!.dismissGif()
                }
            }
        })

        // After a successful upload the saved file path goes into AppPrefs before cutting starts.
        // On failure the progress dialog is closed and an error toast is shown.
        mMainViewModel.uploadData().observe(this, Observer {
            if (it) {
                val mPrefs = AppPrefs()
                mPrefs.setFileName(fileName)
                mMainViewModel.startCutting()
            } else {
                if (!it) {
                    if (mGifDialog != null && mGifDialog!!.isAdded) {
                        mGifDialog!!.dismissGif()
                    }
                }
                LogUtils.showMainThreadToast("\u56fe\u7247\u4e0a\u4f20\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5\uff01")
            }
        })

        // The progress dialog is closed in every case. On code 200 the detail dialog is closed and
        // ProductRefineActivity is started for result code 104. The intent carries the cut
        // response, spec id, upload key, photo name, source size, and the selected spec when there
        // is one.
        mMainViewModel.cutResult().observe(this, Observer { cutResponseBean ->
            mGifDialog?.dismissGif()

            if (cutResponseBean.code == 200) {
                mSpecDetailDialog?.dismiss()
                val intent = Intent(this@SearchActivity, ProductRefineActivity::class.java)

                intent.putExtra("isRefine", 0)
                intent.putExtra("data", cutResponseBean)
                intent.putExtra("specId", mSelectedSpecId)

                intent.putExtra("key", mMainViewModel.uploadKey())
                intent.putExtra("", mMainViewModel.getPhotoName())

                intent.putExtra("mSrcWith", mSrcWith)
                intent.putExtra("mSrcHeight", mSrcHeight)
                mSelectedSpec?.apply {
                    intent.putExtra("spec", this)
                }
                mHasTakePhoto = true
                startActivityForResult(intent, 104)
            } else {
                LogUtils.showMainThreadToast("" + cutResponseBean.error)
                MobclickAgent.onEvent(this, CountClick.HomeMakeFail.key)
            }
        })

        // Tracks the first entry of MainViewModel's selected list as the current spec; an empty
        // list clears both fields back to null and 0.
        mMainViewModel.selectedSpecList().observe(this, Observer { list ->
            if (list.isEmpty()) {
                mSelectedSpec = null
                mSelectedSpecId = 0
            } else {
                mSelectedSpecId = list[0].specId
                mSelectedSpec = list[0]
            }
        })
    }

    /**
     * Logs the back press and calls onStateNotSaved on the activity before the default back
     * handling runs.
     */
    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("", "")
        onStateNotSaved()
        super.onBackPressed()
    }

    /**
     * Replaces the hot-word tags with the loaded list and redraws them.
     */
    private fun showHistory(lists: List<String>) {
        findViewById<FlowTagLayout>(R.id.hotword_tag_layout).setLists(lists)
        findViewById<FlowTagLayout>(R.id.hotword_tag_layout).reloadData()
    }

    /**
     * Moves keyWord to the front of the history and keeps at most 10 entries, then saves and
     * redraws. Example: with 10 stored words and a new one, the list grows to 11 and the last
     * (oldest) entry is dropped.
     */
    private fun opCacheWord(keyWord: String) {
        /*去重*/
        val list = mutableListOf<Int>()
        cacheLists.indices
            .filter { cacheLists[it] == keyWord }
            .forEach {
                list.add(it)
            }

        list.forEach {
            cacheLists.removeAt(it)
        }

        /*去除最早的*/
        cacheLists.add(0, keyWord)
        if (cacheLists.size > 10) {
            cacheLists.removeAt(cacheLists.size - 1)
        }
        mModel.saveCacheWords(cacheLists)
        showCacheTag(cacheLists)
    }

    /**
     * A tap on a history or hot-word tag runs that word as a search and puts it in the field with
     * the cursor at its end. The two branches only differ in order and in the analytics key.
     */
    override fun onItemClick(parent: FlowTagLayout?, position: Int) {
        if (parent == findViewById<FlowTagLayout>(R.id.cache_tag_layout)) {
            MobclickAgent.onEvent(this, CountClick.SearchSpecInfoHistory.key)
            searchSpec(findViewById<FlowTagLayout>(R.id.cache_tag_layout).lists[position] as String)
            mSvText.setText(findViewById<FlowTagLayout>(R.id.cache_tag_layout).lists[position] as String)
            mSvText.requestFocus()
            mSvText.setSelection((findViewById<FlowTagLayout>(R.id.cache_tag_layout).lists[position] as String).length)
            AnalyticsTracker.trackEvent("", mSvText.text.toString())

        } else if (parent == findViewById<FlowTagLayout>(R.id.hotword_tag_layout)) {
            MobclickAgent.onEvent(this, CountClick.SearchSpecInfoHot.key)
            mSvText.setText(findViewById<FlowTagLayout>(R.id.hotword_tag_layout).lists[position] as String)
            mSvText.requestFocus()
            mSvText.setSelection((findViewById<FlowTagLayout>(R.id.hotword_tag_layout).lists[position] as String).length)
            searchSpec(findViewById<FlowTagLayout>(R.id.hotword_tag_layout).lists[position] as String)
            AnalyticsTracker.trackEvent("", mSvText.text.toString())
        }
    }

    /**
     * Idle layout, used by the close button and SearchEditText's fork callback. History shows only
     * if it has entries, hot words always show, and the result and error regions are hidden.
     */
    override fun onForkClick() {
        if (cacheLists.isEmpty()) {
            findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cache_root).visibility = View.VISIBLE
            findViewById<FlowTagLayout>(R.id.cache_tag_layout).setLists(cacheLists)
            findViewById<FlowTagLayout>(R.id.cache_tag_layout).reloadData()
        }
        findViewById<LinearLayout>(R.id.hot_word_root).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.error_root).visibility = View.GONE
        findViewById<LinearLayout>(R.id.result_layout).visibility = View.GONE
    }

    override fun onTextChange(s: Editable) {

    }

    /**
     * Rejects empty or whitespace-only input before searching; the progress dialog opens before
     * the whitespace check, so that path closes it again itself.
     */
    fun searchSpec(keyWord: String) {
        if (keyWord.isEmpty()) {
            LogUtils.showInfoToast("")
            return
        }

        mKeyWord = keyWord
        ProgressDialogHelper.showProgressWithTip(this, "")
        // Trims characters at or below space from both ends, as String.trim does. Example: "  ab "
        // moves st from 0 to 2 and end from 4 to 3, giving "ab". For "   " st passes end at 3, so
        // the substring is empty.
        var st = 0
        var end = keyWord.length - 1
        var value = 0
        var flag = false

        while (st <= end) {
            value = if (!flag) {
                keyWord[st].toInt()
            } else {
                keyWord[end].toInt()
            }

            if (!flag) {
                flag = if (value <= ' '.toInt()) {
                    st++
                    false
                } else {
                    true
                }
            } else {
                if (value <= ' '.toInt()) {
                    end--
                } else {
                    break
                }
            }
        }

        val substring = keyWord.subSequence(st, end + 1).toString()
        if (substring.isEmpty()) {
            ProgressDialogHelper.dismiss()
            LogUtils.showInfoToast("\u8bf7\u8f93\u5165\u6709\u6548\u5185\u5bb9")
            return
        }

        // The search goes to SearchViewModel, and the answer is handled by the searchResult
        // observer in onCreate.
        mModel.search(keyWord)

    }

    /**
     * Shows the history row only when it has entries and neither the result list nor the error
     * region is visible, so history refreshes after a search do not cover results.
     */
    private fun showCacheTag(lists: List<String>) {
        if (lists.isNotEmpty()
            && findViewById<LinearLayout>(R.id.result_layout).visibility != View.VISIBLE
            && findViewById<RelativeLayout>(R.id.error_root).visibility != View.VISIBLE
        ) {
            findViewById<LinearLayout>(R.id.cache_root).visibility = View.VISIBLE
            findViewById<FlowTagLayout>(R.id.cache_tag_layout).setLists(lists)
            findViewById<FlowTagLayout>(R.id.cache_tag_layout).reloadData()
        } else {
            findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
        }
    }

    /**
     * Visibility of the cache, error, hot-word, result and custom regions is switched as a group
     * by this method, showResultList and showErrorFlow. Here history and hot words are shown and
     * the custom-size entry is hidden.
     */
    private fun showHistoryFlow() {
        findViewById<LinearLayout>(R.id.cache_root).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.error_root).visibility = View.GONE
        findViewById<LinearLayout>(R.id.hot_word_root).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.result_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_custom).visibility =  View.GONE
    }


    /**
     * Shows the tip dialog unless it is already visible, attached or being removed, so repeated
     * taps do not add it twice.
     */
    private fun showSearchDialog() {
        if (!tipDialog.isVisible && !tipDialog.isAdded && !tipDialog.isRemoving) {
            tipDialog.show(supportFragmentManager, "")
        }
    }

    private fun showResultList() {
        findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.error_root).visibility = View.GONE
        findViewById<LinearLayout>(R.id.hot_word_root).visibility = View.GONE
        findViewById<LinearLayout>(R.id.result_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_custom).visibility =  View.VISIBLE
    }

    private fun showErrorFlow() {
        findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.error_root).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.hot_word_root).visibility = View.GONE
        findViewById<LinearLayout>(R.id.result_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_custom).visibility =  View.VISIBLE
    }

    /**
     * Resets the model's custom spec and opens the custom size dialog. Confirming stores the
     * parameters in customSize and copies bgColor's colors into them, falling back to mColors when
     * bgColor has none. It then sends the search whose answer reaches customSpecResult.
     */
    fun showCustomDialog() {
        mModel.resetCustomSpec()
        if (!isFinishing && !isDestroyed) {
            mCustomSpecDialog = CustomSpecDialogNew.instance()
            mCustomSpecDialog!!.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
            mCustomSpecDialog!!.setClickListener(object :
                CustomSpecDialogNew.CustomSpecDialogListener {
                override fun ok(customParams: CustomParams) {
                    AnalyticsTracker.trackEvent("", "")
                    customSize.customParams = customParams
                    if (bgColor.colors.isNullOrEmpty()) {
                        bgColor.setColors(mColors)
                    }
                    customParams.background_color = bgColor.colors
                    MobclickAgent.onEvent(this@SearchActivity, CountClick.SearchSpecInfoItem.key)
                    mModel.searchCustomSpec(customParams)
                }
            })
            mCustomSpecDialog!!.show(supportFragmentManager, "mCustomSpecDialog")
        }
    }


    /**
     * Logs a screen-open event on every call before returning the layout id.
     */
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.SearchSpecInfo.key)
        return R.layout.activity_search
    }

    /**
     * Opens the photo picker right away when the image-read permission for this API level is
     * granted. READ_MEDIA_IMAGES is used above API 32, READ_EXTERNAL_STORAGE otherwise. If not
     * granted, it asks through permissionHelper with code 1003, whose first callback opens the
     * picker and whose third shows the settings prompt.
     */
    private fun albumEvent() {

        if (ContextCompat.checkSelfPermission(
                this, if (Build.VERSION.SDK_INT > 32) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            boxingPick()
        } else {

            permissionHelper?.apply {
                requestPermissions(1003, arrayOf(
                    if(Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                    { boxingPick() }, {}, { showAlbumAskDialog() },
                    "\u7528\u6237\u62cd\u6444\u56fe\u7247\u4fdd\u5b58\u539f\u56fe\u3001\u53ca\u8ba2\u5355\u5236\u4f5c\u5b8c\u6210\u540e\u4fdd\u5b58\u8bc1\u4ef6\u7167")
            }

        }
    }

    /**
     * Handles only request code 2 here. A missing first entry in grantResults counts as denial,
     * because getOrNull(0) returns null.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            2 -> {
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                        AnalyticsTracker.trackEvent("", "")
                        boxingPick()
                } else {
                        AnalyticsTracker.trackEvent("", "")
                }
            }
        }
    }

    /**
     * Opens the album picker; the choice comes back through mselectCallBack.
     */
    private fun boxingPick() {
        BitmapUtils.selectPhotos(this@SearchActivity, mselectCallBack)
    }
    /**
     * Receives the picked photo and records its size. If a spec is selected and the photo is
     * narrower or shorter than the spec's pxSize (width at index 0, height at index 1), the size
     * warning is shown first. Example: pxSize 295x413 with a 200x300 photo triggers the warning.
     * Otherwise the photo goes straight to detector with its EXIF rotation.
     */
    private val mselectCallBack = object : SelectCallback() {
        override fun onResult(resultPhotos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
            val bitmap = BitmapUtils.loadSelectedPhoto(resultPhotos) ?: return

            val file = File(resultPhotos!![0].path)
            mSrcWith = bitmap.width
            mSrcHeight = bitmap.height

            val specInfo = mSelectedSpec

            if (specInfo != null && (bitmap.width < specInfo.pxSize!![0] || bitmap.height < specInfo.pxSize!![1])) {
                showSizeTipDialog(bitmap, file.absolutePath)
            } else {
                detector(bitmap, ImageFileUtils.readExifRotation(file.absolutePath).toFloat())
            }
        }

        override fun onCancel() {
        }

    }

    /**
     * Decides between the permission explainer and the go-to-settings prompt. The first time,
     * while AppConfig.isShowAlbumTips is set, it shows the explainer and clears the flag. Later
     * calls pick the prompt when the system would not show a rationale for the storage permission.
     */
    private fun showPermissionAlbumFirstDialog() {

        when {
            AppConfig.isShowAlbumTips -> {
                showAlbumDialog()
                AppConfig.isShowAlbumTips = false
                return
            }
            AppConfig.isShowAlbumTips
                    && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) -> {
                showAlbumAskDialog()
                AppConfig.isShowAlbumTips = false
                return
            }
            AppConfig.isShowAlbumTips
                    && ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) -> {
                showAlbumDialog()
                AppConfig.isShowAlbumTips = false
                return
            }
        }

        when {
            !ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            -> {
                showAlbumAskDialog()
            }
            else -> {
                showAlbumDialog()
            }
        }

    }

    /**
     * Builds a fresh, non-cancelable permission explainer each call; its go button triggers the
     * code 2 request handled in onRequestPermissionsResult.
     */
    private fun showAlbumDialog() {
        if (!isFinishing && !isDestroyed) {
            val mAlbumPermissionDialog = PermissionCameraDialog()
            if (!mAlbumPermissionDialog.isAdded && !mAlbumPermissionDialog.isVisible && !mAlbumPermissionDialog.isRemoving ) {

                mAlbumPermissionDialog.isCancelable = false
                mAlbumPermissionDialog.setPermissionText("\u662f\u5426\u5141\u8bb8\u4f7f\u7528\u76f8\u518c\u6743\u9650")
                mAlbumPermissionDialog.setContentText("\u7528\u6237\u62cd\u6444\u56fe\u7247\u4fdd\u5b58\u539f\u56fe\u3001\u53ca\u8ba2\u5355\u5236\u4f5c\u5b8c\u6210\u540e\u4fdd\u5b58\u8bc1\u4ef6\u7167")
                mAlbumPermissionDialog.setOnPermissionDialogListerner(PermissionCameraListener(mAlbumPermissionDialog, this@SearchActivity))

                mAlbumPermissionDialog.show(supportFragmentManager, "permissionAlbum")
            }
        }
    }

    /**
     * Nested rather than inner, so it reaches the activity only through the reference passed in.
     */
    class PermissionCameraListener(
        private val mAlbumPermissionDialog: PermissionCameraDialog,
        private val mActivity: SearchActivity
    ) : PermissionCameraDialog.PermissionDialogListerner {
        override fun goClick() {
            mAlbumPermissionDialog.dismiss()
            // Request code 2 is handled in onRequestPermissionsResult
            ActivityCompat.requestPermissions(
                mActivity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                2
            )
        }

        override fun cancle() {
            mAlbumPermissionDialog.dismiss()
        }
    }

    /**
     * Non-cancelable prompt whose go button sends the user to this app's system settings page
     * through go2System.
     */
    private fun showAlbumAskDialog() {
        if (!isFinishing && !isDestroyed) {
            val mAlbumPermissionAskDialog = PermissionAskDialog()
            if (!mAlbumPermissionAskDialog.isAdded && !mAlbumPermissionAskDialog.isVisible && !mAlbumPermissionAskDialog.isRemoving) {

                mAlbumPermissionAskDialog.isCancelable = false
                mAlbumPermissionAskDialog.setPermissionText("\u662f\u5426\u5141\u8bb8\u4f7f\u7528\u76f8\u518c\u6743\u9650")
                mAlbumPermissionAskDialog.setContentText(
                    "\u7528\u6237\u4f7f\u7528\u76f8\u518c\u539f\u56fe\u5236\u4f5c${TEXT}\u3002\u8bf7\u524d\u5f80\"\u8bbe\u7f6e\"\u81ea\u884c\u6253\u5f00\u6743\u9650\u3002")
                mAlbumPermissionAskDialog.setOnPermissionDialogListerner(PermissionAskListener(mAlbumPermissionAskDialog, this@SearchActivity))

                mAlbumPermissionAskDialog.show(supportFragmentManager, "permissionAlbumAsk")
            }
        }
    }

    class PermissionAskListener(
        private val mAlbumPermissionAskDialog: PermissionAskDialog,
        private val mActivity: SearchActivity
    ) : PermissionAskDialog.PermissionDialogListerner {
        override fun goClick() {
            mAlbumPermissionAskDialog.dismiss()
            mActivity.go2System()
        }

        override fun cancle() {
            mAlbumPermissionAskDialog.dismiss()
        }
    }

    /**
     * Opens the system app-details screen for this package so the user can grant the permission by
     * hand.
     */
    fun go2System() {
        val localIntent = Intent()
        localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        localIntent.data = Uri.fromParts("package", packageName, null)
        localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(localIntent)
    }

    /**
     * Rotates the bitmap by the EXIF angle, saves it to a file and starts the upload.
     * Observable.just has no subscribeOn, so the rotation runs on the calling thread. A failure in
     * rotation, including a null source, goes to onError, which closes the progress dialog and
     * shows a toast.
     */
    private fun detector(source: Bitmap?, extra: Float) {
        Observable.just(source)
            .map { ImageFileUtils.rotateBitmap(source!!, extra) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Bitmap> {
                override fun onError(e: Throwable) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("")
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                // fileName must be set before getUploadAddress, which uploads that path.
                override fun onNext(bitmap: Bitmap) {
                    fileName = BitmapUtils2.saveBitmapToFile(bitmap)!!
                    getUploadAddress()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Shows the progress dialog and uploads fileName, but only when the dialog is not already
     * visible, attached or being removed. This keeps a second call during an upload from starting
     * another one. The answer arrives in the uploadData observer.
     */
    private fun getUploadAddress() {
        if (!isFinishing && !isDestroyed) {
            mGifDialog = GifDialog.instance
            mGifDialog ?: return

            if (!mGifDialog!!.isVisible && !mGifDialog!!.isAdded && !mGifDialog!!.isRemoving) {

                if (TEXT == "") {
                    mGifDialog!!.setText("\u8bc1\u4ef6\u7167\u5236\u4f5c\u4e2d...")
                }
                mGifDialog!!.show(supportFragmentManager, "gifDialog")

                mMainViewModel.uploadImage(fileName)
            }
        }
    }

    /**
     * Dark status bar icons and the primary color on the navigation bar.
     */
    override fun initStatus() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.colorPrimary)
            .init()
    }

    /**
     * Background color and custom size objects come from Koin and are filled by the custom size
     * dialog in showCustomDialog.
     */
    private val bgColor: ColorBean by KoinJavaComponent.inject(ColorBean::class.java)

    private val customSize: CustomSize by KoinJavaComponent.inject(CustomSize::class.java)

    /**
     * Created on first use and scoped to this activity; the observers in onCreate and the click
     * handlers share this one instance.
     */
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders
            .of(this, InjectorUtil.getMainViewModelFactory())
            .get(MainViewModel::class.java)
    }


    private val mColors: List<SpecColorBean> by lazy { mutableListOf<SpecColorBean>() }

    /**
     * Opens SpecDetailDialog for item unless one is already open or the activity is stopped or
     * finishing. The album choice starts albumEvent, and the camera choice starts
     * IdPhotoCarmeraActivity with the spec. When image-read permission is already granted,
     * BitmapUtils.openPhotoSettings is called before the dialog is shown.
     */
    private fun showDetailDialog(item: SpecsInfoBean, from: Int) {
        if (!isFinishing && !isDestroyed) {
            if (mIsDialogShow){
                return
            }

            if (isActivityActive && !isFinishing && !isDestroyed) {
                mSpecDetailDialog = SpecDetailDialog.getInstance(item.specId)
                mSpecDetailDialog ?: return

                if (ContextCompat.checkSelfPermission(
                        this, if (Build.VERSION.SDK_INT > 32) {
                            Manifest.permission.READ_MEDIA_IMAGES
                    } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                })
                    == PackageManager.PERMISSION_GRANTED
                ) {
                     BitmapUtils.openPhotoSettings(this@SearchActivity)
                }

                if (!mSpecDetailDialog!!.isAdded && !mSpecDetailDialog!!.isVisible && !mSpecDetailDialog!!.isRemoving ) {
                    mSpecDetailDialog!!.show(supportFragmentManager, "SpecDetailDialog")
                    mIsDialogShow = true

                    mSpecDetailDialog!!.setOnChooseListerner(object :
                        SpecDetailDialog.OnChooseListerner {
                        override fun onAlbum(specId: Int) {
                            AnalyticsTracker.trackEvent("", "")
                            mSelectedSpecId = specId
                            albumEvent()
                        }

                        override fun onCarmera(specId: Int, lastTakePhotoPath: String, fileName: String) {
                            AnalyticsTracker.trackEvent("", "")
                            val intent = Intent(this@SearchActivity, IdPhotoCarmeraActivity::class.java)
                            intent.putExtra("isRefine", 0)
                            intent.putExtra("specId", specId)
                            intent.putExtra("specInfo", item)
                            startActivity(intent)
                        }

                        // Only this callback clears mIsDialogShow, which allows the next detail
                        // dialog to open.
                        override fun onDissmissClick() {
                            mIsDialogShow = false
                            mSpecDetailDialog!!.dismiss()
                        }

                    })
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        isActivityActive = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        isActivityActive = true
    }

    /**
     * Clearing the disposables drops any rotation still in progress, so its onNext will not save
     * or upload after the activity stops.
     */
    override fun onStop() {
        super.onStop()

        mCompositeDisposable.clear()
    }

    /**
     * Asks MainViewModel to refresh its data each time the activity resumes.
     */
    override fun onResume() {
        super.onResume()
        mMainViewModel.refreshData()
    }

    /**
     * Warns that the photo is smaller than the spec. Confirming continues with the same bitmap
     * through detector, and cancelling ends the flow with no upload.
     */
    private fun showSizeTipDialog(bitmap: Bitmap, absolutePath: String) {
        if (!mSizeTipDialog.isAdded && !mSizeTipDialog.isVisible && !mSizeTipDialog.isRemoving
            && !isFinishing && !isDestroyed
        ) {
            mSizeTipDialog.show(supportFragmentManager, "mNoClothesDialog")
            mSizeTipDialog.setClickListener(object : MessageDialog.MessageDialogListener {
                override fun cancel() {
                }

                override fun commit() {
                    detector(bitmap, ImageFileUtils.readExifRotation(absolutePath).toFloat())
                }

            })

        }
    }
}
