/*
 * Shows one group's detail screen: the group's summary, its member list, and tools to share, open
 * or close the group, and batch-download chosen members' photos by email. The group comes in as a
 * serialized intent extra. A pull-to-refresh asks GroupDetailVM for the detail, using the owner
 * code when one is present and the share code otherwise. The LiveData observers then update the
 * views, the shared member list and the options menu. A non-empty owner code marks the captain's
 * view, which gets the menu and the download button. mShowDown, mAllCheck and mEmptyChecked carry
 * the selection state between the adapter callback and the click listeners.
 */
package com.cymezo.groupphoto.activity

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.cymezo.idPhotoVerify.IDApplication
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.NetworkUtil
import com.cymezo.baselibrary.media.PickerConfig
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupDetailResultBean
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.groupphoto.GroupConfig
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.ViewModelFactories
import com.cymezo.groupphoto.adapter.MemberAdapter
import com.cymezo.groupphoto.dialog.PhotoDialogUtil
import com.cymezo.groupphoto.dialog.SaveDialogUtil
import com.cymezo.groupphoto.viewmodel.GroupDetailVM
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_group_detail.*

/**
 * 团队详情页
 */
class GroupDetailActivity : BaseActivity() {

    override fun getView(): Int = R.layout.activity_group_detail

    // Toggled by the download button; when true the member list is in check mode and the download
    // bar replaces the bottom bar.
    private var mShowDown: Boolean = false // 是否批量下载
    // Group passed in as the "createBean" extra; set once in initIntent and read with !!
    // afterwards, so the extra must be present.
    private var mBean: GroupListBean.ResultBean? = null
    // Stays null until the first successful detail response; the menu handlers check for this
    // before using the group state.
    private var mDetailBean: GroupDetailResultBean? = null//团队详情数据
    // Set only when the captain's menu is inflated; the detail, open and close observers update
    // its title only while it is non-null.
    private var mMenuItem: MenuItem? = null//右上角三点对应的菜单
    private val densityTool: DisplayHelper = DisplayHelper(this)
    // Action of the next "全选" click, not the current selection: true means the click checks every
    // member, false means it unchecks them.
    private var mAllCheck: Boolean = true // 全选
    private lateinit var mGroupName: String // 团队名字
    private lateinit var mOwnerCode: String// 队长的邀请码
    private lateinit var mShareCode: String                // 团队分享码
    // The adapter is built on this same list, so every change is done in place (clear/addAll) and
    // followed by notifyDataSetChanged.
    private val mList: MutableList<GroupDetailResultBean.MembersBean> = ArrayList()// 成员列表数据
    // Rebuilt from the checked members each time an email is sent, so earlier selections never
    // leak into a later request.
    private val mIds = ArrayList<Int>()// 被选择成员id数据
    private var from = ""//从哪个界面跳转过来
    // True when no member is checked; it greys out the download button and blocks the save dialog.
    private var mEmptyChecked = true // 是否没有选中任何成员
    private val mSaveDialogUtil by lazy {
        SaveDialogUtil.instance
    }
    private val mAdapter: MemberAdapter by lazy {
        MemberAdapter(
            this,
            R.layout.group_item_detail,
            mList
        )
    }
    private val mPhotoDialogUtil by lazy {
        PhotoDialogUtil.instance
    }
    // Created lazily with the project factory; the observers registered in initModel keep it tied
    // to this activity's lifecycle.
    private val mModel: GroupDetailVM by lazy {
        ViewModelProviders.of(this, ViewModelFactories.provideFactory())
            .get(GroupDetailVM::class.java)
    }

    // initIntent must run before initModel and initRv, because the observers and
    // updateDownloadVisibility read mOwnerCode, which initIntent sets.
    override fun initUI() {
        setSupportActionBar(toolbar)
        initIntent()
        initModel()
        initRv()
    }

    @SuppressLint("CommitPrefEdits")
    private fun initIntent() {
        // The unchecked cast throws if the extra is missing or of another type, so callers must
        // always supply it.
        mBean = intent.getSerializableExtra("createBean") as GroupListBean.ResultBean
        from = intent.getStringExtra("from") ?: ""
        mGroupName = mBean!!.organization_name
        mShareCode = mBean!!.share_code
        mOwnerCode = mBean!!.owner_code
        // The photo dialog gets the whole group bean up front, so a later tap on the photo button
        // only has to show it.
        mPhotoDialogUtil.initDialog(this, densityTool, mBean!!, 0)
        updateDownloadVisibility()
        // Coming from "step2" opens the share QR dialog at once and logs that as its own analytics
        // event.
        if (from == "step2") {
            MobclickAgent.onEvent(this, CountClick.GroupDetailShareDialog.key)
            showShareQrCode()
        }
        // Once isIosMode is set, the preference write below is skipped; otherwise arriving from
        // "step2" or "scan" stores true under "GROUP" and sets the flag in memory.
        if (GroupConfig.isIosMode) return
        if (from == "step2" || from == "scan") {
            val prefs = IDApplication.instance.baseContext.getSharedPreferences("GROUP", 0)
            prefs.edit().putBoolean("GROUP", true)
                .apply()
            GroupConfig.isIosMode = true
        }
    }

    private fun updateDownloadVisibility() {
        // Members without an owner code never see batch download; captains see it until the detail
        // shows the group is closed.
        if (mOwnerCode.isEmpty()) {
            group_detail_download.visibility = View.GONE
        } else {
            group_detail_download.visibility = View.VISIBLE
        }
    }

    private fun showShareQrCode() {
        // Encodes the share code into a 300-pixel QR bitmap, with the app logo in the middle, in
        // the group text colour, and passes it to the view model's share dialog.
        val logo: Bitmap =
            PickerConfig.drawableToBitmap(resources.getDrawable(R.mipmap.logo))
        val qrcode: Bitmap = QRCodeEncoder.syncEncodeQRCode(
            mShareCode,
            300,
            resources.getColor(R.color.group_textColor),
            logo
        )
        mModel.showShareDialog(
            this,
            mShareCode,
            qrcode,
            mBean!!.owner_number,
            mBean!!.organization_name
        )
    }

    // Expects mShowDown to be flipped already; entering check mode swaps the bottom bar for the
    // download bar and relabels the button as cancel, and leaving reverses this.
    private fun toggleDownloadMode() {
        MobclickAgent.onEvent(this, CountClick.GroupDetailDownload.key)
        if (mShowDown) {
            group_ll_down.visibility = View.VISIBLE
            group_ll_detail_bottom.visibility = View.GONE
            group_detail_download.text = "取消下载"
        } else {
            group_ll_down.visibility = View.GONE
            group_ll_detail_bottom.visibility = View.VISIBLE
            group_detail_download.text = "批量下载"
        }
        mAdapter.setCheckMode(mShowDown)
        mAdapter.notifyDataSetChanged()
    }

    private fun initData() {
        if (NetworkUtil.isNetworkConnected(this)) {
            // Sets the refresh indicator to close by itself after 30 seconds in case no response
            // arrives; a response closes it sooner through finishRefresh in the detail observer.
            group_srl_order.finishRefresh(30 * 1000)
            // Members look the group up by share code and captains by owner code; both results
            // arrive through the same detailResult observer.
            if (mOwnerCode.isEmpty()) {// 无主界面队员详情
                mModel.requestDetailByShareCode(mShareCode)
            } else {// 有主界面队长详情
                mModel.requestDetailByOwnerCode(mOwnerCode)
            }
        } else {
            // Offline, the indicator closes at once and only a toast is shown, so the existing
            // list is kept.
            group_srl_order.finishRefresh()
            LogUtils.showInfoToast("未检测到网络！")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initModel() {
        // 成员详情请求
        mModel.detailResult.observe(this, androidx.lifecycle.Observer { bean ->
            group_srl_order.finishRefresh()
            // Replaces the member list on each success; the caption counts collected photos for
            // captains and taken photos for members, as "member_count/preset_count".
            if (bean.code == 200) {
                mDetailBean = bean
                mList.clear()
                if (mOwnerCode.isNotEmpty()) {// 有主界面，展示照片总数
                    group_progress_tip.text =
                        "团队人数：" + bean.member_count.toString() + "/" + bean.preset_count.toString() + "  已采集照片数：" + bean.photo_count.toString()
                } else {// 无主界面，展示拍摄总数
                    group_progress_tip.text =
                        "团队人数：" + bean.member_count.toString() + "/" + bean.preset_count.toString() + "  已拍摄照片数：" + bean.photo_count.toString()
                }
                if (bean.members.isNullOrEmpty()) {// 空状态
                    group_empty.visibility = View.VISIBLE
                    group_tv_empty.text =
                        if (mOwnerCode.isNotEmpty()) "空空如也，快分享给团员吧!" else "空空如也，快去拍一张吧！"
                } else {
                    group_empty.visibility = View.GONE
                    mList.addAll(bean.members!!)
                }
                // State 1 means the group is closed: the empty text changes, share and photo are
                // hidden and the closed tag is shown.
                if (bean.state == 1)
                    group_tv_empty.text = "已结束！"
                group_tv_detail_share.visibility = if (bean.state == 1) View.GONE else View.VISIBLE
                group_tv_detail_photo.visibility = if (bean.state == 1) View.GONE else View.VISIBLE

                group_tv_state_close.visibility = if (bean.state == 1) View.VISIBLE else View.GONE

                group_detail_name.text = mGroupName
                mAdapter.notifyDataSetChanged()
                // Keeps the menu title and download button in step with the state when the menu
                // already exists; if the menu is created later, onCreateOptionsMenu reads
                // mDetailBean instead.
                if (mMenuItem != null && mDetailBean!!.state == 1) {
                    mMenuItem!!.title = "打开团体"
                    group_detail_download.visibility = View.GONE
                } else if (mMenuItem != null && mDetailBean!!.state == 0) {
                    mMenuItem!!.title = "关闭团体"
                    group_detail_download.visibility = View.VISIBLE
                }
            } else {
                LogUtils.showMainThreadToast(bean.error ?: "数据加载出错，请下拉刷新试试")
                // Code 451 ends the screen after the toast; any other failure leaves the page open
                // so the user can pull to refresh.
                if (bean.code == 451)
                    finish()
            }
        })
        // 成员详情打开团队
        mModel.openResult.observe(this, androidx.lifecycle.Observer { code ->
            ProgressDialogHelper.dismiss()
            // On success the local state becomes 0 (open) without a new request, and the views go
            // back to the open layout shown by the detail observer.
            if (code.code == 200) {
                mDetailBean!!.state = 0
                if (mMenuItem != null)
                    mMenuItem!!.title = "关闭团体"

                group_tv_state_close.visibility = View.GONE

                group_tv_detail_share.visibility = View.VISIBLE
                group_tv_detail_photo.visibility = View.VISIBLE

                group_detail_download.visibility = View.VISIBLE

                group_tv_empty.text =
                    if (mOwnerCode.isNotEmpty()) "空空如也，快分享给团员吧!" else "空空如也，快去拍一张吧！"
            } else {
                LogUtils.showMainThreadToast(code.error ?: "打开失败，请重试！")
            }
        })
        // 成员详情关闭团队
        mModel.closeResult.observe(this, androidx.lifecycle.Observer { code ->
            ProgressDialogHelper.dismiss()
            // Mirror of the open handler: state becomes 1 locally and share, photo and download
            // are hidden.
            if (code.code == 200) {
                mDetailBean!!.state = 1
                if (mMenuItem != null)
                    mMenuItem!!.title = "打开团体"

                group_tv_state_close.visibility = View.VISIBLE

                group_tv_detail_share.visibility = View.GONE
                group_tv_detail_photo.visibility = View.GONE

                group_detail_download.visibility = View.GONE

                group_tv_empty.text = "已结束！"
            } else {
                LogUtils.showMainThreadToast(code.error ?: "关闭失败，请重试！")
            }
        })
        // 成员详情删除团队
        mModel.deleteResult.observe(this, androidx.lifecycle.Observer { code ->
            ProgressDialogHelper.dismiss()
            // After a successful delete, onBackPressed sends the user back to the group list when
            // they came from "step2" or "scan", then closes this screen.
            if (code.code == 200) {// 删除团队
                onBackPressed()
                LogUtils.showLongToast("团体删除成功")

            } else {
                LogUtils.showMainThreadToast(code.error ?: "团体删除失败，请重试！")
            }
        })
        // 成员详情下载邮箱
        mModel.emailResult.observe(this, androidx.lifecycle.Observer { code ->
            ProgressDialogHelper.dismiss()
            if (code.code == 200) {
                LogUtils.showLongToast("发送邮箱成功")
            } else {
                LogUtils.showMainThreadToast(code.error ?: "发送邮箱失败")

            }
        })
    }

    private fun initRv() {
        group_rv_detail.adapter = mAdapter
        mAdapter.setOncheckListener(object : MemberAdapter.MemberCheckListener {
            // Flips one member, then counts all checked members to set both flags; for example 3
            // of 3 checked shows "取消" and sets mAllCheck to false, so the next "全选" click unchecks
            // everyone.
            override fun onItemCheck(position: Int) {
                mList[position].hasChecked = !mList[position].hasChecked
                mAdapter.notifyDataSetChanged()
                mEmptyChecked = true
                var i = 0
                for (bean in mList) {
                    if (bean.hasChecked) {
                        ++i
                        mEmptyChecked = false
                    }
                }
                if (i == mList.size) {
                    group_tv_all.text = "取消"
                    mAllCheck = false
                } else {
                    group_tv_all.text = "全选"
                    mAllCheck = true
                }
                group_tv_down.background =
                    resources.getDrawable(if (mEmptyChecked) R.drawable.group_grey_bg_6dp else R.drawable.group_second_bg_6dp)
                group_tv_down.setTextColor(
                    resources.getColor(
                        if (mEmptyChecked) R.color.group_hint else R.color.white
                    )
                )
            }
        })
        // A tap opens GroupImageActivity with the member bean, using a shared-element transition
        // from the row's image under the name "iv_share".
        mAdapter.setOnItemClickListener(object :
            OnItemClickListener<GroupDetailResultBean.MembersBean> {//RV 的条目点击事件
            override fun onItemClick(
                view: View,
                position: Int,
                itemData: GroupDetailResultBean.MembersBean
            ) {
                val options = ActivityOptions.makeSceneTransitionAnimation(
                    this@GroupDetailActivity,
                    view.findViewById(R.id.group_iv_detail), "iv_share"
                )
                val intent = Intent(this@GroupDetailActivity, GroupImageActivity::class.java)
                intent.putExtra("data", itemData)
                startActivity(intent, options.toBundle())
            }
        })
    }

    override fun initEvent() {
        // autoRefresh starts the first load through the refresh listener, so no separate initial
        // request is made.
        group_srl_order.autoRefresh()
        group_srl_order.setPrimaryColorsId(R.color.colorPrimary)
        group_srl_order.setEnableRefresh(true)
        group_srl_order.setOnRefreshListener {//刷新
            initData()
        }
        group_detail_download.setOnClickListener {//批量下载点击事件
            // With no members there is nothing to pick, so check mode is never entered.
            if (mList.isEmpty()) {
                LogUtils.showSuccessToast("团体还未收集到照片，赶紧去分享吧！")
                return@setOnClickListener
            }
            mShowDown = !mShowDown
            toggleDownloadMode()
        }
        group_tv_all.setOnClickListener {//全选点击事件
            // Applies mAllCheck to every member and then flips it; for example, while it is true,
            // all members are checked, the label becomes "取消", download is enabled, and the next
            // click unchecks them all.
            for (bean in mList) {
                bean.hasChecked = mAllCheck
            }
            MobclickAgent.onEvent(this, CountClick.GroupDetailAll.key)
            mAdapter.notifyDataSetChanged()
            group_tv_all.text =
                if (mAllCheck) "取消" else "全选"
            group_tv_down.background =
                resources.getDrawable(if (mAllCheck) R.drawable.group_second_bg_6dp else R.drawable.group_grey_bg_6dp)
            group_tv_down.setTextColor(
                resources.getColor(
                    if (mAllCheck) R.color.white else R.color.group_hint
                )
            )
            // A click that checked all leaves at least one member checked, and one that unchecked
            // all leaves none, so mEmptyChecked is set to the flag's value from before the flip.
            mEmptyChecked = !mAllCheck
            mAllCheck = !mAllCheck
        }
        group_tv_detail_photo.setOnClickListener {//照片弹窗点击事件
            MobclickAgent.onEvent(this, CountClick.GroupDetailPhoto.key)
            mPhotoDialogUtil.showDialog()
        }
        // NoMultiClickListener guards against repeated taps; the email listener is set again on
        // each open, so it always uses the current list and owner code.
        group_tv_down.setOnClickListener(object : NoMultiClickListener() {//下载（邮箱）点击事件
            override fun onNoMultiClick(v: View) {
                if (mEmptyChecked) {
                    LogUtils.showInfoToast("请先选择所需下载照片！")
                    return
                }
                MobclickAgent.onEvent(this@GroupDetailActivity, CountClick.GroupDetailDownChecked.key)
                mSaveDialogUtil.showSaveDialog(this@GroupDetailActivity, mOwnerCode, 1)
                mSaveDialogUtil.setOnSendEmailListener(object : SaveDialogUtil.OnSendEmailListener {
                    override fun onSendEmail(mailName: String) {
                        // The selected member ids are collected only when an email name is
                        // confirmed; the progress dialog is closed by the emailResult observer.
                        mIds.clear()
                        ProgressDialogHelper.showProgressWithLifecycle(this@GroupDetailActivity)
                        for (bean in mList) {
                            if (bean.hasChecked)
                                mIds.add(bean.member_id)
                        }
                        mModel.sendEmail(mOwnerCode, mailName, mIds)
                        MobclickAgent.onEvent(
                            this@GroupDetailActivity,
                            CountClick.GroupDetailEmail.key
                        )
                    }
                })
            }
        })
        // Shares a plain-text invitation built from the group name, share code, owner number and
        // GroupConfig.iosMessage through the system chooser.
        group_tv_detail_share.setOnClickListener(object : NoMultiClickListener() {//分享团队点击事件
            override fun onNoMultiClick(v: View) {
                MobclickAgent.onEvent(this@GroupDetailActivity, CountClick.GroupDetailShare.key)
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.type = "text/plain"
                share.putExtra(
                    Intent.EXTRA_TEXT,
                    "复制这段口令，或扫描二维码加入团队\n“示例最美证件照制作-" + mBean!!.organization_name
                            + "\n☞分享id: ￡" + mShareCode + "￡☜\n联系方式：" +
                            mBean!!.owner_number + "\nhttp://www.sample-app.example/activity/index.html" + GroupConfig.iosMessage
                )
                startActivity(Intent.createChooser(share, "分享口令"))
            }
        })
    }

    // Sends the hardware back key through onBackPressed so it takes the same route as the toolbar
    // and delete flows.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 重写该方法，让制作过团队的数据在完成后跳回到团队列表
     */
    override fun onBackPressed() {
        // Arriving from "step2" or "scan" clears every activity except the first and opens the
        // group list, passing whether this user is the captain; in every case this screen then
        // finishes.
        if (from == "step2" || from == "scan") {
            ActivityStack.finishAllExceptFirst()
            MobclickAgent.onEvent(this, CountClick.GroupList.key)
            val intent = Intent(this, GroupListActivity::class.java)
            intent.putExtra("owner", mOwnerCode.isNotEmpty())
            startActivity(intent)
        }
        finish()
    }

    /**
     * 队长才显示右上角菜单，并按团体状态设置标题
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Members get no menu; for captains, the title is set here only if the detail has already
        // loaded.
        if (mOwnerCode.isNotEmpty()) {
            menuInflater.inflate(R.menu.group_detail, menu)
            mMenuItem = menu!!.findItem(R.id.action_1)
            if (mDetailBean != null)
                if (mDetailBean!!.state == 1) {
                    mMenuItem!!.title = "打开团体"
                } else {
                    mMenuItem!!.title = "关闭团体"
                }
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes directly and does not go through onBackPressed; the when below
        // still runs, but home matches none of its branches.
        if (item.itemId == android.R.id.home) {
            if (toolbar != null) {
                finish()
            }
        }
        when (item.itemId) {
            R.id.action_1 -> {//打开/关闭团体
                if (mDetailBean == null) {
                    LogUtils.showInfoToast("正在加载详情，请稍后再试！")
                    return super.onOptionsItemSelected(item)
                }
                // Reopening a closed group (state 1) is sent at once with a progress dialog, while
                // closing goes through the view model's confirmation dialog with type 1.
                if (mDetailBean!!.state == 1) {
                    ProgressDialogHelper.showProgressWithLifecycle(this)
                    mModel.openGroup(mOwnerCode)
                } else {
                    mModel.showConfirmDialog(this, 1, mOwnerCode)
                }
            }
            R.id.action_2 -> {
                if (mDetailBean == null) {
                    LogUtils.showInfoToast("正在加载详情，请稍后再试！")
                    return super.onOptionsItemSelected(item)
                }
                // The second menu action always asks through the confirmation dialog with type 0,
                // and only after the detail has loaded.
                mModel.showConfirmDialog(this, 0, mOwnerCode)
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
