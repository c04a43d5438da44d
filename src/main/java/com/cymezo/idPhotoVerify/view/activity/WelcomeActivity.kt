package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.view.dialog.LaunchDialog

/**
 * The launcher: on the first start it asks for consent to the privacy policy and the user
 * agreement (LaunchDialog); declining leaves the app, agreeing (or a later start) opens MainActivity,
 * after getting an anonymous user key from the server when none is stored (first start, or after
 * MineFragment cleared an expired one).
 */
class WelcomeActivity : BaseActivity() {

    override fun getView(): Int = R.layout.activity_welcome

    override fun initUI() {
        // isLaunch is set only after the user agrees, so a declined or interrupted first start
        // shows the dialog again.
        if (AppPrefs().isLaunch()) {
            goMain()
            return
        }
        val dialog = LaunchDialog()
        dialog.setOnLaunchDialogListerner(object : LaunchDialog.LaunchDialogListerner {
            override fun goClick() {
                // Stored before leaving, so the consent dialog is not shown on the next start.
                AppPrefs().setLaunch(true)
                goMain()
            }

            override fun cancelClick() {
                finish()
            }
        })
        dialog.show(supportFragmentManager, "launchDialog")
    }

    override fun initEvent() {
    }

    private fun goMain() {
        // A stored key skips the request and opens MainActivity at once.
        if (AppConfig.getUserKey().isNotEmpty()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        val model = ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
        model.mUserId.observe(this) {
            // MainActivity opens even when the request fails; the key then stays empty and is
            // requested again on the next start.
            if (it != null && it.code == 200) {
                // The !! throws if a 200 answer lacks user_key or user_id.
                AppConfig.setUserKey(it.user_key!!.toString())
                AppConfig.setUserId(it.user_id!!.toString())
                AppPrefs().setUserId(it.user_key!!.toString())
                AppPrefs().setUserIdKey(it.user_id!!.toString())
                // HttpProvider gets the new key so later requests carry it.
                HttpProvider.instance.setUserKey(AppConfig.getUserKey())
            }
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // the request that logging out makes too: a new anonymous key
        model.logout()
    }
}
