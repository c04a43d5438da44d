/*
 * Shows the user's electronic photo orders in a pull-to-refresh list and runs each order's
 * actions: print, save, email, cancel or delete. OrderViewModel does the loading and the network
 * work. The fragment observes its LiveData to update the list, the dialogs and the progress
 * indicator. Adapter callbacks record the order being acted on and then call a model method; the
 * result returns through a matching observer. mOrderList is shared by reference with the order
 * adapter, and mOptions with the cancel-reason adapter, so both lists are changed in place and
 * then the adapter is notified.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.baselibrary.base.BaseFragment
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.NetworkUtil
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.baselibrary.model.Option
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterCancel
import com.cymezo.idPhotoVerify.adapter.AdapterEleOrder
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.CacheUtil
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.util.WxShareHelper
import com.cymezo.idPhotoVerify.view.activity.ComposingWebPageActivity
import com.cymezo.idPhotoVerify.view.activity.OrderDetailActivity
import com.cymezo.idPhotoVerify.view.activity.MainActivityKt
import com.cymezo.idPhotoVerify.view.dialog.CustomDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog
import com.cymezo.idPhotoVerify.view.dialog.RatingTipDialog
import com.cymezo.idPhotoVerify.view.dialog.SaveDialog
import com.cymezo.idPhotoVerify.view.dialog.ShareSaveDialog
import com.cymezo.idPhotoVerify.viewmodel.OrderViewModel
import com.lxj.xpopup.XPopup
import com.umeng.analytics.MobclickAgent

class ElecOrderFragment : BaseFragment() {

    /**
     * The save dialog currently shown for an order. Observers for email and download results close
     * it through this reference, so it must be assigned before either request is made.
     */
    var mSaveDialog: SaveDialog? = null

    /**
     * Created on first use, scoped to this fragment, through the factory from InjectorUtil.
     */
    val mModel: OrderViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getOrderVMFactory())
            .get(OrderViewModel::class.java)
    }

    /**
     * The adapter holds this same list instance, so it must be mutated in place and never
     * reassigned.
     */
    val mOrderList: MutableList<InfoOrderEle> = mutableListOf()

    private val mAdapter: AdapterEleOrder by lazy {
        AdapterEleOrder(requireContext(), R.layout.item_fragment_ele_order, mOrderList)
    }
    /**
     * mSerialNumber, mIsFair and mBackNumber keep the details of the last print request. The
     * printUrl observer only receives a URL and reads the rest from these fields.
     */
    private var mSerialNumber: String = ""
    private var mIsFair: Boolean = true
    private val mShareSaveDialog by lazy { ShareSaveDialog.instance() }

    private var mBackNumber = 0

    private var mFrom: String = ""

    var orderState = false

    /**
     * Wires the print-URL observer, the per-order action callbacks and the share dialog buttons.
     * Every action on a row starts here.
     */
    private fun initAdapterEvent() {

        // The observer uses the host activity as its lifecycle owner, so it stays registered as
        // long as the activity does. It closes the progress shown by onPrintClick and opens the
        // web page with the fields recorded for that print.
        mModel.printUrl.observe(requireActivity()) {
            ProgressDialogHelper.dismiss()

            val intent = Intent(requireActivity(), ComposingWebPageActivity::class.java)
            intent.putExtra("url", it.toString())
            intent.putExtra("serial_number", mSerialNumber)
            intent.putExtra("back_number", mBackNumber)
            intent.putExtra("is_fair", mIsFair)
            intent.putExtra("UserAgent", "app/leqiApp")
            startActivity(intent)
        }

        mAdapter.setOnOrderActionListener(object : AdapterEleOrder.OnOrderActionListener {
            override fun onDelClick(position: Int, state: Int) {
                AnalyticsTracker.trackEvent("", "")

                // Ignores a stale position, for example one from a row tapped just as the list was
                // being cleared by a reload.
                if (position >= mOrderList.size) {
                    return
                }

                showCancelDialog(position, state)
            }

            override fun onPrintClick(item: InfoOrderEle, position: Int) {
                MobclickAgent.onEvent(requireActivity(), CountClick.EleOrderPagePrint.key)

                ProgressDialogHelper.showProgressWithTip(
                    requireActivity() as AppCompatActivity,
                    "正在生成冲印订单..."
                )
                // These values are saved before the request so the printUrl observer can forward
                // them. The last argument depends only on spec_id: spec_id -5 sends 0, and any
                // other value, such as 3, sends 1.
                mSerialNumber = item.serial_number
                mIsFair = item.is_fair
                mBackNumber = position
                mModel.printPlatform(
                    item.serial_number,
                    item.is_fair,
                    position,
                    if (item.spec_id == -5) 0 else 1
                )
            }

            override fun onSave(position: Int) {
                AnalyticsTracker.trackEvent("", "")

                MobclickAgent.onEvent(requireActivity(), CountClick.EleOrderPageSave.key)

                // Reads the order at this position in the shared list. Both the composition and
                // the extraction code are asserted non-null.
                val ele: InfoOrderEle = mOrderList[position]
                //订单是否附带保险服务
                var isgrouphealty = false
                // The insurance flag becomes true if any additional composition is named
                // insurance_service. A second match changes nothing.
                ele.composition!!.additional_composition.forEach {
                    if (it.name == "insurance_service") {
                        isgrouphealty = true
                    }
                }

                // The dialog receives the extraction code, whether url_extra is present, and the
                // insurance flag. The new instance replaces any earlier one held in mSaveDialog.
                mSaveDialog = SaveDialog.newInstance(
                    ele.extraction_code!!,
                    ele.url_extra != null,
                    isgrouphealty
                )

                mSaveDialog?.let {
                    // Leaves the dialog unshown if it is already attached, visible or being
                    // removed. The click listener is attached after show().
                    if (it.isAdded || it.isVisible || it.isRemoving) return
                    it.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
                    it.show(requireActivity().supportFragmentManager, "mSaveDialog")
                    it.setClickListener(object : SaveDialog.SaveDialogListener {
                        override fun saveCode() {
                            AnalyticsTracker.trackEvent("", "")
                            mSaveDialog?.dissmissDialog()
                            // The share prompt appears only while AppConfig has not yet recorded
                            // it as shown. showSharesaveDialog sets that flag, so the prompt
                            // appears at most once until the flag is reset.
                            if (!AppConfig.isShareSaveShown()) {
                                showSharesaveDialog(position)
                            }
                        }

                        override fun saveIdphoto() {
                            AnalyticsTracker.trackEvent("", "")
                            saveIdPhoto(ele, position)
                        }

                        override fun sendEmail(
                            mail: String,
                            mailName: String,
                            fileName: String,
                            content: String
                        ) {
                            AnalyticsTracker.trackEvent("", "")
                            if (!AppConfig.isShareSaveShown()) {
                                showSharesaveDialog(position)
                            }
                            // The success or failure arrives through sendSuccess, whose observer
                            // closes this progress indicator.
                            ProgressDialogHelper.showProgressWithTip(
                                requireActivity() as AppCompatActivity,
                                "正在发送邮件..."
                            )
                            mModel.sendEmail(ele.order_id, mail, mailName, fileName, content)
                        }
                    })
                }
            }
        })

        // Both buttons call WxShareHelper.shareWebpage, passing 0 for friend and 1 for moments.
        // Each then closes the share dialog and, if it is still attached, the save dialog as well.
        mShareSaveDialog.setClickListener(object : ShareSaveDialog.ShareDialogListener {
            override fun friend() {
                WxShareHelper.shareWebpage(requireActivity(), 0)
                mShareSaveDialog.dismissDialog()
                if (mSaveDialog != null && mSaveDialog!!.isAdded) {
                    mSaveDialog!!.dissmissDialog()
                }
            }

            override fun moments() {
                WxShareHelper.shareWebpage(requireActivity(), 1)
                mShareSaveDialog.dismissDialog()
                if (mSaveDialog != null && mSaveDialog!!.isAdded) {
                    mSaveDialog!!.dissmissDialog()
                }
            }
        })
    }

    /**
     * Registered with this fragment as the lifecycle owner. Each observer ends whatever progress,
     * refresh or dialog its request started.
     */
    private fun initModelObservers() {

        // Turns off the network hint and the swipe spinner, and closes the progress shown by
        // onResume, onHiddenChanged or the delete flow. It then chooses between the empty view and
        // the list container.
        mModel.orderList.observe(this) {

            requireView().findViewById<LinearLayout>(R.id.ll_refresh).visibility = View.GONE
            // The old contents are dropped before the new data is checked, so the list never holds
            // a mix of two responses.
            mOrderList.clear()
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order).isRefreshing = false
            val data = it.order_list_final_ordered
            ProgressDialogHelper.dismiss()

            if (data.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.container).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE

                // Rows are appended to the shared list in place, then the adapter is notified,
                // because it reads this same list.
                mOrderList.addAll(data)
                mAdapter.notifyDataSetChanged()
            }
        }

        mModel.sendSuccess.observe(this) {
            ProgressDialogHelper.dismiss()
            // Code 200 counts as success and closes the save dialog. Any other code keeps the
            // dialog open and shows the error text from the response.
            if (it.code == 200) {
                mSaveDialog?.dissmissDialog()
                LogUtils.showLongToast("发送邮箱成功！")
            } else {
                LogUtils.showMainThreadToast("发送邮箱失败，${it.error}")
            }
        }

        mModel.delSuccess.observe(this) {
            // A successful delete shows the refresh spinner and reloads the list. The orderList
            // observer turns the spinner off again.
            if (it) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order).isRefreshing = true
                mModel.loadOrderList()
            } else {
                LogUtils.showMainThreadToast("")
            }
        }

        // The save dialog and the progress indicator close whether or not the download succeeded.
        // The confirmation toast appears only on true.
        mModel.downSuccess.observe(this) {
            mSaveDialog?.dissmissDialog()
            ProgressDialogHelper.dismiss()
            if (it) LogUtils.showLongToast("证件照已保存在相册中，请查收！")
        }

        // The options are replaced only when the code is 200 and the list is non-empty. A null or
        // empty list keeps the previous options.
        mModel.delOptions.observe(this) {
            if (it.code == 200) {
                val options: List<Option>? = it.options
                if (options != null) {
                    if (options.isEmpty()) {
                        return@observe
                    } else {
                        mOptions.clear()
                        mOptions.addAll(options)
                        // mCancelAdapter shares mOptions, so an open dialog only needs a refresh.
                        // A closed dialog shows the current list the next time it opens.
                        if (mCancelDialog.isShowing) mCancelAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Builds the download list from the order's URLs, followed by its print URLs when is_print is
     * true. For example, 2 URLs plus 2 print URLs gives 4 downloads. The progress shown here is
     * closed by the downSuccess observer.
     */
    private fun savePhoto(ele: InfoOrderEle) {
        val url: ArrayList<String> = arrayListOf()
        url.addAll(ele.url)
        if (ele.is_print) {
            // url_print is asserted non-null whenever is_print is true.
            url.addAll(ele.url_print!!)
        }

        LogUtils.logDebug("${ele.is_print}::${url.size}")

        ProgressDialogHelper.showProgressWithTip(requireActivity() as AppCompatActivity, "正在保存照片...")
        mModel.downPhoto(url, ele.order_id, requireContext())
    }

    /**
     * Reuses the single cancel dialog for each order. State 4 sets the cancel wording and state 5
     * the delete wording. Any other state keeps the texts from the previous use.
     */
    private fun showCancelDialog(position: Int, state: Int) {
        val cancel = mCancelDialog.findViewById<TextView>(R.id.cancel)
        val commit = mCancelDialog.findViewById<TextView>(R.id.commit)
        val title = mCancelDialog.findViewById<TextView>(R.id.tv_cancel_title)
        val content = mCancelDialog.findViewById<TextView>(R.id.tv_cancel_content)

        when (state) {
            4 -> {
                title.text = "确认取消订单么？"
                //取消订单后，订单将无法继续支付且不在列表中展示，确定取消吗？
                content.text = "取消订单后，订单将无法继续支付且不在列表中展示，确定取消吗？"
            }
            5 -> {
                title.text = "确认删除订单么？"
                content.text = "删除订单后，订单将不在列表中展示，确定删除吗？"
            }
        }

        // The listeners are set again on every call so that the commit handler captures this
        // call's position, not the position from an earlier use of the dialog.
        cancel.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            mCancelDialog.dismiss()
        }

        // setOnNoMultiClick guards the commit button against repeated taps.
        commit.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")

                // The reason list is shared across uses, so it is cleared and refilled from the
                // checked options, keeping each option's type string.
                reason.clear()

                mOptions.forEach {
                    if (it.checked) {
                        reason.add(it.type)
                    }
                }

                mModel.delOrder(mOrderList[position].order_id, reason)

                mCancelDialog.dismiss()
            }
        }

        // The options are requested before show(). When they arrive, the delOptions observer
        // refreshes the list if the dialog is open.
        mCancelDialog.findViewById<RecyclerView>(R.id.rv_cb).adapter = mCancelAdapter
        mModel.getOptions2()
        mCancelDialog.show()
    }

    /**
     * Set to true by onResume and cleared by every onHiddenChanged call. This stops
     * onHiddenChanged from loading the list a second time right after onResume has already started
     * a load.
     */
    private var isgoResum = false

    /**
     * Registers the model observers first, then the row clicks, pull-to-refresh, the adapter
     * action callbacks and the take-photo button.
     */
    override fun initEvent() {
        initModelObservers()
        mAdapter.setOnItemClickListener(object : OnItemClickListener<InfoOrderEle> {
            override fun onItemClick(view: View, position: Int, item: InfoOrderEle) {
                MobclickAgent.onEvent(requireActivity(), CountClick.EleOrderPageDetail.key)
                // A row with spec_id -10 whose order_state is false does not open the detail page.
                if (item.spec_id == -10 && !item.order_state) {
                    return
                }
                // Request code 100 is paired with result code 101 in onActivityResult, which
                // reloads the list.
                startActivityForResult(
                    Intent(requireActivity(), OrderDetailActivity::class.java)
                        .putExtra("data", item)
                        .putExtra("fromPay", false),
                    100
                )
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order)
            .setColorSchemeResources(R.color.colorPrimary)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order).setOnRefreshListener {
            // Without a network connection the spinner is stopped at once and a toast is shown
            // instead of a load.
            if (NetworkUtil.isNetworkConnected(requireActivity())) {
                mModel.loadOrderList()
            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order).isRefreshing = false
                LogUtils.showInfoToast("未检测到网络！")
            }
        }

        initAdapterEvent()

        requireView().findViewById<Button>(R.id.bt_take).setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), CountClick.EleOrderPageTakePhoto.key)
            // Sets main index 0 before unwinding the activity stack through ActivityStack.
            MainActivityKt.setMainIndex(0)
            ActivityStack.finishAllExceptFirst()
        }
    }

    /**
     * A single dialog, built on first use and reused for every order. Because it is not
     * cancelable, only its cancel and commit buttons close it.
     */
    private val mCancelDialog: MaterialDialog by lazy {
        MaterialDialog(requireContext()).apply {
            customView(R.layout.dialog_order_cancel, noVerticalPadding = true)
            cancelable(false)
            cornerRadius(5f)
        }
    }

    /**
     * mOptions is shared with mCancelAdapter. reason collects the checked option types for the
     * delete request.
     */
    private val mOptions: ArrayList<Option> = ArrayList()
    private val reason: ArrayList<String> = ArrayList()

    private val mCancelAdapter: AdapterCancel by lazy {
        AdapterCancel(requireContext(), R.layout.item_cancel, mOptions)
    }

    /**
     * Attaches the order adapter and requests the cancel options early, so the dialog can show
     * them on first use.
     */
    override fun initUI(view: View) {
        requireView().findViewById<RecyclerView>(R.id.rv_order).adapter = mAdapter

        mModel.getOptions2()
    }

    override fun getViewId(): Int {
        return R.layout.fragment_elec_order
    }

    /**
     * Reloads only when the detail page was opened with request code 100 and returned result 101.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 101) {
            mModel.loadOrderList()
        }
    }


    /**
     * Loads the list when the fragment becomes visible while already resumed. Example: onResume
     * sets isgoResum to true and starts a load; a following onHiddenChanged(false) skips its own
     * load and clears the flag; a later hide and show without a resume then loads, because the
     * flag is false.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.logInfo("aaaaaaaaaaaaaaa" + hidden)
        LogUtils.logInfo("aaaaaaaaaaaaaaa" + hidden + isVisible + isResumed + "1111")
        if (isVisible && isResumed && !isgoResum) {
            if (NetworkUtil.isNetworkConnected(requireActivity())) {
                ProgressDialogHelper.showProgressWithLifecycle(requireActivity() as AppCompatActivity)
                mModel.loadOrderList()
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_refresh).visibility = View.VISIBLE
            }
        }
        isgoResum = false
    }

    /**
     * Handles request code 1. getOrNull(0) treats an empty result, as from an interrupted request,
     * as not granted. On a grant, it saves the order stored in mInfoOrderEle by saveIdPhoto.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        LogUtils.logError("sfy::onRequestPermissionsResult")
        if (requestCode == 1) {
            if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                savePhoto(mInfoOrderEle!!)
            }
        }
    }

    /**
     * Reloads on every resume and shows progress until the orderList observer closes it. Without a
     * network, it shows the refresh hint instead.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.logInfo("aaaaaaaaaaaaaaa")
        isgoResum = true
        if (NetworkUtil.isNetworkConnected(requireActivity())) {
            ProgressDialogHelper.showProgressWithLifecycle(requireActivity() as AppCompatActivity)
            mModel.loadOrderList()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_refresh).visibility = View.VISIBLE
        }

        //是否弹出好评弹窗
        if (CacheUtil.getBoolean("", false) && !CacheUtil.getBoolean("", false)) {
            CacheUtil.put("shareRating", true)
            XPopup.Builder(requireContext())
                .asCustom(RatingTipDialog(requireContext()))
                .show()
        }
    }


    /**
     * Opens the system app-details screen for this package, using a package: URI built from the
     * activity's package name.
     */
    fun go2System() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri: Uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun showCustomDialog() {
        mSaveDialog?.dismiss()

        CustomDialog.newInstance(
            "",
            "证件照已保存！ 请在手机「文件管理」下找到「最美证件照制作」的文件夹，查找证件照哦~",
            8,
            0
        ).show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Keeps the order being saved, so that permission callbacks arriving later can still reach it.
     */
    private var mInfoOrderEle: InfoOrderEle? = null

    /**
     * Below API 30 (R), saving needs WRITE_EXTERNAL_STORAGE. If it is granted, the share prompt is
     * shown once and the photo is saved. Otherwise the permission is requested through the
     * BaseActivity helper. On API 30 and above, the photo is saved with no permission check.
     */
    fun saveIdPhoto(infoOrderEle: InfoOrderEle, position: Int) {
        mInfoOrderEle = infoOrderEle
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (!AppConfig.isShareSaveShown()) {
                    showSharesaveDialog(position)
                }
                savePhoto(mInfoOrderEle!!)
            } else {
                // 检查当前 Activity 是否是 BaseActivity 的子类
                (activity as? BaseActivity)?.permissionHelper?.requestPermissions(
                    1002,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    onGranted = {
                        if (!AppConfig.isShareSaveShown()) {
                            showSharesaveDialog(position)
                        }
                        savePhoto(mInfoOrderEle!!)
                    },
                    onDenied = {
                    },
                    onPermanentlyDenied = {
                        showPermissionAlbumAskDialog()
                    },
                    reason = "用户拍摄图片保存原图、及订单制作完成后保存证件照",

                    )
            }
        } else {
            if (!AppConfig.isShareSaveShown()) {
                showSharesaveDialog(position)
            }
            savePhoto(mInfoOrderEle!!)
        }

    }

    @SuppressLint("NewApi")
    private fun showPermissionAlbumDialog() {
        val mHasDialog = PermissionCameraDialog()
        if (mHasDialog.isAdded || mHasDialog.isVisible || mHasDialog.isRemoving) return
        mHasDialog.isCancelable = false
        mHasDialog.setPermissionText("是否允许使用存储空间权限")
        mHasDialog.setContentText("用户拍摄图片保存原图、及订单制作完成后保存照片")

        mHasDialog.setOnPermissionDialogListerner(object :
            PermissionCameraDialog.PermissionDialogListerner {
            override fun cancle() {
                mHasDialog.dismiss()
            }

            override fun goClick() {
                mHasDialog.dismiss()
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            }

        })
        mHasDialog.show(requireActivity().supportFragmentManager, "permissionAlbum")
    }

    private fun showPermissionAlbumFirstDialog() {
        val mHasDialog = PermissionCameraDialog()
        if (mHasDialog.isAdded || mHasDialog.isVisible || mHasDialog.isRemoving) return
        mHasDialog.isCancelable = false
        mHasDialog.setPermissionText("是否允许使用存储空间权限")
        mHasDialog.setContentText("用户拍摄图片保存原图、及订单制作完成后保存照片")

        mHasDialog.setOnPermissionDialogListerner(object :
            PermissionCameraDialog.PermissionDialogListerner {
            override fun cancle() {
                mHasDialog.dismiss()
            }

            override fun goClick() {
                mHasDialog.dismiss()
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(
                        if (Build.VERSION.SDK_INT > 32) {
                            Manifest.permission.READ_MEDIA_IMAGES
                        } else {
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        }
                    ),
                    1
                )

            }
        })
        mHasDialog.show(requireActivity().supportFragmentManager, "permissionAlbumFirst")
    }

    /**
     * Marks the share prompt as shown in both AppConfig and AppPrefs before displaying it, so
     * later isShareSaveShown checks skip it. The tip names the spec_name of the order at this
     * position.
     */
    fun showSharesaveDialog(position: Int) {
        AppConfig.setShareSaveShown(true)
        AppPrefs().setSaveDialog(true)
        mShareSaveDialog.setTip("您的朋友们肯定也着急拍${mOrderList[position].spec_name}证件照，赶紧将好物分享出去")
        mShareSaveDialog.show(requireActivity().supportFragmentManager, "SharesaveDialog")
    }


    /**
     * A non-cancelable explanation for the storage permission. Its confirm button closes the
     * dialog and opens this app's settings through go2System.
     */
    private fun showPermissionAlbumAskDialog() {
        val mHasDialog = PermissionAskDialog()
        if (mHasDialog.isAdded || mHasDialog.isVisible || mHasDialog.isRemoving) return
        mHasDialog.isCancelable = false
        mHasDialog.setPermissionText("是否允许使用存储空间权限")
        mHasDialog.setContentText("用户拍摄图片保存原图、及订单制作完成后保存照片。请前往\"设置\"自行打开权限。")

        mHasDialog.setOnPermissionDialogListerner(object :
            PermissionAskDialog.PermissionDialogListerner {
            override fun cancle() {
                mHasDialog.dismiss()
            }

            override fun goClick() {
                mHasDialog.dismiss()
                go2System()
            }

        })
        mHasDialog.show(requireActivity().supportFragmentManager, "permissionAlbumAsk")
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

}
