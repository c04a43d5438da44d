/*
 * Shows the details of one photo order passed in the intent, and lets the user act on it according
 * to its order_state. Unpaid orders can be cancelled or paid; paid orders can save photos, email
 * them, print, resize and contact service. The order's photos sit in a zooming horizontal carousel
 * (rv_detail), with an optional row of background colors or images kept in step with it through
 * mCurrentSelectPosition. User actions call OrderViewModel methods and usually open a progress
 * dialog. The results come back through the LiveData observers registered in initModelObserver,
 * which dismiss that dialog and update the screen. mData must be read from the intent in initUI
 * before any other method uses it.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.InfoOrderEle
import com.cymezo.baselibrary.model.Option
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.util.ClickTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterCancel
import com.cymezo.idPhotoVerify.adapter.BackColorAdapter
import com.cymezo.idPhotoVerify.adapter.ExtraDownloadAdapter
import com.cymezo.idPhotoVerify.adapter.ImageListAdapter
import com.cymezo.idPhotoVerify.adapter.PrintPhotoAdapter
import com.cymezo.idPhotoVerify.adapter.UrlImageAdapter
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.CacheUtil
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.util.WxShareHelper
import com.cymezo.idPhotoVerify.view.CircleButton
import com.cymezo.idPhotoVerify.view.dialog.CustomDialog
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog
import com.cymezo.idPhotoVerify.view.dialog.SaveDialog
import com.cymezo.idPhotoVerify.view.dialog.ShareDialog
import com.cymezo.idPhotoVerify.view.dialog.ShareSaveDialog
import com.cymezo.idPhotoVerify.view.recycleview.CenterScrollListener
import com.cymezo.idPhotoVerify.view.recycleview.ScrollZoomLayoutManager
import com.cymezo.idPhotoVerify.viewmodel.OrderViewModel
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements the color adapter's click callback, so tapping a background color swatch jumps the
 * photo carousel to the photo at the same index.
 */
class OrderDetailActivity : BaseActivity(), BackColorAdapter.ColorClickListener {
    override fun click(position: Int, holders: CircleButton) {
        // Jumps rv_detail to the tapped index. The 10 px nudge and its reverse add up to zero
        // offset but still run a smooth scroll, so the scroll listener added in initEvent sees
        // scroll activity after the jump.
        rv_detail.scrollToPosition(position)
        rv_detail.smoothScrollBy(10, 0)
        rv_detail.smoothScrollBy(-10, 0)
    }



    /**
     * The order on display, read from the "data" intent extra in initUI. Nearly every method reads
     * it, so it must be assigned before initData, initRv or initEvent run.
     */
    lateinit var mData: InfoOrderEle
    /**
     * mHasText and mUsedNum come from a 200 revision response; mUsedNum is also updated by the
     * ReSizeActivity result. Both are passed to ReSizeActivity.
     */
    var mHasText: Boolean = false
    var mUsedNum: Int = 0
    /**
     * True when the screen was opened with the fromPay extra. It changes what back does and
     * replaces the automatic save dialog in initUI with clearSpec.
     */
    private var mFromPay = false
    /**
     * Counts revision replies that were not 200, across the 460 and other-code branches; retrying
     * stops once it reaches 2.
     */
    private var requestCount = 0
    /**
     * Index of the photo centered in rv_detail, kept in 0 until mList.size by the scroll callback.
     * Used as the back number when printing an order that has more than one photo.
     */
    private var mCurrentSelectPosition: Int = 0
    /**
     * Created by showSaveDialog and null until then, so every use through !! relies on the save
     * dialog having been opened first.
     */
    private var mSaveDialog: SaveDialog? = null

    /**
     * mList holds the order's photo URLs and mPrintUrls its print layout URLs. PrintPhotoAdapter
     * receives these same list objects, so filling them in initData and calling
     * notifyDataSetChanged updates the carousel.
     */
    private val mList = ArrayList<String>()
    private val mPrintUrls = ArrayList<String>()
    /**
     * Background color options, filled by initData only when the order has more than one color.
     */
    private val mColors = ArrayList<SpecColorBean>()
    private val mDetailRecyclerViewAdapter by lazy { PrintPhotoAdapter(this@OrderDetailActivity, mList, mPrintUrls) }
    private val mDelDialog by lazy { MessageDialog() }
    private lateinit var mManager: ScrollZoomLayoutManager
    val mModel: OrderViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getOrderVMFactory()).get(OrderViewModel::class.java)
    }
    /**
     * Cancellation options shown in the cancel dialog. The delOptions observer replaces its
     * contents, and mCancelAdapter renders this same list.
     */
    val mOptions = ArrayList<Option>()
    val reason = ArrayList<String>()
    private val mCancelAdapter: AdapterCancel by lazy {
        AdapterCancel(this@OrderDetailActivity, R.layout.item_cancel, mOptions)
    }
    /**
     * Built once, on first use, and reused; deleOrder sets its texts and listeners every time it
     * opens it. Because cancelable(false) is set, only the dialog's own buttons close it.
     */
    val mCancelDialog: MaterialDialog by lazy {
        MaterialDialog(this).apply {
            customView(R.layout.dialog_order_cancel, noVerticalPadding = true)
            cancelable(false)
            cornerRadius(5f)
        }
    }
    private val mColorAdapter: BackColorAdapter by lazy { BackColorAdapter(this@OrderDetailActivity, mColors) }
    private val shareDialog: ShareDialog by lazy { ShareDialog() }
    private val mShareSaveDialog: ShareSaveDialog by lazy { ShareSaveDialog() }
    /**
     * Background image options, filled by initData when the order has no colors and more than one
     * image.
     */
    private val mUrls = ArrayList<InfoOrderEle.UrlBean>()
    private val mUrlAdapter by lazy { UrlImageAdapter(this@OrderDetailActivity, R.layout.item_body_detail_bg, mUrls) }

    /**
     * Opens the cancel confirmation dialog. It sets the texts, makes the cancel button only
     * dismiss, and makes commit call delOrder with the order id and reason, then attaches the
     * options adapter and asks the model for options. The options arrive later through delOptions,
     * which refreshes the adapter only while this dialog is showing.
     */
    private fun deleOrder() {
        val btn_cancel = mCancelDialog.findViewById<TextView>(R.id.cancel)
        val btn_commit = mCancelDialog.findViewById<TextView>(R.id.commit)
        val tvTitle = mCancelDialog.findViewById<TextView>(R.id.tv_cancel_title)
        val content = mCancelDialog.findViewById<TextView>(R.id.tv_cancel_content)
        tvTitle.text = "确认取消订单么？"
        content.text = "取消订单后，订单将无法继续支付且不在列表中展示，确定取消吗？"
        btn_cancel.setOnClickListener {
            mCancelDialog.dismiss()
        }
        btn_commit.setOnNoMultiClick {
            // The delete result comes back through delSuccess, which dismisses this progress
            // dialog and leaves the screen when the delete succeeded.
            setAction {
                ProgressDialogHelper.showProgressWithTip(this@OrderDetailActivity, "正在删除订单...")
                mModel.delOrder(mData.order_id, reason)
                mCancelDialog.dismiss()
            }
        }
        mCancelDialog.findViewById<RecyclerView>(R.id.rv_cb).adapter = mCancelAdapter
        mModel.getOptions2()
        mCancelDialog.apply {
            show()
        }
    }

    /**
     * Opens the system app-details settings page for this package, so the user can grant the
     * storage permission by hand. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    internal fun go2System() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * Starts PaymentActivity for this order, passing its fee, its order id and a fromWhere of
     * "Local".
     */
    private fun goPay() {
        MobclickAgent.onEvent(this, CountClick.OrderDetailPagePay.key)
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("", mData.fee)
        intent.putExtra("orderId", mData.order_id)
        intent.putExtra("fromWhere", "Local")
        intent.putExtra("pay_type", "")
        startActivity(intent)
    }

    /**
     * Orders not marked is_print get a toast and no request. Otherwise the back number sent is the
     * centered carousel index when the order has several photos, and the order's own back_number
     * when it has one. The last argument is 0 only for spec_id -5. The resulting URL arrives in
     * the printUrl observer.
     */
    private fun goPrint() {
        MobclickAgent.onEvent(this, CountClick.OrderDetailPagePrint.key)
        if (mData.is_print) {
            ProgressDialogHelper.showProgressWithTip(this@OrderDetailActivity, "正在生成冲印订单...")
        } else {
            LogUtils.showInfoToast("")
            return
        }
        // For example, with three photos and the second one centered, 1 is sent; with a single
        // photo, mData.back_number is sent.
        if (mData.url.size > 1) {
            mModel.printPlatform(
                mData.serial_number,
                mData.is_fair, mCurrentSelectPosition,
                if (mData.spec_id != -5) 1 else 0
            )
        } else {
            mModel.printPlatform(mData.serial_number, mData.is_fair, mData.back_number, if (mData.spec_id != -5) 1 else 0)
        }
    }

    /**
     * Fills the screen from mData in this order: revision row, carousel lists, the revision
     * request for paid orders, size, order number, time, prices and labels, and finally the
     * background picker. The picker step ends in early returns, so any step added after it would
     * be skipped for orders with zero or one background option.
     */
    @SuppressLint("")
    private fun initData() {
        val llRevision = findViewById<LinearLayout>(R.id.ll_revision)
        // Orders with any of these spec ids get no revision row.
        if (mData.spec_id == -9 || mData.spec_id == -6
            || mData.spec_id == -5 || mData.spec_id == -7
            || mData.spec_id == -2 || mData.spec_id == -10
        ) {
            llRevision.visibility = View.GONE
        }
        mList.apply {
            addAll(mData.url)
        }
        // For printable orders, url_print must be non-null; the !! throws otherwise.
        if (mData.is_print) {
            mPrintUrls.apply {
                addAll(mData.url_print!!)
            }
        }
        // Paid orders show the revision button and fetch revision info. The progress dialog opened
        // here is closed by the revisionBean observer once it either succeeds or stops retrying.
        if (mData.order_state) {
            tv_revision.visibility = View.VISIBLE
            ProgressDialogHelper.showProgressWithTip(this, "正在加载数据...")
            mModel.requestRevision(mData.order_id)
        } else {
            tv_revision.visibility = View.GONE
            tv_revision_note.text = "支付后可免费调整文件大小及照片名称"
        }
        mDetailRecyclerViewAdapter.notifyDataSetChanged()
        val tvSize = findViewById<TextView>(R.id.tv_state)
        tvSize.text = mData.spec_name
        // Only spec ids -1 and -3 pass this test (below zero, above -4 and not -2), and for them
        // the size text is cleared.
        if (mData.spec_id < 0 && mData.spec_id > -4 && mData.spec_id != -2) {
            findViewById<TextView>(R.id.tv_size).text = ""
            if (mData.spec_id == -2) {
                findViewById<TextView>(R.id.tv_size).text =
                    String.format("", mData.px_size!![0].toInt().toString(), mData.px_size!![1].toInt().toString())
            }
        } else {
            //暂时无法编辑的规格显示空
            if (mData.spec_id == -2) {
                findViewById<TextView>(R.id.tv_size).text = ""
                findViewById<LinearLayout>(R.id.ll_tv_size).visibility = View.GONE
            } else if (mData.spec_id == -6) {
                findViewById<TextView>(R.id.tv_size).text = ""
                findViewById<LinearLayout>(R.id.ll_tv_size).visibility = View.GONE
            } else if (mData.spec_id == -9) {
                tv_size.text = ""
                findViewById<LinearLayout>(R.id.ll_tv_size).visibility = View.GONE
            } else if (mData.spec_id == -10) {
                tv_size.text = ""
                ll_tv_size.visibility = View.GONE
            } else {
                // Every remaining spec id shows pixel and millimetre sizes, so px_size and mm_size
                // must each hold at least two values here. toInt drops any fraction, so 35.8
                // becomes 35.
                tv_size.text =
                    String.format(
                        "",
                        mData.px_size!![0].toInt().toString(),
                        mData.px_size!![1].toInt().toString(),
                        mData.mm_size!![0].toInt().toString(),
                        mData.mm_size!![1].toInt().toString()
                    )
            }
        }
        tv_number.text = mData.order_id
        // create_time is multiplied by 1000L to turn seconds into the milliseconds Date expects,
        // for example 60 becomes 60000. The Long literal makes the multiplication happen in Long
        // arithmetic.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val dateString = sdf.format(Date(mData.create_time * 1000L))
        tv_time.text = dateString
        // The discount text treats a null activity_fee as 0. The row is hidden only when
        // activity_fee is exactly 0, so a null extra leaves the row visible and showing 0.
        val activityFee = mData.extra?.activity_fee
        tv_discountfee.text = "" + DisplayHelper.formatPrice((activityFee ?: 0).toLong(), false)
        ll_discount.visibility = if (activityFee == 0) View.GONE else View.VISIBLE
        LogUtils.logError("$mData")
        // The fee is split by 100 into a whole part from integer division and a remainder, so 1999
        // gives 19 and 99.
        tv_jingxiu_fee.text = String.format(Locale.CHINA, "", (mData.fee / 100).toString(), mData.fee % 100)
        tv_fee.text = String.format(Locale.CHINA, "", (mData.fee / 100).toString(), mData.fee % 100)
        val tvState = findViewById<TextView>(R.id.tv_detail_state)
        tvState.text = if (mData.order_state) "" else ""
        val topTip = findViewById<TextView>(R.id.tv_top_tip)
        topTip.text = if (mData.order_state)
            "由于手机屏幕分辨率较高，当像素尺寸过小时，查看会有模糊。建议提取码或邮箱提取，在电脑上用100%比例查看显示为正常。"
        else
            "由于手机屏幕分辨率较高，当像素尺寸过小时，查看会有模糊。请您谨慎购买！"
        tv_item_cancel.text = if (mData.order_state) "" else ""
        tv_item_commit.text = if (mData.order_state) "" else ""
        // The exp values of additional_composition are joined with " || " between entries, so a, b
        // and c give "a || b || c". When there is no composition or its list is empty, the text
        // depends only on back_number.
        val additionalFee = StringBuilder("")
        if (mData.composition == null || mData.composition!!.additional_composition.isEmpty()) {
            tv_value_fee.text = if (mData.back_number == -1) "" else ""
        } else {
            mData.composition!!.additional_composition.forEach {
                additionalFee.apply {
                    append(it.exp)
                    if (mData.composition!!.additional_composition.indexOf(it) != mData.composition!!.additional_composition.lastIndex) {
                        append(" || ")
                    }
                }
            }
            tv_value_fee.text = if (mData.back_number == -1) "$additionalFee" else "$additionalFee"
        }
        // Tapping a background image highlights it and moves the carousel to the same index, using
        // the same nudge as click.
        mUrlAdapter.apply {
            setOnItemClickListener(object : OnItemClickListener<InfoOrderEle.UrlBean> {
                override fun onItemClick(view: View, position: Int, item: InfoOrderEle.UrlBean) {
                    mUrlAdapter.setSelectedPosition(position)
                    rv_detail.scrollToPosition(position)
                    rv_detail.smoothScrollBy(10, 0)
                    rv_detail.smoothScrollBy(-10, 0)
                }
            })
        }
        // spec_add_params must be non-null here. If there are neither colors nor images, no picker
        // is set up. If there are more than one image and no colors, the image picker goes in
        // rv_body and rv_circle is hidden. If there are more than one color, the color picker goes
        // in rv_circle and rv_body is hidden. Exactly one option of either kind returns without
        // filling any list.
        if (mData.spec_add_params!!.background_color.isNullOrEmpty() && mData.spec_add_params!!.background_img.isNullOrEmpty()) {
            return
        } else if (mData.spec_add_params!!.background_color.isNullOrEmpty()) {
            if (mData.spec_add_params!!.background_img?.size == 1) {
                return
            } else {
                rv_circle.visibility = View.GONE
                rv_body.adapter = mUrlAdapter
                mUrls.addAll(mData.spec_add_params!!.background_img!!)
                mUrlAdapter.notifyDataSetChanged()
            }
        } else if (mData.spec_add_params!!.background_color.isNullOrEmpty().not()) {
            if (mData.spec_add_params!!.background_color?.size == 1) {
                return
            } else {
                rv_body.visibility = View.GONE
                rv_circle.adapter = mColorAdapter
                mColors.addAll(mData.spec_add_params!!.background_color!!)
                mColorAdapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Registers LiveData observers tied to this activity's lifecycle. Each model call started
     * elsewhere in this class reports back here, and most handlers first dismiss the progress
     * dialog that the caller opened.
     */
    private fun initModelObserver() {
        mModel.sendSuccess.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            // Emails are sent only from the save dialog, so mSaveDialog is expected to exist here.
            // On success the dialog is closed; on failure it stays open and the server error is
            // shown.
            if (it.code == 200) {
                mSaveDialog!!.dissmissDialog()
                LogUtils.showLongToast("发送邮箱成功！")
            } else {
                LogUtils.showMainThreadToast("发送邮箱失败，${it.error}")

            }
        })
        // After a successful delete the screen is left through onBackPressed, which also covers
        // the fromPay case.
        mModel.delSuccess.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it) {
                onBackPressed()
            } else {
                LogUtils.showMainThreadToast("")
            }
        })
        // Shared by savePhoto and the extra-photo downloads. Spec ids above 999 get a different
        // saved message, a false result shows no message, and either way the follow-up dialog
        // below is chosen.
        mModel.downSuccess.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            mSaveDialog?.dissmissDialog()
            if (mData.spec_id > 999) {
                if (it) {
                    LogUtils.showLongToast("形象照已保存在相册中，请查收！")
                }
            } else {
                if (it) {
                    LogUtils.showLongToast("证件照已保存在相册中，请查收！")
                }
            }
            // Spec -6 with the cached flag set shows the dialog from showLrtsDialog instead of the
            // share prompt; pressing that dialog's confirm button clears the flag.
            if (mData.spec_id == -6 && CacheUtil.getBoolean("", false)) {
                showLrtsDialog()
            } else if (!AppConfig.isShareSaveShown()) showSharesaveDialog()
        })
        // Opens the print layout page at the returned URL. The back_number extra follows the same
        // rule as goPrint, so the page gets the index that was requested.
        mModel.printUrl.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            Intent(this, ComposingWebPageActivity::class.java).also { intent ->
                intent.putExtra("url", it.toString())
                intent.putExtra("serial_number", mData.serial_number)
                if (mData.url.size > 1) {
                    intent.putExtra("back_number", mCurrentSelectPosition)
                } else
                    intent.putExtra("back_number", mData.back_number)
                intent.putExtra("is_fair", mData.is_fair)
                intent.putExtra("UserAgent", "app/demoApp")
            }.apply {
                startActivity(this)
            }
        })
        // A 200 reply stores the custom-text flag and the used count. A 460 reply waits 3.1 s
        // before the retry check, while other codes check at once. Both paths share requestCount,
        // so the second non-200 reply ends the retries; for example, 460 followed by 500 gives
        // exactly one retry.
        mModel.revisionBean.observe(this, Observer {
            when (it.code) {
                200 -> {
                    ProgressDialogHelper.dismiss()
                    mHasText = it.can_custom_text
                    mUsedNum = it.used_number
                    tv_revision_note.text = "文件大小、照片重命名"
                }
                460 -> {
                    // Observable.timer emits on a background scheduler; observeOn moves the
                    // handler to the main thread so it can update views and dismiss the dialog.
                    Observable.timer(3100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            requestCount++
                            if (requestCount >= 2) {
                                ProgressDialogHelper.dismiss()
                                tv_revision_note.text = "文件大小、照片重命名"
                            } else {
                                mModel.requestRevision(mData.order_id)
                            }
                        }
                }
                else -> {
                    requestCount++
                    if (requestCount >= 2) {
                        ProgressDialogHelper.dismiss()
                        tv_revision_note.text = "文件大小、照片重命名"
                    } else {
                        mModel.requestRevision(mData.order_id)
                    }
                }
            }
        })
        // Non-200 replies and empty option lists leave the previous options untouched. The adapter
        // is notified only while the cancel dialog is visible.
        mModel.delOptions.observe(this, Observer {
            if (it.code == 200) {
                if (!it.options.isNullOrEmpty()) {
                    mOptions.clear()
                    mOptions.addAll(it.options!!)
                    if (mCancelDialog.isShowing) {
                        mCancelAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * Extra and cartoon photos are merged into one list for ExtraDownloadAdapter, and the section
     * is hidden when both are null. Downloads are allowed only for paid orders; they run through
     * downPhoto, and their result arrives in downSuccess.
     */
    private fun initRv() {
        if (mData.url_extra == null && mData.url_cartoon == null) {
            rv_extra_show.visibility = View.GONE
            ll_service.visibility = View.GONE
        } else {
            ll_service.visibility = View.VISIBLE
            rv_extra_show.visibility = View.VISIBLE
            val temp = ArrayList<InfoOrderEle.ExtraBean>()
            if (mData.url_extra != null) {
                temp.addAll(mData.url_extra!!)
            }
            if (mData.url_cartoon != null) {
                temp.addAll(mData.url_cartoon!!)
            }
            LogUtils.logDebug("" + temp.size)
            val extraAdapter = ExtraDownloadAdapter(
                this@OrderDetailActivity,
                R.layout.item_extra_show,
                temp
            )
            rv_extra_show.adapter = extraAdapter
            extraAdapter.setListener(object : ExtraDownloadAdapter.OnDownClickListener {
                override fun onDown(urls: ArrayList<String>) {
                    if (mData.order_state) {
                        ProgressDialogHelper.showProgressWithTip(this@OrderDetailActivity, "正在下载附加照片...")
                        mModel.downPhoto(urls, mData.order_id, this@OrderDetailActivity)
                    } else {
                        LogUtils.showSuccessToast("")
                    }
                }

            })
        }
    }

    /**
     * resolveActivity is checked first, so nothing is started, and no ActivityNotFoundException is
     * thrown, when no app can handle the URL. The chooser lets the user pick the app.
     */
    private fun openBrowser(url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(Intent.createChooser(intent, ""))
        }
    }

    /**
     * Collects every photo URL, plus the print layouts for printable orders, and downloads them
     * all with one downPhoto call; downSuccess closes the progress dialog. Every caller in this
     * class checks the storage permission first.
     */
    private fun savePhoto() {
        val list = ArrayList<String>()
        list.apply {
            addAll(mData.url)
            if (mData.is_print) {
                addAll(mData.url_print!!)
            }
        }
        LogUtils.logError("${mData.is_print}::${list.size}")
        ProgressDialogHelper.showProgressWithTip(this, "正在保存照片...")
        mModel.downPhoto(list, mData.order_id, this@OrderDetailActivity)
    }

    /**
     * Closes the save dialog, so mSaveDialog must already exist, and then shows a notice about
     * where the saved photos are.
     */
    private fun showCustomDialog() {
        mSaveDialog!!.dismiss()
        val dialog = CustomDialog.newInstance("", "证件照已保存！ 请在手机「文件管理」下找到「最美证件照制作」的文件夹，查找证件照哦~", 8, 0)
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Shows a non-cancelable dialog bound to this activity's lifecycle. Its confirm button clears
     * the cached flag checked in downSuccess, opens AppConfig.getLrtsUrl() through openBrowser and
     * records the click.
     */
    private fun showLrtsDialog() {
        MaterialDialog(this).show {
            this.customView(R.layout.dialog_lrts_order, noVerticalPadding = true)
                .lifecycleOwner(this@OrderDetailActivity)
                .cancelable(false)
            val tvContent = this.findViewById<TextView>(R.id.tv_lrts_content)
            val tvSure = this.findViewById<TextView>(R.id.tv_lrts_sure)
            val topClose = this.findViewById<ImageView>(R.id.iv_lrts_close)
            topClose.setOnClickListener {
                this@show.dismiss()
            }
            val builder = SpannableStringBuilder("懒人听书15天VIP会员！")
            // Colors characters 4 through 11 of the text, since the end index 12 is exclusive.
            builder.setSpan(ForegroundColorSpan(Color.parseColor("")), 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvContent.text = builder
            tvSure.setOnClickListener {
                this@show.dismiss()
                CacheUtil.put("", false)
                openBrowser(AppConfig.getLrtsUrl())
                ClickTracker.trackUrlClick(this@OrderDetailActivity, "", AppConfig.getLrtsUrl(), "")
            }
        }
    }

    /**
     * Used when the storage permission is permanently denied and the system will no longer show
     * its prompt, so the confirm button sends the user to app settings through go2System.
     */
    private fun showPermissionAlbumAskDialog() {
        val dialog = PermissionAskDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.apply {
                isCancelable = false
                setPermissionText("是否允许使用存储空间权限")
                setContentText("用户拍摄图片保存原图、及订单制作完成后保存照片。请前往\"设置\"自行打开权限。")
                setOnPermissionDialogListerner(object : PermissionAskDialog.PermissionDialogListerner {
                    override fun goClick() {
                        dialog.dismiss()
                        go2System()
                    }

                    override fun cancle() {
                        dialog.dismiss()
                    }
                })
                show(this@OrderDetailActivity.supportFragmentManager, "permissionAlbumAsk")
            }
        }
    }

    /**
     * Asks for the storage permission with request code 1; onRequestPermissionsResult handles a
     * grant for that code by saving the photos.
     */
    @SuppressLint("NewApi")
    private fun showPermissionAlbumDialog() {
        val dialog = PermissionCameraDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.apply {
                isCancelable = false
                setPermissionText("是否允许使用存储空间权限")
                setContentText("用户拍摄图片保存原图、及订单制作完成后保存照片")
                setOnPermissionDialogListerner(object : PermissionCameraDialog.PermissionDialogListerner {
                    override fun goClick() {
                        dialog.dismiss()
                        ActivityCompat.requestPermissions(
                            this@OrderDetailActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1
                        )
                    }

                    override fun cancle() {
                        dialog.dismiss()
                    }
                })
                show(this@OrderDetailActivity.supportFragmentManager, "permissionAlbum")
            }
        }
    }

    /**
     * Same as showPermissionAlbumDialog apart from its fragment tag. The download button uses it
     * below Android R when the permission is missing.
     */
    private fun showPermissionAlbumFirstDialog() {
        val dialog = PermissionCameraDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.apply {
                isCancelable = false
                setPermissionText("是否允许使用存储空间权限")
                setContentText("用户拍摄图片保存原图、及订单制作完成后保存照片")
                setOnPermissionDialogListerner(object : PermissionCameraDialog.PermissionDialogListerner {
                    override fun goClick() {
                        dialog.dismiss()
                        ActivityCompat.requestPermissions(
                            this@OrderDetailActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1
                        )
                    }

                    override fun cancle() {
                        dialog.dismiss()
                    }
                })
                show(this@OrderDetailActivity.supportFragmentManager, "permissionAlbumFirst")
            }
        }
    }

    /**
     * Without an extraction code, only a toast is shown. Otherwise each call builds a new
     * SaveDialog from the code, from whether extra photos exist, and from whether the composition
     * contains an insurance_service item. Its callbacks save the code, save the photos through
     * saveIdPhoto, or send an email through sendEmail.
     */
    private fun showSaveDialog() {
        MobclickAgent.onEvent(this, CountClick.OrderDetailPageSave.key)
        if (mData.extraction_code == null) {
            LogUtils.showMainThreadToast("")
        } else {
            var hasInsurance = false
            mData.composition?.additional_composition?.forEach {
                if (it.name == "insurance_service") {
                    hasInsurance = true
                }
            }
            mSaveDialog = SaveDialog.newInstance(
                mData.extraction_code!!,
                (mData.url_extra != null),
                hasInsurance
            )
            // The listener is set right after show. Showing a DialogFragment commits its
            // transaction asynchronously, so the listener is in place before the user can tap.
            if (!mSaveDialog!!.isAdded && !mSaveDialog!!.isVisible && !mSaveDialog!!.isRemoving) {
                mSaveDialog!!.apply {
                    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
                    show(this@OrderDetailActivity.supportFragmentManager, "mSaveDialog")
                    setClickListener(object : SaveDialog.SaveDialogListener {
                        override fun saveCode() {
                            AnalyticsTracker.trackEvent("", "")
                            mSaveDialog!!.dissmissDialog()
                            if (!AppConfig.isShareSaveShown()) showSharesaveDialog()
                        }

                        override fun saveIdphoto() {
                            AnalyticsTracker.trackEvent("", "")
                            saveIdPhoto()
                        }

                        override fun sendEmail(
                            mail: String,
                            mailName: String,
                            fileName: String,
                            content: String
                        ) {
                            // The share prompt and the progress dialog can both be open at once.
                            // sendSuccess dismisses the progress dialog, and the save dialog as
                            // well when the send succeeded.
                            AnalyticsTracker.trackEvent("", "")
                            if (!AppConfig.isShareSaveShown()) showSharesaveDialog()
                            ProgressDialogHelper.showProgressWithTip(this@OrderDetailActivity, "正在发送邮件...")
                            mModel.sendEmail(mData.order_id, mail, mailName, fileName, content)
                        }
                    })
                }
            }
        }
    }

    /**
     * Applies the custom theme after the base class's window changes.
     */
    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }

    /**
     * Besides returning the layout, it logs a page event each time it is called.
     */
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.OrderDetailPage.key)
        return R.layout.activity_order_detail
    }

    /**
     * Wires the observers and all listeners. It reads mData and mManager, so both must be assigned
     * before it runs.
     */
    override fun initEvent() {
        initModelObserver()
        // The callback refreshes the carousel and takes the centered position modulo mList.size;
        // for example, position 7 with 3 photos gives 1. It then highlights the matching color or
        // image option. mList must not be empty here, because a modulo by zero throws.
        rv_detail.addOnScrollListener(object : CenterScrollListener(CenterScrollListener.ScrollStateListener { _, _ ->
            mDetailRecyclerViewAdapter.notifyDataSetChanged()
            mCurrentSelectPosition = mManager.currentPosition % mList.size
            if (mData.spec_add_params!!.background_color.isNullOrEmpty()) {
                mUrlAdapter.setSelectedPosition(mCurrentSelectPosition)
            } else {
                mColorAdapter.setSelectedPosition(mCurrentSelectPosition)
            }
            LogUtils.logError("当前图片序号: " + mManager.currentPosition % mList.size)
        }) {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Both bottom buttons accept taps only while the list is idle (state 0 is
                // SCROLL_STATE_IDLE), so printing and saving never act on a half-scrolled index.
                tv_item_commit.isClickable = newState == 0
                tv_item_cancel.isClickable = newState == 0
            }
        })
        // Left button: paid orders open the save dialog, unpaid orders the cancel dialog.
        tv_item_cancel.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent("", "")
                if (mData.order_state) {
                    showSaveDialog()
                } else {
                    deleOrder()
                }
            }
        })
        // Orders that cannot be printed hide the right button entirely.
        if (!mData.is_print) {
            tv_item_commit.background = ContextCompat.getDrawable(this, R.drawable.detail_order_bg_right_normal)
            tv_item_commit.visibility = View.GONE
        } else {
            tv_item_commit.background = ContextCompat.getDrawable(this, R.drawable.detail_order_bg_right_press)
        }
        // Right button: paid orders print, unpaid orders go to payment.
        tv_item_commit.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent("", "")
                if (mData.order_state) {
                    goPrint()
                } else {
                    goPay()
                }
            }

        })
        mColorAdapter.setListener(this)
        iv_share.setOnClickListener {
            MobclickAgent.onEvent(this, CountClick.OrderDetailPageShare.key)
            if (!shareDialog.isAdded && !shareDialog.isVisible && !shareDialog.isRemoving) {
                shareDialog.show(supportFragmentManager, "shareDialog")
            }
        }
        // After sharing from the share-save prompt, the save dialog is also closed if it exists
        // and is added, visible or being removed.
        mShareSaveDialog.setClickListener(object : ShareSaveDialog.ShareDialogListener {
            override fun friend() {
                WxShareHelper.shareWebpage(this@OrderDetailActivity, 1)
                mShareSaveDialog.dismissDialog()
                if (mSaveDialog == null) {
                    return
                } else {
                    if (mSaveDialog!!.isAdded || mSaveDialog!!.isVisible || mSaveDialog!!.isRemoving) {
                        mSaveDialog!!.dissmissDialog()
                    }

                }
            }

            override fun moments() {
                WxShareHelper.shareWebpage(this@OrderDetailActivity, 0)
                mShareSaveDialog.dismissDialog()
                if (mSaveDialog == null) {
                    return
                } else {
                    if (mSaveDialog!!.isAdded || mSaveDialog!!.isVisible || mSaveDialog!!.isRemoving) {
                        mSaveDialog!!.dissmissDialog()
                    }

                }
            }

        })
        shareDialog.setClickListener(object : ShareDialog.ShareDialogListener {
            override fun friend() {
                WxShareHelper.shareWebpage(this@OrderDetailActivity, 0)
                shareDialog.dismissDialog()
            }

            override fun moments() {
                WxShareHelper.shareWebpage(this@OrderDetailActivity, 1)
                shareDialog.dismissDialog()
            }

        })
        // Customer service opens only for paid orders, with an id of -1 and the order id.
        iv_top_service.setOnNoMultiClick {
            setAction {
                if (mData.order_state) {
                    val intent = Intent(
                        this@OrderDetailActivity, CustomerServiceActivity::class.java
                    )
                    intent.putExtra("from_service", true)
                    intent.putExtra("id", -1)
                    intent.putExtra("orderId", mData.order_id)
                    startActivity(intent)
                } else {
                    LogUtils.showMainThreadToast("未支付订单无法咨询客服哦~")
                }
            }
        }
        // Request code 333 pairs with onActivityResult, which accepts result code 334 and updates
        // mUsedNum from it.
        tv_revision.setOnNoMultiClick {
            setAction {
                val intent = Intent(this@OrderDetailActivity, ReSizeActivity::class.java)
                intent.putExtra("hasText", mHasText)
                intent.putExtra("used", mUsedNum)
                intent.putExtra("orderId", mData.order_id)
                startActivityForResult(intent, 333)
            }
        }
        // Below Android R, the legacy storage permission is checked, and the permission dialog is
        // shown when it is missing. From R on, saving goes ahead without the check.
        tv_downLoad.setOnNoMultiClick {
            setAction {
                if (mData.order_state) {
                    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (ContextCompat.checkSelfPermission(this@OrderDetailActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                            showPermissionAlbumFirstDialog()
                        } else {
                            if (!AppConfig.isShareSaveShown()) showSharesaveDialog()
                            savePhoto()
                        }
                    } else {
                        if (!AppConfig.isShareSaveShown()) showSharesaveDialog()
                        savePhoto()
                    }
                } else {
                    LogUtils.showMainThreadToast("请支付卖家秀完成后保存照片哦~")
                }
            }
        }

    }

    /**
     * Sets a white status bar with dark icons.
     */
    override fun initStatus() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    /**
     * Reads the order and the fromPay flag from the intent, sets up the carousel and the color
     * row, then fills data and extra photos. Paid orders not coming from payment open the save
     * dialog at once; after payment, the model's spec state is cleared instead.
     */
    override fun initUI() {
        val data = intent.getSerializableExtra("data")
        mFromPay = intent.getBooleanExtra("fromPay", false)
        if (data == null) {
            finish()
        }
        mData = data as InfoOrderEle
        // 16 dp converted to pixels for this screen, passed to the zoom layout manager.
        val scale = DisplayHelper(this).dp2px(16f)
        mManager = ScrollZoomLayoutManager(this, scale, true)
        rv_detail.apply {
            layoutManager = this@OrderDetailActivity.mManager
            adapter = mDetailRecyclerViewAdapter
        }
        rv_circle.apply {
            adapter = mColorAdapter
        }
        initData()
        if (mFromPay) {
            mModel.clearSpec()
            if (mData.order_state) {
            }
        } else {
            if (mData.order_state) {
                showSaveDialog()
            }
        }
        // When intensive_beauty_all_service is set, the refine-service row is shown in place of
        // the discount row.
        if(mData.intensive_beauty_all_service){
            findViewById<LinearLayout>(R.id.ll_jingxiu).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_youhui).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.ll_jingxiu).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_youhui).visibility = View.VISIBLE
        }
        val refineAdapter = ImageListAdapter(this, R.layout.item_select_style_refine, mData.url)
        findViewById<RecyclerView>(R.id.rv_jingxiu).adapter = refineAdapter
        initRv()
    }





    /**
     * Only a 334 result for request 333 is used. In that case data and its extras must be present,
     * and "num" carries the updated used count for the next resize launch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 333 && resultCode == 334) {
            val bundle = data!!.extras
            val num = bundle!!.getInt("num")
            LogUtils.logDebug("" + num)
            mUsedNum = num

        }
    }

    /**
     * After payment, back stores the "ordered" flag for paid orders, opens OrderListActivity and
     * finishes this screen. Otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("", "")
        if (mFromPay) {
            if (mData.order_state) CacheUtil.put("ordered", true)
            startActivity(Intent(this, OrderListActivity::class.java))
            finish()
        } else super.onBackPressed()
    }

    /**
     * Every back key press is routed to onBackPressed. Because it returns true, every key event is
     * reported as handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }

    /**
     * Request code 1 comes from the permission dialogs. getOrNull(0) makes an empty result array,
     * as when the request is interrupted, count as not granted, so nothing is saved.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        LogUtils.logDebug("dev::onRequestPermissionsResult")
        when (requestCode) {
            1 -> {
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    // 保存照片
                    savePhoto()
                }

                return
            }
        }
    }

    /**
     * Called from the save dialog's photo button. Below Android R, a missing permission is
     * requested through permissionHelper with code 1002, saving on a grant and showing the
     * settings prompt when permanently denied. With permission, or on R and later, it saves
     * directly.
     */
    @SuppressLint("NewApi")
    fun saveIdPhoto() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionHelper?.requestPermissions(
                    1002,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    onGranted = {
                        if (!AppConfig.isShareSaveShown()) showSharesaveDialog()
                        savePhoto()
                    },
                    onDenied = {
                    },
                    onPermanentlyDenied = {
                        showPermissionAlbumAskDialog()
                    },
                    reason = "用户拍摄图片保存原图、及订单制作完成后保存证件照"
                )
            } else {
                if (!AppConfig.isShareSaveShown()) showSharesaveDialog()
                savePhoto()
            }
        } else {
            if (!AppConfig.isShareSaveShown()) showSharesaveDialog()
            savePhoto()
        }
    }

    /**
     * Sets the shown flag before showing the prompt, and every call site checks isShareSaveShown
     * before calling this. The tip includes the order's spec name.
     */
    fun showSharesaveDialog() {
        AppConfig.setShareSaveShown(true)
        AppPrefs().setSaveDialog(true)
        mShareSaveDialog.setTip("您的朋友们肯定也着急拍${mData.spec_name}证件照，赶紧将好物分享出去")
        mShareSaveDialog.show(supportFragmentManager, "SharesaveDialog")
    }
}
