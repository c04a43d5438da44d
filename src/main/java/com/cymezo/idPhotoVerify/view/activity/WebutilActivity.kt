/*
 * Shows a static promotional page whose title, button text and image are chosen in initUI from the
 * "flag" intent extra. In MODE_BUY the jump button opens PhaseHallActivity with a fixed url.
 * Otherwise initUI asks GroupNumberViewModel for a count, and the button observes its size
 * LiveData to pick a ComponentGroup action. Both the back key and a back press record an event and
 * then finish the activity.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.GroupNumberViewModel

import com.umeng.analytics.MobclickAgent

import com.billy.cc.core.component.CC

/**
 * Values of the "flag" extra. Any other value leaves initUI's views unchanged, but the button
 * still takes the group path, because only MODE_BUY is tested.
 */
const val MODE_BUY = 0
const val MODE_JUMP_TO_TUXIANG = 1
class WebutilActivity:BaseActivity(){

    override fun getView(): Int {
        return R.layout.activity_webutil
    }
    override fun initEvent() {
        val tvJump = findViewById<TextView>(R.id.tv_jump)
        tvJump.setOnNoMultiClick {
            setAction {
                if (mFlag == MODE_BUY) {
                    AnalyticsTracker.trackEvent("", "")
                    val intent = Intent(this@WebutilActivity , PhaseHallActivity::class.java)
                    intent.putExtra("url", "https://studio.example/?appid=YOUR_APP_ID")
                    startActivity(intent)
                } else {
                    // Each tap adds another observer tied to this activity's lifecycle. If size
                    // already holds a value, the new observer gets it at once, so navigation
                    // happens on the tap.
                    mGroupNumberModel.size.observe(this@WebutilActivity , Observer {
                        navigateByGroupCount(this@WebutilActivity , it)
                    })
                }
            }
        }
    }

    private var mFlag =0
    /**
     * Lazy, so the view model is first created either by getCount in initUI or by a tap.
     */
    private val mGroupNumberModel :GroupNumberViewModel by lazy {
        ViewModelProviders.of(this , InjectorUtil.getGroupNumberVMFactory()).get(GroupNumberViewModel::class.java)
    }

    private fun navigateByGroupCount(activity: WebutilActivity, integer: Int) {
        AnalyticsTracker.trackEvent("", "")
        // A count above zero opens the list action, for example 3 leads to showActivityList. A
        // count of 0 or below opens the main action.
        if (integer > 0) {
            MobclickAgent.onEvent(activity, CountClick.GroupList.key)
            CC.obtainBuilder("ComponentGroup").setActionName("showActivityList").build().call()
        } else {
            MobclickAgent.onEvent(activity, CountClick.GroupHome.key)
            CC.obtainBuilder("ComponentGroup").setActionName("showActivityMain").build().call()
        }
    }

    override fun initUI() {
        // A missing extra gives 0, which is MODE_BUY.
        mFlag = intent.getIntExtra("flag", 0)
        when (mFlag) {
            MODE_BUY -> {
                findViewById<TextView>(R.id.webutil_title).text = ""
                findViewById<TextView>(R.id.tv_jump).text = ""
                findViewById<ImageView>(R.id.iv_web).setImageResource(R.drawable.page_studio)
            }
            MODE_JUMP_TO_TUXIANG -> {
                // Starts the count request early, so size may already be filled by the time the
                // button is tapped.
                mGroupNumberModel.getCount()
                findViewById<TextView>(R.id.webutil_title).text = ""
                findViewById<TextView>(R.id.tv_jump).text = ""
                findViewById<ImageView>(R.id.iv_web).setImageResource(R.drawable.page_store)
            }
        }
    }

    override fun onBackPressed() {
        if (mFlag == MODE_BUY) {
            AnalyticsTracker.trackEvent("", "")
        } else {
            AnalyticsTracker.trackEvent("", "")
        }
        finish();
    }

    /**
     * Returns true for every key, so all key events are reported as handled. Only the back key
     * triggers an action.
     */
    override fun onKeyDown(keyCode:Int, event:KeyEvent?):Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed()
        }
        return true
    }
}
