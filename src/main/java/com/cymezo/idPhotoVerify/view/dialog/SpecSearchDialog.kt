/*
 * Shows a full-screen, bottom-anchored dialog for picking a photo spec, with a paged grid of spec
 * groups on top, a spec list below, and entries for search and custom sizes. onViewCreated builds
 * the view models and registers every observer in initView, and onResume then starts the spec
 * load. The loaded group list feeds the ViewPager pages, and spec results refill the shared
 * mSpecList that backs the list adapter. mSpecHot caches the last hot or search results, so
 * choosing the first group restores them without a reload. Chosen specs are passed to the
 * OnChooseListerner, which is also told when the dialog is dismissed.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CustomSize
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterSpecList
import com.cymezo.idPhotoVerify.adapter.SpecGroupAdapter2
import com.cymezo.idPhotoVerify.db.SpecGroupBean
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.activity.SearchActivity
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.SearchViewModel
import com.cymezo.idPhotoVerify.viewmodel.SpecDetailViewModel
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.dialog_spec_search.*
import org.koin.java.KoinJavaComponent.inject

class SpecSearchDialog : BaseDialogFragment() {
    /**
     * Pager height captured the first time a page is selected. Zero means it has not been measured
     * yet; once set, every later page is forced to this height.
     */
    private var maxHeight = 0

    /**
     * Flat group list: a synthetic hot group first, then one copy per loaded group. It is split
     * into pages of eight, so 1 hot plus 13 loaded groups gives 14 titles on two pages of 8 and 6.
     */
    private var mTitles = ArrayList<SpecGroupBean>()
    private var mViewpagerTitles: MutableList<List<SpecGroupBean>> = ArrayList()
    /**
     * The list object the spec adapter was built with. It is only cleared and refilled in place,
     * never reassigned, because the adapter keeps this reference.
     */
    private var mSpecList: MutableList<SpecsInfoBean> = ArrayList()
    private lateinit var mModel: SpecDetailViewModel
    /**
     * Specs last mapped from a key result or a search result, kept so the hot group can be shown
     * again on demand.
     */
    private var mSpecHot: MutableList<SpecsInfoBean> = ArrayList()
    private var mCustomSpecDialog: CustomSpecDialogNew? = null
    private lateinit var mSearchModel: SearchViewModel
    /**
     * Lazy, so requireContext is only called once initList first touches the adapter, after the
     * fragment is attached.
     */
    private val mAdapterHotSpecs by lazy { AdapterSpecList(requireContext(), R.layout.item_new_spec_list, mSpecList) }
    private lateinit var mMainViewModel: MainViewModel
    private val bgColor: ColorBean by inject(ColorBean::class.java)
    private val customSize: CustomSize by inject(CustomSize::class.java)
    private var mOnChooseListerner: OnChooseListerner? = null
    /**
     * Copied from the argument that getInstance sets; stays -1 until onCreate runs.
     */
    private var isRefine = -1

    // 当前分组
    private var currentGroup: String? = null


    /**
     * Default background colors, used by the custom-size flow only when the injected ColorBean has
     * none. Each entry is a name plus two color ints.
     */
    private val mColors: List<SpecColorBean> by lazy {
        listOf(
            SpecColorBean("蓝", 4427483, 4427483),
            SpecColorBean("白", 16777215, 16777215),
            SpecColorBean("红", 16711680, 16711680),
            SpecColorBean("靛蓝", 2118526, 2118526),
            SpecColorBean("渐变蓝", 13429244, 6731250),
            SpecColorBean("渐变灰", 10857149, 6580604)
        )
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * setStyle must run before super.onCreate creates the dialog. The arguments bundle is
     * required, so the fragment has to be created through getInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isCancelable = true
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles1)
        super.onCreate(savedInstanceState)
        isRefine = arguments!!.getInt("isRefine")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature is requested before any content view is attached to the dialog window.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rootView = inflater.inflate(R.layout.dialog_spec_search, container, false)
        return rootView
    }


    private fun initList() {
        dataList.adapter = mAdapterHotSpecs
        dataList.layoutManager = LinearLayoutManager(activity)
        // A tap forwards only the spec id; the resulting spec comes back through the selectedSpec
        // observer below.
        mAdapterHotSpecs.setOnItemClickListener(object : OnItemClickListener<SpecsInfoBean> {
            override fun onItemClick(view: View, position: Int, spec: SpecsInfoBean) {
                mMainViewModel.selectSpec(spec.specId)
            }
        })
    }

    private fun initTitle() {
        mMainViewModel.loadTitles()
    }

    /**
     * Must run after the view exists, because it uses the synthetic view references and
     * viewLifecycleOwner; onViewCreated calls it.
     */
    private fun initView() {
        mModel = ViewModelProviders.of(this, InjectorUtil.getSpecDetailVMFactory())
            .get(SpecDetailViewModel::class.java)
        mMainViewModel = ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
        mSearchModel = ViewModelProviders.of(this, InjectorUtil.getSearchViewModelFactory()).get(SearchViewModel::class.java)
        initList()

        // The hot group uses a local icon resource and no URL icon. Each loaded group is copied
        // with its URL icon and no resource, so the adapter can tell the two kinds apart.
        mMainViewModel.groupList.observe(viewLifecycleOwner, Observer {
            val bean = SpecGroupBean()
            bean.groupName = "热门尺寸"
            bean.groupIcon = null
            bean.groupResource = R.mipmap.icon_category_hot
            mTitles.add(bean)
            for (bean in it) {
                val bean1 = SpecGroupBean()
                bean1.groupName = bean.groupName
                bean1.groupIcon = bean.groupIcon
                bean1.groupResource = null
                mTitles.add(bean1)
            }
            initTitle()
            // If chunk returns null, the previous pages are kept and the pager is rebuilt with
            // them.
            val chunk = ContextHelper.chunk(mTitles, 8)
            if (chunk != null) {
                mViewpagerTitles = chunk.toMutableList()
            }
            initViewpager()
        })

        // Sets the debug flag so that later onResume calls use loadSpecs instead of
        // loadDefaultSpecs with a progress dialog, then reloads the specs.
        mMainViewModel.refreshSignal.observe(viewLifecycleOwner, Observer {
            ProgressDialogHelper.dismiss()
            IDApplication.setDebugMode(true)
            mMainViewModel.loadSpecs()
        })

        // A true result closes the custom dialog opened by showCustomDialog and selects the fixed
        // id -4. This observer and the next one are tied to the fragment lifecycle, not the view
        // lifecycle.
        mSearchModel.customSpecResult().observe(this, Observer {
            if (it) {
                mCustomSpecDialog!!.dismiss()
                mMainViewModel.selectSpec(-4)
            }
        })

        mMainViewModel.selectedSpec.observe(this, Observer {
            it ?: return@Observer
            mOnChooseListerner?.onspec(it)
        })


        // Each item's photo_params becomes a SpecsInfoBean under the hot spec group name. Missing
        // values fall back to ppi 300, specId 0, and print and insurance false. Sizes keep the
        // first two elements truncated to Int, so an mm_size of [35.0, 45.0] becomes [35, 45].
        // photo_params, mm_size and spec_name are dereferenced with !!, so a null there throws.
        mMainViewModel.getSpecKeyResult().observe(viewLifecycleOwner, Observer {
            val result = it.result
            if (result != null) {
                mSpecHot.clear()
                for (bean in result) {
                    val bean1 = SpecsInfoBean()
                    bean1.groupName = "热门规格"
                    bean1.fileSize = bean.photo_params?.file_size
                    bean1.print = bean.photo_params?.is_print ?: false
                    bean1.selected = false
                    bean1.photo_format = bean.photo_params?.format
                    bean1.ppi = bean.photo_params?.ppi ?: 300

                    bean1.pxSize = listOf(
                        bean.photo_params!!.px_size[0].toInt(),
                        bean.photo_params!!.px_size[1].toInt()
                    )
                    bean1.mmSize = listOf(
                        bean.photo_params!!.mm_size!![0].toInt(),
                        bean.photo_params!!.mm_size!![1].toInt()
                    )
                    bean1.specName = bean.photo_params?.spec_name!!
                    bean1.specId = bean.photo_params?.spec_id ?: 0
                    bean1.groupUrl = bean.photo_params?.icon_url
                    bean1.insurance = bean.photo_params?.is_insurance ?: false
                    mSpecHot.add(bean1)
                }
                // Copied into mSpecList rather than assigned, so the adapter keeps seeing the same
                // list object.
                mSpecList.clear()
                mSpecList.addAll(mSpecHot)
                mAdapterHotSpecs.notifyDataSetChanged()
            }
        })

        mMainViewModel.filteredSpecs.observe(viewLifecycleOwner, Observer{
                // An empty result clears the list and notifies the adapter before returning.
                mSpecList.clear()
            if (it.isEmpty()) { mAdapterHotSpecs.notifyDataSetChanged(); return@Observer }
                mSpecList.addAll(it)
                mAdapterHotSpecs.notifyDataSetChanged()
        })

        // A null detail shows an error toast and closes the whole dialog instead of notifying the
        // listener.
        mModel.specDetail.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                LogUtils.showMainThreadToast("获取尺寸详情失败，请重试！")
                dissmissDialog()
            } else {
                mOnChooseListerner?.onspec(it)
            }
        })

        // An empty or null result shows the no-data view. A non-empty one also hides the group
        // tabs and then maps items exactly like the key-result observer above.
        mSearchModel.searchResult().observe(viewLifecycleOwner, Observer {
            val result = it.result
            if (result.isNullOrEmpty()) {
                dataList.visibility = View.GONE
                linNoData.visibility = View.VISIBLE
            } else {
                dataList.visibility = View.VISIBLE
                tabContainer.visibility = View.GONE
                linNoData.visibility = View.GONE
                mSpecHot.clear()
                for (bean in result) {
                    val bean1 = SpecsInfoBean()
                    bean1.groupName = "热门规格"
                    bean1.fileSize = bean.photo_params?.file_size
                    bean1.print = bean.photo_params?.is_print ?: false
                    bean1.selected = false
                    bean1.photo_format = bean.photo_params?.format
                    bean1.ppi = bean.photo_params?.ppi ?: 300
                    bean1.pxSize = listOf(
                        bean.photo_params!!.px_size[0].toInt(),
                        bean.photo_params!!.px_size[1].toInt()
                    )
                    bean1.mmSize = listOf(
                        bean.photo_params!!.mm_size!![0].toInt(),
                        bean.photo_params!!.mm_size!![1].toInt()
                    )
                    bean1.specName = bean.photo_params?.spec_name!!
                    bean1.specId = bean.photo_params?.spec_id ?: 0
                    bean1.groupUrl = bean.photo_params?.icon_url
                    bean1.insurance = bean.photo_params?.is_insurance ?: false
                    mSpecHot.add(bean1)
                }
                mSpecList.clear()
                mSpecList.addAll(mSpecHot)
                mAdapterHotSpecs.notifyDataSetChanged()
            }

        })


        // The error-state link and the normal custom link both open the same custom-size dialog.
        txtErrCustom.setOnNoMultiClick {
            setAction {
                showCustomDialog()
            }
        }

        txtCustom.setOnNoMultiClick {
            setAction {
                showCustomDialog()
            }
        }

        iv_top_search.setOnNoMultiClick {
            setAction {
                startActivity(Intent(context, SearchActivity::class.java))
            }
        }

        back.setOnNoMultiClick {
            setAction {
                dissmissDialog()
            }
        }
    }

    private var mAdapter: SpecGroupAdapter2? = null
    /**
     * Called on every group-list emission, so it replaces the pager adapter with one built on the
     * current pages.
     */
    private fun initViewpager() {
        mAdapter = SpecGroupAdapter2(
            requireContext(),
            R.layout.item_category_view,
            mViewpagerTitles
        )
        viewpager2.adapter = mAdapter
        mAdapter?.setOnAddListener(object : SpecGroupAdapter2.OnAddListener {
            // Remembers the tapped group. The hot group is restored from the cached mSpecHot, and
            // any other group is loaded by name, with results arriving through the filteredSpecs
            // observer.
            override fun onAdd(item: SpecGroupBean) {
                currentGroup = item.groupName
                if (item.groupName == "热门尺寸") {
                    mSpecList.clear()
                    mSpecList.addAll(mSpecHot)
                    mAdapterHotSpecs.notifyDataSetChanged()
                } else mMainViewModel.loadGroup(item.groupName)
            }
        })
        viewpager2.setCurrentItem(0)
        // The two-tab page indicator appears only when there is more than one page, and the first
        // tab starts highlighted.
        if (mViewpagerTitles.size > 1) {
            vTab.visibility = View.VISIBLE
            tab1.setBackgroundResource(R.drawable.bg_1d1d4f_8)
            tab2.setBackgroundResource(R.drawable.bg_f5f7fa_8)
        } else {
            vTab.visibility = View.GONE
        }
        viewpager2.offscreenPageLimit = -1
        viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val childAt = viewpager2.getChildAt(position)
                updatePagerHeightForChild(childAt, viewpager2)
                // Only index 1 highlights the second tab and every other index highlights the
                // first, so the indicator distinguishes two pages. The selected page is then
                // rebound.
                if (position == 1) {
                    tab2.setBackgroundResource(R.drawable.bg_1d1d4f_8)
                    tab1.setBackgroundResource(R.drawable.bg_f5f7fa_8)
                } else {
                    tab1.setBackgroundResource(R.drawable.bg_1d1d4f_8)
                    tab2.setBackgroundResource(R.drawable.bg_f5f7fa_8)
                }
                mAdapter?.notifyItemChanged(position)
            }
        })
    }

    /**
     * Clears the previous custom-spec state first, then keeps the new dialog in the field so the
     * result observer can dismiss it.
     */
    private fun showCustomDialog() {
        mSearchModel.resetCustomSpec()
        val mCustomSpecDialog = CustomSpecDialogNew.instance()
        this.mCustomSpecDialog = mCustomSpecDialog
        mCustomSpecDialog.setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        //监听提交按钮事件
        mCustomSpecDialog.setClickListener(object : CustomSpecDialogNew.CustomSpecDialogListener {
            // Stores the params in the injected CustomSize and fills missing background colors
            // with mColors. It attaches those colors, logs the event and submits the search; the
            // outcome arrives through customSpecResult.
            override fun ok(customParams: CustomParams) {
                AnalyticsTracker.trackEvent("N自定义规格弹窗", "下一步")
                customSize.customParams = customParams
                if (bgColor.colors.isNullOrEmpty()) {
                    bgColor.colors = mColors
                }
                customParams.background_color = bgColor.colors
                MobclickAgent.onEvent(requireContext(), CountClick.SearchSpecInfoItem.key)
                mSearchModel.searchCustomSpec(customParams)
            }
        })
        mCustomSpecDialog.show(childFragmentManager, "mCustomSpecDialog")
    }

    /**
     * Closes any progress dialog still showing, then tells the listener the spec dialog is gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        AnalyticsTracker.trackEvent("规格搜索弹窗", "取消")
        super.onDismiss(dialog)
        ProgressDialogHelper.dismiss()
        mOnChooseListerner?.onDissmissClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.colorPrimary).init()
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item closes the dialog only when a toolbar is present in the layout.
        if (item.itemId == android.R.id.home) {
            val mToolbar = toolbar
            if (mToolbar != null) {
                dissmissDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Without the debug flag, it shows a lifecycle-bound progress dialog and loads the default
        // specs. Once refreshSignal has set the flag, it loads the specs directly.
        if (!IDApplication.isDebugMode()) {
            ProgressDialogHelper.showProgressWithLifecycle(activity as BaseActivity)
            mMainViewModel.loadDefaultSpecs()
        } else {
            mMainViewModel.loadSpecs()
        }
    }

    override fun onStart() {
        super.onStart()
        MobclickAgent.onEvent(context, CountClick.SpecDetail.key)
        // Window settings are applied in onStart, after the dialog window exists: anchored at the
        // bottom, no dimming, and full screen in both directions.
        if (dialog != null) {
            val window = dialog!!.window
            window!!.setGravity(Gravity.BOTTOM)
            window.setDimAmount(0f)
            window.setWindowAnimations(R.style.anim_bottom_dialog)
            requireActivity().windowManager.defaultDisplay
            window.setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun setOnChooseListerner(onChooseListerner: OnChooseListerner) {
        mOnChooseListerner = onChooseListerner
    }

    interface OnChooseListerner {
        fun onspec(specId: SpecsInfoBean)
        fun onDissmissClick()
    }

    /**
     * Posted so the pager has been laid out before its height is read. If the first measurement is
     * 600 px, every later page is fixed at 600, and a zero height leaves the layout params
     * unchanged.
     */
    private fun updatePagerHeightForChild(view: View, pager: ViewPager2?) {
        pager?.post {
            if (maxHeight == 0) {
                maxHeight = pager.height
            }
            if (maxHeight > 0) {
                pager.layoutParams.height = maxHeight
            }
        }
    }

    companion object {
        /**
         * The way to create this dialog, since onCreate requires the isRefine argument this puts
         * in the bundle.
         */
        fun getInstance(isRefine: Int): SpecSearchDialog {
            val fragment =
                SpecSearchDialog()
            val bundle = Bundle()
            bundle.putInt("isRefine", isRefine)
            fragment.arguments = bundle
            return fragment
        }
    }
}
