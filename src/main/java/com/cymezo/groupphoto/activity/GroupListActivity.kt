/*
 * Shows the user's groups on a two-page pager kept in step with a tab bar, loads them through
 * GroupListVM, and lets the user recover a group by number, share it, download or email its
 * photos, view photos or open its detail screen. initUI registers the LiveData observers before
 * tabs and pull-to-refresh are set up, so the result of the first automatic refresh is already
 * observed. Each refresh calls requestGroupList; the list observer refills mData, which the
 * adapter reads directly, and then picks the page to show. mOwner is shared state: it is set by
 * the intent, by page changes, and forced to true after a group is recovered.
 */
package com.cymezo.groupphoto.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.cymezo.idPhotoVerify.IDApplication
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.tabs.TabLayout
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.model.IOSMsgBean
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.NetworkUtil
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.groupphoto.GroupConfig
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.ViewModelFactories
import com.cymezo.groupphoto.adapter.GroupListAdapter
import com.cymezo.groupphoto.dialog.PhotoDialogUtil
import com.cymezo.groupphoto.dialog.SaveDialogUtil
import com.cymezo.groupphoto.viewmodel.GroupListVM
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_group_list.*

class GroupListActivity : BaseActivity() {


  // Kept so the recovery observer can close the dialog once a group is found; it always points at
  // the most recently opened dialog.
  private var mFindDialog: MaterialDialog? = null
  private var mCompositeDisposable = CompositeDisposable()
  // Backing list shared with mAdapter; it is refilled in place, so the adapter sees new data only
  // after notifyDataSetChanged. Each bean fills one pager page.
  private val mData = ArrayList<GroupListBean>()
  private val mPhotoDialogUtil by lazy {
    PhotoDialogUtil.instance
  }
  private val mSaveDialogUtil by lazy {
    SaveDialogUtil.instance
  }
  private val mDensityTool by lazy {
    DisplayHelper(this)
  }
  private val mAdapter by lazy {
    GroupListAdapter(this, R.layout.group_item_list, mData)
  }
  private val mModel by lazy {
    val factory = ViewModelFactories.provideFactory()
    ViewModelProviders.of(this, factory)[GroupListVM::class.java]
  }
  // True while page 0 is the current page; it decides which page the list observer selects after a
  // reload.
  private var mOwner = true


  private fun observeViewModel() {
    mModel.groupListData().observe(this) { list ->
      mCompositeDisposable.dispose()
      mData.clear()
      // The first bean whose code is not 200 or whose result is null ends the pass early. Beans
      // already added stay, so with two beans where only the second fails, mData holds just the
      // first. The adapter and spinners are still refreshed, but no page is selected.
      for (bean in list) {
        if (bean.code != 200 || bean.result == null) {
          LogUtils.showMainThreadToast("")
          mAdapter.notifyDataSetChanged()
          ProgressDialogHelper.dismiss()
          group_srl_list.finishRefresh()
          return@observe
        } else {
          mData.add(bean)
        }
      }
      mAdapter.notifyDataSetChanged()
      ProgressDialogHelper.dismiss()
      group_srl_list.finishRefresh()
      // Select the page that actually has groups to show
      if (mData.size == 2) {
        if (mOwner) {
          if (mData[0].result!!.isEmpty() && mData[1].result!!.isNotEmpty()) {
            group_tl.setScrollPosition(1, 0f, true)
            group_vp.setCurrentItem(1, true)
          } else {
            group_tl.setScrollPosition(0, 0f, true)
            group_vp.setCurrentItem(0, true)
          }
        } else {
          if (mData[1].result!!.isNotEmpty()) {
            group_tl.setScrollPosition(1, 0f, true)
            group_vp.setCurrentItem(1, true)
          }
        }
      }
    }

    mModel.findGroupData().observe(this) { code ->
      ProgressDialogHelper.dismiss()
      // Code 451 follows the success path, but it shows the server error text, or a fallback, as
      // its toast. Both codes reload the list with mOwner set to true and close the dialog; any
      // other code leaves the dialog open so the number can be corrected.
      if (code.code == 200 || code.code == 451) {
        if (code.code == 200) {
          LogUtils.showLongToast("已成功找回，请至创建团体列表中查看")
        } else {
          LogUtils.showSuccessToast(code.error ?: "找回团体出错！")
        }
        ProgressDialogHelper.showProgressWithLifecycle(this)
        mOwner = true
        mModel.requestGroupList()
        mFindDialog?.dismiss()
      } else {
        LogUtils.showMainThreadToast(code.error ?: "找回团体出错！")
      }
    }

    mModel.sendEmailData().observe(this) { code ->
      ProgressDialogHelper.dismiss()
      if (code.code == 200) {
        LogUtils.showLongToast("发送邮箱成功")
      } else {
        LogUtils.showMainThreadToast(code.error ?: "发送邮箱失败")
      }
    }

    // Values are stored only for a 200 response carrying url; the message is appended to the text
    // built in onVpShare.
    mModel.iosMsgData().observe(this) { bean ->
      if (bean.code == 200 && bean.url != null) {
        GroupConfig.iosTitle = bean.url!!.title ?: ""
        GroupConfig.iosMessage = bean.url!!.message ?: ""
      }
    }
  }

  private fun setupTabs() {
    group_tl.removeAllTabs()
    group_tl.addTab(group_tl.newTab().setText(""))
    group_tl.addTab(group_tl.newTab().setText(""))
    group_vp.adapter = mAdapter
    // Keeps the tab indicator and mOwner in step with swipes and programmatic page changes.
    group_vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        group_tl.setScrollPosition(position, 0f, true)
        mOwner = position == 0
      }
    })
    // Selecting or reselecting a tab moves the pager, and the pager callback above then updates
    // mOwner.
    group_tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab?) {
        group_vp.setCurrentItem(tab!!.position)
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {

      }

      override fun onTabSelected(tab: TabLayout.Tab?) {
        group_vp.setCurrentItem(tab!!.position)
      }

    })
    mAdapter.listener = object : GroupListAdapter.GroupItemClickListener {
      override fun onVpShare(item: GroupListBean.ResultBean) {
        AnalyticsTracker.trackEvent("", "")
        MobclickAgent.onEvent(this@GroupListActivity, CountClick.GroupListShare.key)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // The text joins organization name, share code, owner number, a fixed link and
        // GroupConfig.iosMessage, which stays at its prior value until the requestIosMsg result
        // arrives.
        shareIntent.putExtra(
          Intent.EXTRA_TEXT, item.organization_name + "" + item.share_code + "￡☜\n"
            + "联系方式：" + item.owner_number + "\nhttp://www.share.example/activity/index.html" + GroupConfig.iosMessage
        )
        startActivity(Intent.createChooser(shareIntent, ""))
      }

      override fun onVpDownload(item: GroupListBean.ResultBean) {
        // A group with no photos stops here, before analytics or the save dialog.
        if (item.photo_count == 0) {
          LogUtils.showSuccessToast("该团体暂无照片!")
          return
        }
        AnalyticsTracker.trackEvent("", "")
        MobclickAgent.onEvent(this@GroupListActivity, CountClick.GroupListDownload.key)
        mSaveDialogUtil.showSaveDialog(this@GroupListActivity, item.owner_code, 0)
        // The listener is registered again on each tap so the callback captures this item's
        // owner_code; the sendEmailData observer dismisses the progress dialog.
        mSaveDialogUtil.setOnSendEmailListener(object : SaveDialogUtil.OnSendEmailListener {
          override fun onSendEmail(mailName: String) {
            ProgressDialogHelper.showProgressWithLifecycle(this@GroupListActivity)
            mModel.sendEmail(item.owner_code, mailName)
            MobclickAgent.onEvent(this@GroupListActivity, CountClick.GroupListEmail.key)
          }

        })
      }

      override fun onVpPhoto(item: GroupListBean.ResultBean) {
        AnalyticsTracker.trackEvent("", "")
        MobclickAgent.onEvent(this@GroupListActivity, CountClick.GroupListPhoto.key)
        mPhotoDialogUtil.initDialog(this@GroupListActivity, mDensityTool, item, 1)
        mPhotoDialogUtil.showDialog()
      }

      override fun onGroupClick(item: GroupListBean.ResultBean) {
        MobclickAgent.onEvent(this@GroupListActivity, CountClick.GroupDetail.key)
        val intent= Intent(this@GroupListActivity,
          GroupDetailActivity::class.java)
          intent.putExtra("createBean", item)
          intent.putExtra("from", "list")
        startActivity(intent)
      }
    }
    // Applies a false "owner" extra once the adapter is attached.
    if (!mOwner) {
      group_tl.setScrollPosition(1, 0f, true)
      group_vp.setCurrentItem(1, true)
    }
  }

  private fun openFindDialog() {
    val matDialog = MaterialDialog(this).lifecycleOwner(this)
    matDialog.show {
      cancelOnTouchOutside(false)
      customView(R.layout.group_dialog_find, noVerticalPadding = true)
      cornerRadius(8f)
      val tvFind = findViewById<TextView>(R.id.group_find_title)
      val tvCancel = findViewById<TextView>(R.id.group_tv_cancel)
      val tvSure = findViewById<TextView>(R.id.group_tv_sure)
      val etFind = findViewById<EditText>(R.id.group_find_et)
      tvFind.text = ""
      tvCancel.setOnClickListener {
        dismiss()
      }
      tvSure.setOnClickListener {
        // Group numbers are exactly 8 characters long
        if (etFind.text.toString().trim().length != 8) {
          LogUtils.showMainThreadToast("编号位数不正确！")
        } else {
          ProgressDialogHelper.showProgressWithTip(this@GroupListActivity, "正在找回团体...")
          // The trimmed number is sent; the findGroupData observer dismisses the progress dialog
          // and handles the result.
          mModel.findGroup(etFind.text.toString().trim())
        }
      }
    }
    // Stored after show so the recovery observer can dismiss it.
    mFindDialog = matDialog
  }

  private fun initData() {
    if (NetworkUtil.isNetworkConnected(this)) {
      // Caps the refresh spinner at 30000 ms; the list observer normally finishes it sooner.
      group_srl_list.finishRefresh(30000)
      mModel.requestGroupList()
    } else {
      group_srl_list.finishRefresh()
      LogUtils.showInfoToast("未检测到网络！")
    }
  }

  private fun initRefresh() {
    group_srl_list.setPrimaryColorsId(R.color.colorPrimary)
    group_srl_list.setEnableRefresh(true)
    // Pull gestures and autoRefresh calls both end in initData.
    group_srl_list.setOnRefreshListener {
      initData()
    }
    // Starts the first load.
    group_srl_list.autoRefresh()
  }

  override fun getView(): Int {
    return R.layout.activity_group_list
  }

  override fun initEvent() {
    group_top_tv_find.setOnClickListener(object : NoMultiClickListener(){
      override fun onNoMultiClick(v: View) {
        AnalyticsTracker.trackEvent("", "")
        openFindDialog()
      }

    })
    group_tv_create.setOnClickListener {
      AnalyticsTracker.trackEvent("", "")
      startActivity(Intent(this, GroupStep1Activity::class.java))
    }
    group_tv_join.setOnClickListener {
      AnalyticsTracker.trackEvent("", "")
      startActivity(Intent(this, GroupScanActivity::class.java))
    }
  }

  override fun initUI() {
    // Without the extra, the pager starts on page 0.
    mOwner = intent.getBooleanExtra("owner", true)
    observeViewModel()
    setupTabs()
    initRefresh()
    mModel.requestIosMsg()
    // Writes the "GROUP" preference and sets the flag, so this runs only while
    // GroupConfig.isIosMode is false.
    if(!GroupConfig.isIosMode){
      val sharedPref= IDApplication.instance.baseContext.getSharedPreferences("GROUP", Context.MODE_PRIVATE)
      sharedPref.edit().putBoolean("GROUP", true).apply()
      GroupConfig.isIosMode=true
    }
  }

  override fun onBackPressed() {
    AnalyticsTracker.trackEvent("", "")
    super.onBackPressed()
  }

  // Back goes through onBackPressed for analytics, and true is returned for every key code.
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed()
    }
    return true
  }

  override fun onResume() {
    super.onResume()
    // Reloads the list each time the screen returns, such as after the create, join or detail
    // screens.
    group_srl_list.autoRefresh()
  }

  override fun onStop() {
    super.onStop()
    // Disposing here leaves the container unable to take further subscriptions.
    mCompositeDisposable.dispose()
  }
}
