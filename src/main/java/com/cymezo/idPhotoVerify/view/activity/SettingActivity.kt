/*
 * Wires the settings rows to dialogs, web pages and two ViewModels. MainViewModel carries the
 * account flows: a successful cancellation calls logout, and the logout answer in mUserId installs
 * the new anonymous key and login state, clears the activity stack and restarts at
 * WelcomeActivity. SettingViewModel only answers the version check, which is compared with
 * AppBuildConfig.VERSION_CODE. The two confirmation dialogs are created lazily once, reused, and
 * guarded against being shown twice.
 */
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
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.IdPhotoClearDialog
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.SettingViewModel

/**
 * Settings: log out (the account's key is swapped for a new anonymous one), cancel the account,
 * rate the app in a market, the agreements (the privacy one with withdrawing the consent, and the
 * export of the personal data), clearing the cache, and the version check.
 */
class SettingActivity : BaseActivity() {

    private val mModel: MainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }
    private val mSettingModel: SettingViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.settingViewModel()).get(SettingViewModel::class.java)
    }
    /**
     * Built on first use and reused; cancelDialog shows it.
     */
    private val deleteTipDialog by lazy { DeleteTipDialogFactory() }
    /**
     * Built on first use and reused; logoutDialog shows it.
     */
    private val logoutTipDialog by lazy { LogoutTipDialogFactory() }

    override fun getView(): Int = R.layout.activity_setting

    override fun initUI() {
        findViewById<TextView>(R.id.tv_version).text = "版本 " + AppBuildConfig.VERSION_NAME
    }

    override fun initEvent() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_logout).setOnNoMultiClick { setAction(LogoutClick(this@SettingActivity)) }
        findViewById<View>(R.id.tv_cancel_account).setOnNoMultiClick { setAction(CancelAccountClick(this@SettingActivity)) }
        findViewById<View>(R.id.tv_rate).setOnNoMultiClick {
            setAction { APKUtil.goToMarket(this@SettingActivity, GoToMarketCallback()) }
        }
        findViewById<View>(R.id.tv_user_agreement).setOnNoMultiClick {
            setAction { UserAgreementClickSpan().onClick(it) }
        }
        findViewById<View>(R.id.tv_privacy).setOnNoMultiClick {
            setAction { PrivacyProtocolClickSpan().onClick(it) }
        }
        // WebPageActivity's title button: "撤回" withdraws the consent, any other title exports the personal data
        findViewById<View>(R.id.tv_withdraw).setOnNoMultiClick {
            setAction { ContextHelper.openUrl(PRIVACY_URL, this@SettingActivity, true, "撤回") }
        }
        findViewById<View>(R.id.tv_export).setOnNoMultiClick {
            setAction { ContextHelper.openUrl(PRIVACY_URL, this@SettingActivity, true, "导出个人信息") }
        }
        findViewById<View>(R.id.tv_clear_cache).setOnNoMultiClick { setAction { clearCacheDialog() } }
        findViewById<View>(R.id.tv_version).setOnNoMultiClick { setAction { mSettingModel.getVer() } }
        mSettingModel.versionBean.observe(this) {
            // The result is read as a map with a numeric version_code, and any other shape, or a
            // non-200 code, counts as a failed check. For example, a server version 12 against a
            // local 11 opens the market, while 11 against 11 reports that the app is current.
            val latest = (it.result as? Map<*, *>)?.get("version_code") as? Number
            if (it.code != 200 || latest == null) LogUtils.showMainThreadToast(it.error ?: "检查更新失败，请重试")
            else if (latest.toInt() > AppBuildConfig.VERSION_CODE) APKUtil.goToMarket(this, GoToMarketCallback())
            else LogUtils.showInfoToast("已是最新版本")
        }

        // A null answer or a non-200 code ends the progress and reports the failure. Success
        // continues into the logout request, whose answer arrives in mUserId.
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
            // Answer to logout: the new key and id replace the stored ones in AppConfig, the
            // preferences and HttpProvider. Every activity is then closed before WelcomeActivity
            // starts, so no screen keeps the old account.
            if (it != null && it.code == 200) {
                AppConfig.setUserKey(it.user_key!!.toString())
                AppConfig.setUserId(it.user_id!!.toString())
                AppPrefs().setUserId(it.user_key!!.toString())
                AppPrefs().setUserIdKey(it.user_id!!.toString())
                HttpProvider.instance.setUserKey(AppConfig.getUserKey())
                // The empty channel replaces the one recorded at login, both in AppConfig and in
                // the preferences.
                AppConfig.setLoginChannel("")
                AppPrefs().setLogin(AppConfig.getLoginChannel())
                ProgressDialogHelper.dismiss()
                ActivityStack.clearActivities()
                startActivity(Intent(this, WelcomeActivity::class.java))
                finish()
            } else {
                ProgressDialogHelper.dismiss()
                // Gives HttpProvider back the stored key, which cancelDialog blanked before the
                // request.
                HttpProvider.instance.setUserKey(AppConfig.getUserKey())
                LogUtils.showMainThreadToast("退出失败，请重试")
            }
        }
    }

    /** Asks before deleting the cached files (pictures made and downloaded before). */
    private fun clearCacheDialog() {
        val dialog = IdPhotoClearDialog()
        dialog.setOnIdPhotoClearDialogListerner(object : IdPhotoClearDialog.IdPhotoClearDialogListerner {
            override fun cancel() = dialog.dismiss()

            override fun commit() {
                dialog.dismiss()
                // Deletes each entry of the app's cache directory recursively; a null listing
                // deletes nothing.
                cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                LogUtils.showInfoToast("缓存已清除")
            }
        })
        dialog.show(supportFragmentManager, "clearDialog")
    }

    /** Asks before logging out. */
    fun cancelDialog() {
        // Returns while the dialog is already added, so repeated taps do not add the same fragment
        // twice.
        if (deleteTipDialog.isAdded) return
        deleteTipDialog.setClickListener(object : MessageDialog.MessageDialogListener {
            override fun commit() {
                // The key is blanked before the logout request; the mUserId observer then either
                // sets the new key or restores the stored one.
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
        // Same guard as cancelDialog, for the second dialog.
        if (logoutTipDialog.isAdded) return
        logoutTipDialog.setClickListener(object : MessageDialog.MessageDialogListener {
            override fun commit() {
                ProgressDialogHelper.showProgressWithTip(this@SettingActivity, "正在注销账户")
                // Its answer arrives in mCancellation.
                mModel.cancellation()
            }

            override fun cancel() {
            }
        })
        logoutTipDialog.show(supportFragmentManager, "logoutDialog")
    }
}

/**
 * The agreement page opened both for withdrawing consent and for exporting data; only the title
 * button text passed to openUrl differs.
 */
private const val PRIVACY_URL =
    "https://operating.applet.example/agreement.html?mark=668f2bd8e438e8bf74d67340f&key=sample-app-company-b"
