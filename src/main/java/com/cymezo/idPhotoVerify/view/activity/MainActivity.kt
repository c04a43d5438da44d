/*
 * Hosts a two-tab bottom navigation that swaps a home fragment and a "mine" fragment inside one
 * container, creating each fragment only on first use and afterwards just hiding and showing them.
 * initUI sets a watermark flag, styles the navigation bar and picks the starting tab from the
 * launching intent. onResume then honours a tab index kept in MainActivityKt and clears it. The
 * class also handles double-press exit, forwards QQ login results to a QQListener and tracks
 * foreground state through its own lifecycle observer callbacks.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.FragmentUtils
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.QQListener
import com.cymezo.idPhotoVerify.view.fragment.HomeFragment
import com.cymezo.idPhotoVerify.view.fragment.MineFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.connect.common.Constants
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), LifecycleObserver {
    // Both fragment fields stay null until their tab is first selected; after that the same
    // instance is reused by hiding and showing it.
    private var mHomeFragment: HomeFragment? = null
    private var mMineFragment: MineFragment? = null

    private var qqListerner: QQListener? = null

    private var TEXT: String = ""
    private var MY_READ_PHONE_STATE = 0
    // Time of the last back press that did not exit; 0 means none yet.
    private var backCurrentMills = 0L
    // Set true by the ON_START callback and false by ON_STOP, so it reflects whether the activity
    // is visible.
    private var isActivityActive = false

    override fun initStatus() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.colorPrimary).init()
    }

    override fun initUI() {

        // Registering here is what makes the @OnLifecycleEvent methods below receive start and
        // stop events.
        lifecycle.addObserver(this)


        // Equal min and max pixel values enable the watermark only when SDK_INT is at least 35;
        // any difference enables it always. For example, 1080 and 1080 on SDK 34 gives false,
        // while 720 and 1080 gives true.
        AppConfig.setHasWatermark(if (AppConfig.mobileMinPx == AppConfig.mobileMaxPx) {
            Build.VERSION.SDK_INT >= 35
        } else {
            true
        })
        LogUtils.logError("${AppConfig.mobileMinPx.toString()}:::${AppConfig.mobileMaxPx.toString()}:::${AppConfig.hasWatermark().toString()}")

        bottomNavigationView.itemTextColor = resources.getColorStateList(R.color.select_color)
        bottomNavigationView.itemIconTintList = null
        bottomNavigationView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        bottomNavigationView.itemIconSize = DisplayHelper(this).dp2px(24)
        bottomNavigationView.setItemTextAppearanceActive(R.style.main_tab_text)
        bottomNavigationView.setItemTextAppearanceInactive(R.style.main_tab_text)
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.tab_home -> {
                    switchFragment(0)
                }

                R.id.tab_mine -> {
                    switchFragment(1)
                }
            }
            SensorsDataAutoTrackHelper.trackMenuItem(item)
            return@setOnNavigationItemSelectedListener true
        }
        // An int extra equal to 1 opens the mine tab, and any other value, including the default 0
        // when the extra is absent, opens home. The menu item is checked by hand because
        // switchFragment does not touch the navigation bar.
        if (intent.getIntExtra(
                "", 0
            ) == 1
        ) {
            switchFragment(1)
            bottomNavigationView.menu.getItem(1).isChecked = true
        } else {
            switchFragment(0)
            bottomNavigationView.menu.getItem(0).isChecked = true
        }
        requestPermission()

        qqListerner = QQListener(this)

    }

    override fun initEvent() {

    }

    private fun loginMethod() {
    }


    private fun switchFragment(position: Int) {
        // Returns early so no fragment transaction runs on an activity that is finishing or
        // destroyed.
        if (this.isFinishing || this.isDestroyed) {
            return
        }
        // Both fragments are hidden first, so a position other than 0 or 1 leaves the container
        // showing nothing.
        mHomeFragment?.let { FragmentUtils.hide(it) }
        mMineFragment?.let { FragmentUtils.hide(it) }
        when (position) {
            0 -> {
                AnalyticsTracker.trackEvent("", "")
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment()
                    FragmentUtils.add(
                        supportFragmentManager, mHomeFragment as HomeFragment, R.id.fl_fragment
                    )
                }
                FragmentUtils.show(mHomeFragment!!)
            }

            1 -> {
                AnalyticsTracker.trackEvent("", "")
                if (mMineFragment == null) {
                    mMineFragment = MineFragment()
                    FragmentUtils.add(
                        supportFragmentManager, mMineFragment as MineFragment, R.id.fl_fragment
                    )
                }
                // The home fragment's dialog is closed before the mine tab is shown.
                mHomeFragment?.closeDisdialog()
                FragmentUtils.show(mMineFragment!!)
            }
        }
    }


    override fun onBackPressed() {
        // A second press within 2000 ms exits. With presses at 0 and 1500 ms the activity exits;
        // with presses at 0 and 2500 ms the timer restarts and the toast shows again.
        if (System.currentTimeMillis() - backCurrentMills < 2000) {
            super.onBackPressed()
        } else {
            backCurrentMills = System.currentTimeMillis()
            LogUtils.showWarningToast("再按一次退出")
        }
    }


    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only login results are forwarded, using the listener created in initUI.
        if (requestCode == Constants.REQUEST_LOGIN) {
            Log.d("QQLoginstep4", "")
            //QQ登录回调信息
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListerner)
        }
    }


    override fun getView(): Int {
        // An analytics event is sent each time the base class asks for the layout id.
        MobclickAgent.onEvent(this, CountClick.Home.key)
        return R.layout.activity_main
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun onResume() {
        super.onResume()

        // A stored index of 1 forces the mine tab, and any exception from the switch is swallowed.
        if (MainActivityKt.getMainIndex() == 1) {
            try {
                switchFragment(1)
                bottomNavigationView.menu.getItem(1).isChecked = true
            } catch (e: Exception) {

            }
        }

        // Only a requested return to the home tab switches to it; other resumes keep the tab shown.
        if (MainActivityKt.getMainIndex() == 0) try {
            switchFragment(0)
            bottomNavigationView.menu.getItem(0).isChecked = true
            mHomeFragment?.showCategoryDialog(0)
        } catch (e: Exception) {

        }

        // Clearing the index makes a stored request act on one resume only.
        MainActivityKt.setMainIndex(null)

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        isActivityActive = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        isActivityActive = false
    }

    private fun requestPermission() {
    }

}
