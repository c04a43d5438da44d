package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.AppBuildConfig
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.APKUtil
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel

/**
 * Settings: log out (the account's key is swapped for a new anonymous one), cancel the account,
 * rate the app in a market, the agreements, and the version.
 */
class SettingActivity : BaseActivity() {

    private val mModel: MainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }
    private val deleteTipDialog by lazy { SettingActivityDeleteTipDialog2() }
    private val logoutTipDialog by lazy { SettingActivityLogoutTipDialog2() }

    override fun getView(): Int = R.layout.activity_setting

    override fun initUI() {
        findViewById<TextView>(R.id.tv_version).text = "版本 " + AppBuildConfig.VERSION_NAME
    }

    override fun initEvent() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_logout).setOnNoMultiClick { setAction(SettingActivityInitEvent101(this@SettingActivity)) }
        findViewById<View>(R.id.tv_cancel_account).setOnNoMultiClick { setAction(SettingActivityInitEvent111(this@SettingActivity)) }
        findViewById<View>(R.id.tv_rate).setOnNoMultiClick {
            setAction { APKUtil.goToMarket(this@SettingActivity, SettingActivityUpVersion1()) }
        }
        findViewById<View>(R.id.tv_user_agreement).setOnNoMultiClick {
            setAction { LoginActivityUserAgreementClickListener1().onClick(it) }
        }
        findViewById<View>(R.id.tv_privacy).setOnNoMultiClick {
            setAction { LoginActivityPrivacyProtocolClickListener1().onClick(it) }
        }

        mModel.mCancellation.observe(this) {
            if (it != null && it.code == 200) {
                // A cancelled account is logged out like a logout.
                mModel.logout()
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(it?.error ?: "注销失败，请重试")
            }
        }
        mModel.mUserId.observe(this) {
            if (it != null && it.code == 200) {
                AppConfig.setUserKey(it.user_key!!.toString())
                AppConfig.setUserId(it.user_id!!.toString())
                AppPrefs().setUserId(it.user_key!!.toString())
                AppPrefs().setUserIdKey(it.user_id!!.toString())
                HttpProvider.instance.setUserKey(AppConfig.getUserKey())
                AppConfig.setLoginChannel("")
                AppPrefs().setLogin(AppConfig.getLoginChannel())
                ProgressDialogHelper.dismiss()
                ActivityStack.clearActivities()
                startActivity(Intent(this, WelcomeActivity::class.java))
                finish()
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("退出失败，请重试")
            }
        }
    }

    /** Asks before logging out. */
    fun cancelDialog() {
        if (deleteTipDialog.isAdded) return
        deleteTipDialog.setClickListener(object : MessageDialog.MessageDialogListener {
            override fun commit() {
                HttpProvider.instance.setUserKey("")
                ProgressDialogHelper.showProgressWithTip(this@SettingActivity, "正在退出登录")
                mModel.logout()
            }

            override fun cancel() {
            }
        })
        deleteTipDialog.show(supportFragmentManager, "deleteDialog")
    }

    /** Asks before cancelling the account. */
    fun logoutDialog() {
        if (logoutTipDialog.isAdded) return
        logoutTipDialog.setClickListener(object : MessageDialog.MessageDialogListener {
            override fun commit() {
                ProgressDialogHelper.showProgressWithTip(this@SettingActivity, "正在注销账户")
                mModel.cancellation()
            }

            override fun cancel() {
            }
        })
        logoutTipDialog.show(supportFragmentManager, "logoutDialog")
    }
}
