/*
 * Lists the user's electronic photo orders in a pull-to-refresh list and handles each order's
 * actions: print, save to the phone, email, share, and cancel or delete with reasons. User actions
 * call OrderViewModel, and its LiveData results come back through observers that update
 * mOrderList, dismiss progress and dialogs, and show toasts. Some state is shared between steps:
 * mOrderList backs the adapter and is indexed by callback positions, the print fields hold values
 * until the print URL arrives, and mInfoOrderEle holds the order being saved while a permission
 * request is pending. One reused MaterialDialog serves every cancel or delete, and its reason
 * options come from the ViewModel.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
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
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.util.WxShareHelper
import com.cymezo.idPhotoVerify.view.dialog.CustomDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog
import com.cymezo.idPhotoVerify.view.dialog.SaveDialog
import com.cymezo.idPhotoVerify.view.dialog.ShareSaveDialog
import com.cymezo.idPhotoVerify.viewmodel.OrderViewModel
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_ele_order.*

class EleOrderActivity : BaseActivity() {
    // Backing list for mAdapter and the source that every adapter callback position indexes; the
    // orderList observer clears and refills it on each emission.
    private val mOrderList = arrayListOf<InfoOrderEle>()
    // Created on first use through the injector's factory; ViewModelProviders scopes it to this
    // activity, so it outlives configuration changes.
    private val mModel: OrderViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getOrderVMFactory()).get(OrderViewModel::class.java)
    }


    // The adapter is given the same list instance, so changing mOrderList and then calling
    // notifyDataSetChanged is enough to redraw the rows.
    private val mAdapter: AdapterEleOrder by lazy {
        AdapterEleOrder(this@EleOrderActivity, R.layout.item_ele_order, mOrderList)
    }


    // These three are set in onPrintClick and read only when printUrl emits, where they are passed
    // on as intent extras.
    private var mSerialNumber = ""
    private var mBackNumber = 0
    private var mIsFair = true
    private val mShareSaveDialog: ShareSaveDialog by lazy { ShareSaveDialog.instance() }
    // Read from the "from" extra in initUI; the value "center" switches onBackPressed to plain
    // back navigation.
    private var mFrom = ""
    // A single instance is reused for every cancel or delete; cancelable(false) means only its
    // cancel and commit buttons close it.
    private val mCancelDialog: MaterialDialog by lazy {
        MaterialDialog(this).apply {
            customView(R.layout.dialog_cancel, noVerticalPadding = true)
            cancelable(false)
            cornerRadius(5f)
        }
    }
    // Filled by the delOptions observer and shared with mCancelAdapter; each option's checked flag
    // is read when the user commits.
    private val mOptions = arrayListOf<Option>()
    // Cleared and refilled with the checked option types on each commit, then passed to delOrder.
    private val reason = arrayListOf<String>()

    private val mCancelAdapter: AdapterCancel by lazy {
        AdapterCancel(this, R.layout.item_cancel, mOptions)
    }

    // Records the page event as a side effect every time the layout id is requested.
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.EleOrderPage.key)
        return R.layout.activity_ele_order
    }

    private fun initAdapterEvent() {
        // Dismisses the progress shown in onPrintClick. The extras come from the fields, not from
        // the emitted value, so they match the most recent print click.
        mModel.printUrl.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            startActivity(Intent(this@EleOrderActivity, ComposingWebPageActivity::class.java).apply {
                putExtra("url", it.toString())
                putExtra("serial_number", mSerialNumber)
                putExtra("back_number", mBackNumber)
                putExtra("is_fair", mIsFair)
                putExtra("UserAgent", "app/demoApp")
            })

        })

        mAdapter.setOnOrderActionListener(object : AdapterEleOrder.OnOrderActionListener {
            override fun onDelClick(position: Int, flag: Int) {
                AnalyticsTracker.trackEvent("电子照订单页","删除订单")
                // Drops stale positions, for example a position of 3 after a refresh has left
                // three orders (indices 0 to 2).
                if (position >= mOrderList.size) {
                    return
                }
                showCancelDialog(position, flag)

            }

            override fun onPrintClick(item: InfoOrderEle, position: Int) {
                MobclickAgent.onEvent(this@EleOrderActivity, CountClick.EleOrderPagePrint.key)
                ProgressDialogHelper.showProgressWithTip(this@EleOrderActivity, "正在生成冲印订单...")
                mSerialNumber = item.serial_number
                mIsFair = item.is_fair
                mBackNumber = position
                mModel.apply {
                    // The last argument is 0 only when spec_id is -5; for example, spec_id 12
                    // passes 1.
                    printPlatform(item.serial_number, item.is_fair, position, if (item.spec_id == -5) 0 else 1)
                }

            }



            override fun onSave(position: Int) {
                AnalyticsTracker.trackEvent("电子照订单页","保存电子照")
                MobclickAgent.onEvent(this@EleOrderActivity, CountClick.EleOrderPageSave.key)
                val item = mOrderList[position]
                var isInsutance = false
                // composition must be non-null. The loop does not break, so it scans every entry
                // and sets the flag if any entry is named insurance_service.
                for (i in item.composition!!.additional_composition){
                    if(i.name == "insurance_service"){
                        isInsutance = true
                    }
                }
                // A new dialog is made on every save and kept in the field, because the
                // sendSuccess and downSuccess observers and the share listeners dismiss it later.
                mSaveDialog = SaveDialog.newInstance(item.extraction_code!!, item.url_extra != null, isInsutance)
                // listener is attached after show and only on this branch; the flag checks run on
                // the instance that was just created.
                if (!mSaveDialog.isAdded && !mSaveDialog.isVisible && !mSaveDialog.isRemoving) {
                    mSaveDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
                    mSaveDialog.show(
                        supportFragmentManager,
                        "mSaveDialog"
                    )
                    mSaveDialog.setClickListener(object : SaveDialog.SaveDialogListener {
                        override fun saveCode() {
                            mSaveDialog.dissmissDialog()
                            // The share prompt appears only until it was shown once.
                            // showSharesaveDialog turns the flag on, so later saves skip the
                            // prompt.
                            if (!AppConfig.isShareSaveShown()) {
                                showSharesaveDialog(position)
                            }
                        }

                        // saveIdPhoto records the order and handles the storage permission before
                        // downloading.
                        override fun saveIdphoto() {
                            AnalyticsTracker.trackEvent("电子照订单页","保存至手机")
                            saveIdPhoto(item, position)
                        }

                        // The share prompt is checked before sending; the send result arrives
                        // through the sendSuccess observer, which clears this progress.
                        override fun sendEmail(mail: String, mailName: String, fileName: String, content: String) {
                            if (!AppConfig.isShareSaveShown()) {
                                showSharesaveDialog(position)
                            }
                            ProgressDialogHelper.showProgressWithTip(this@EleOrderActivity, "正在发送邮件...")
                            mModel.sendEmail(item.order_id, mail, mailName, fileName, content)
                        }
                    })
                }
            }
        })

        // Registered once. The second argument of shareWebpage is 0 for friend and 1 for moments.
        // The isAdded check skips the save dialog when it has already closed.
        mShareSaveDialog.setClickListener(object : ShareSaveDialog.ShareDialogListener {
            override fun friend() {
                WxShareHelper.shareWebpage(this@EleOrderActivity, 0)
                mShareSaveDialog.dismissDialog()
                if (mSaveDialog.isAdded) {
                    mSaveDialog.dissmissDialog()
                }
            }

            override fun moments() {
                WxShareHelper.shareWebpage(this@EleOrderActivity, 1)
                mShareSaveDialog.dismissDialog()
                if (mSaveDialog.isAdded) {
                    mSaveDialog.dissmissDialog()
                }
            }
        })

    }



    override fun initEvent() {
        initModelObservers()
        // When offline, nothing is loaded and the refresh layout is shown instead; when online,
        // the orderList observer dismisses the progress.
        if (NetworkUtil.isNetworkConnected(this)) {
            ProgressDialogHelper.showProgressWithLifecycle(this)
            mModel.loadOrderList()
        } else {
            ll_refresh.visibility = View.VISIBLE
        }

        mAdapter.setOnItemClickListener(object : OnItemClickListener<InfoOrderEle> {
            override fun onItemClick(view: View, position: Int, item: InfoOrderEle) {
                MobclickAgent.onEvent(this@EleOrderActivity, CountClick.EleOrderPageDetail.key)
                // Orders with spec_id -10 and a false order_state do not open details.
                if(item.spec_id == -10 && !item.order_state){
                    return
                }
                val intent = Intent(this@EleOrderActivity, OrderDetailActivity::class.java)
                intent.putExtra("data", item)
                intent.putExtra("fromPay", false)
                // Request code 100 is paired with result code 101 in onActivityResult, which
                // reloads the list.
                startActivityForResult(intent, 100)
            }
        })
        srl_order.setColorSchemeResources(R.color.colorPrimary)
        // When offline, the spinner must be stopped here, because no orderList emission will come
        // to stop it.
        srl_order.setOnRefreshListener{
            if (NetworkUtil.isNetworkConnected(this)) {
                mModel.loadOrderList()
            } else {
                srl_order.isRefreshing = false
                LogUtils.showInfoToast("未检测到网络！")
            }
        }

        initAdapterEvent()

        bt_take.setOnClickListener {
            MobclickAgent.onEvent(this, CountClick.EleOrderPageTakePhoto.key)
            // Leaves only the first activity on the stack and sets the main screen index to 1.
            ActivityStack.finishAllExceptFirst()
            MainActivityKt.setMainIndex(1)

        }

        // Records the event, then opens the support page through ContextHelper.openUrl with its
        // flag set to false.
        iv_top_service.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("电子照订单页","在线客服")
                ContextHelper.openUrl(
                    "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID",
                    this@EleOrderActivity,
                    false
                )

            }
        }

    }

    override fun initUI() {
        // Falls back to an empty string when the extra is missing, which leads to the non-center
        // branch in onBackPressed.
        mFrom = intent.getStringExtra("from") ?: ""
        rv_order.adapter = mAdapter

        // Asks for cancel reasons early so the options list can be ready before the dialog is
        // first opened.
        mModel.getOptions2()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a detail screen started with 100 that returns 101 triggers a reload; other results
        // leave the list as it is.
        if (requestCode == 100 && resultCode == 101) {
            mModel.loadOrderList()
        }
    }

    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("电子照订单页","返回")
        // Coming from "center" uses normal back navigation; otherwise the stack is cleared down to
        // the first activity and this one finishes too.
        if (mFrom == "center") {
            super.onBackPressed()
        } else {
            ActivityStack.finishAllExceptFirst()
            finish()
        }
    }

    private fun initModelObservers() {
        // Every emission first clears the list, stops the refresh spinner and dismisses progress.
        // An empty result then shows ll_empty and hides ll_order, so the empty list is never
        // shown.
        mModel.orderList.observe(this, {
            ll_refresh.visibility = View.GONE
            mOrderList.clear()
            srl_order.isRefreshing = false
            val orderList = it.order_list_final_ordered
            ProgressDialogHelper.dismiss()
            if (orderList.isEmpty()) {

                ll_empty.visibility = View.VISIBLE
                ll_order.visibility = View.GONE
            } else {

                ll_empty.visibility = View.GONE
                ll_order.visibility = View.VISIBLE

                mOrderList.addAll(orderList)
                mAdapter.notifyDataSetChanged()
            }


        })

        // On code 200 the save dialog closes with a success toast; any other code leaves it open
        // and shows the error text.
        mModel.sendSuccess.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                mSaveDialog.dissmissDialog()
                LogUtils.showLongToast("发送邮箱成功！")
            } else {
                LogUtils.showMainThreadToast("发送邮箱失败，${it.error}")
            }
        })

        mModel.delSuccess.observe(this, Observer {
            // 有订单删除了，刷新订单页
            if (it) {
                // Shows the spinner while reloading; the next orderList emission turns it off.
                srl_order.isRefreshing = true
                mModel.loadOrderList()
            } else {
                LogUtils.showMainThreadToast("删除订单失败，请重试！")
            }
        })

        // The save dialog and progress close on both outcomes; the success toast shows only when
        // the value is true.
        mModel.downSuccess.observe(this, Observer {
            mSaveDialog.dissmissDialog()
            ProgressDialogHelper.dismiss()
            if (it) LogUtils.showLongToast("证件照已保存在相册中，请查收！")
        })


        mModel.delOptions.observe(this, Observer {
            // Options are replaced only when code is 200 and the list is non-empty; otherwise the
            // earlier options stay. A redraw is requested only while the dialog is showing.
            if (it.code == 200) {
                it.options?.let { data ->
                    if (data.isNotEmpty()) {
                        mOptions.clear()
                        mOptions.addAll(it.options!!)
                        if (mCancelDialog.isShowing) {
                            mCancelAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    // Assigned in onSave; the observers and share listeners that use it rely on a save having been
    // started first.
    private lateinit var mSaveDialog: SaveDialog
    // Holds the order across the asynchronous permission request so its callbacks and
    // onRequestPermissionsResult can save it.
    private var mInfoOrderEle: InfoOrderEle? = null

    fun saveIdPhoto(infoOrderEle: InfoOrderEle, position: Int) {
        mInfoOrderEle = infoOrderEle
        // Below API 30 the write permission is checked first; from API 30 on, the save goes ahead
        // without any check.
        if (Build.VERSION.SDK_INT < 30) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (!AppConfig.isShareSaveShown()) {
                    showSharesaveDialog(position)
                }
                savePhoto(mInfoOrderEle!!)
            } else {
                // Request code 1002. The first callback runs the same prompt and save as the
                // granted branch, the second does nothing, and the third opens the settings
                // prompt.
                permissionHelper?.requestPermissions(1002,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    {
                        if (!AppConfig.isShareSaveShown()) {
                            showSharesaveDialog(position)
                        }
                        savePhoto(mInfoOrderEle!!)
                    },
                    {
                    },
                    {

                        showPermissionAlbumAskDialog()
                    },
                    "用户拍摄图片保存原图、及订单制作完成后保存证件照")

            }
        } else {
            if (!AppConfig.isShareSaveShown()) {
                showSharesaveDialog(position)
            }
            savePhoto(mInfoOrderEle!!)

        }
    }

    private fun savePhoto(infoOrderEle: InfoOrderEle) {
        // Collects every display URL, plus the print URLs when is_print is set; for example, one
        // url and two url_print entries give three downloads. url_print must be non-null when
        // is_print is true.
        val listPrintPicUrl = arrayListOf<String>().apply {
            addAll(infoOrderEle.url)
            if (infoOrderEle.is_print) {
                addAll(infoOrderEle.url_print!!)
            }
        }

        LogUtils.logDebug("sfy::${infoOrderEle.is_print}::" + listPrintPicUrl.size)
        ProgressDialogHelper.showProgressWithTip(this@EleOrderActivity, "正在保存照片...")
        // Download progress is cleared by the downSuccess observer.
        mModel.downPhoto(listPrintPicUrl, infoOrderEle.order_id, this@EleOrderActivity)
    }

    private fun showCancelDialog(position: Int, flag: Int) {
        val rvCb = mCancelDialog.findViewById<RecyclerView>(R.id.rv_cb)
        val cancel = mCancelDialog.findViewById<TextView>(R.id.cancel)
        val commit = mCancelDialog.findViewById<TextView>(R.id.commit)
        // Read when the dialog opens and captured by the commit lambda below.
        val orderId = mOrderList[position].order_id

        val tvCancelTitle = mCancelDialog.findViewById<TextView>(R.id.tv_cancel_title)
        val tvCancelContent = mCancelDialog.findViewById<TextView>(R.id.tv_cancel_content)

        // Only flags 4 (cancel) and 5 (delete) set the texts; any other flag keeps the texts from
        // the last time the reused dialog was shown.
        when (flag) {
            4 -> {
                tvCancelTitle.text = "确认取消订单么？"
                tvCancelContent.text = "提示：取消订单后，订单无法继续支付且不在列表中展示"
            }
            5 -> {
                tvCancelTitle.text = "确认删除订单么？"
                tvCancelContent.text = "提示：删除订单后，订单将不在列表中展示"
            }
        }


        // Listeners are set again on every opening, so the commit lambda from the last opening,
        // with its orderId, replaces the earlier one.
        cancel.setOnClickListener {
            mCancelDialog.dismiss()
        }

        commit.setOnNoMultiClick {
            setAction {
                reason.clear()
                mOptions.forEach {
                    if (it.checked) {
                        reason.add(it.type)
                    }
                }
                // The order id read when the dialog opened is used. The guard in onDelClick
                // checked the position against the list at that time.
                mModel.delOrder(orderId, reason)
                mCancelDialog.dismiss()
            }
        }

        rvCb.adapter = mCancelAdapter

        // Options are fetched again on each opening; the delOptions observer redraws the list if
        // they arrive while the dialog is visible.
        mModel.getOptions2()

        mCancelDialog.show()
    }

    fun showSharesaveDialog(position: Int) {
        // Marks the prompt as shown in both AppConfig and AppPrefs before showing it; callers
        // check AppConfig, so it appears at most once.
        AppConfig.setShareSaveShown(true)

        val pref = AppPrefs()
        pref.setSaveDialog(true)
        // position must still be valid in mOrderList, because the tip text reads that order's
        // spec_name.
        mShareSaveDialog.setTip("您的朋友们肯定也着急拍${mOrderList[position].spec_name}证件照，赶紧将好物分享出去")
        mShareSaveDialog.show(supportFragmentManager, "SharesaveDialog")
    }

    private fun showCustomDialog() {
        mSaveDialog.dismiss()
        CustomDialog.newInstance("提示", "证件照已保存！ 请在手机「文件管理」下找到「最美证件照制作」的文件夹，查找证件照哦~", 8, 0)
            .show(supportFragmentManager, "save_tip")

    }

    private fun showPermissionAlbumAskDialog() {
        // A new dialog is created on every call, so the guard checks a fresh instance. It cannot
        // be cancelled, and "go" opens the app's settings page.
        val dialog = PermissionAskDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText("是否允许使用存储空间权限")
            dialog.setContentText("用户拍摄图片保存原图、及订单制作完成后保存照片。请前往\"设置\"自行打开权限。")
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

    private fun go2System() {
        val intent = Intent()
        // Opens the system details page for this app's package in a new task, where the user can
        // grant storage access by hand.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }



    @SuppressLint("NewApi")
    private fun showPermissionAlbumDialog() {
        val dialog = PermissionCameraDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText("是否允许使用存储空间权限")
            dialog.setContentText("用户拍摄图片保存原图、及订单制作完成后保存照片")
            dialog.setOnPermissionDialogListerner(object : PermissionCameraDialog.PermissionDialogListerner {
                override fun cancle() {
                    dialog.dismiss()
                }

                override fun goClick() {
                    dialog.dismiss()
                    // Above S_V2 (API 32) the request asks for READ_MEDIA_IMAGES, otherwise
                    // READ_EXTERNAL_STORAGE, together with the write permission, under request
                    // code 1.
                    ActivityCompat.requestPermissions(
                        this@EleOrderActivity,
                        arrayOf(
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                                Manifest.permission.READ_MEDIA_IMAGES
                            } else {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1
                    )
                }
            })
            dialog.show(supportFragmentManager, "permissionAlbum")
        }
    }

    private fun showPermissionAlbumFirstDialog() {
        val dialog = PermissionCameraDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText("是否允许使用存储空间权限")
            dialog.setContentText("用户拍摄图片保存原图、及订单制作完成后保存照片")
            dialog.setOnPermissionDialogListerner(object : PermissionCameraDialog.PermissionDialogListerner {
                override fun cancle() {
                    dialog.dismiss()
                }

                override fun goClick() {
                    dialog.dismiss()
                    ActivityCompat.requestPermissions(
                        this@EleOrderActivity,
                        arrayOf(
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                                Manifest.permission.READ_MEDIA_IMAGES
                            } else {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1
                    )
                }
            })
            dialog.show(supportFragmentManager, "permissionAlbumFirst")
        }
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        LogUtils.logError("sfy::onRequestPermissionsResult")
        when (requestCode) {
            // Only request code 1 is handled, and only the first result is checked; getOrNull
            // turns an empty result array into a no-op. mInfoOrderEle must have been set by
            // saveIdPhoto.
            1 -> {
                when (grantResults.getOrNull(0)) {
                    PackageManager.PERMISSION_GRANTED -> {
                        savePhoto(mInfoOrderEle!!)
                    }
                }
            }

        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back is sent to onBackPressed. The method returns true for every key code, so no key
            // press reaches the default handling.
            KeyEvent.KEYCODE_BACK -> {
                onBackPressed()

            }
        }
        return true
    }

}
