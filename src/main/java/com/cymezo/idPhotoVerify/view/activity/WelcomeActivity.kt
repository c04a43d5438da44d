package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.view.dialog.LaunchDialog

/**
 * The launcher: on the first start it asks for consent to the privacy policy and the user
 * agreement (LaunchDialog); declining leaves the app, agreeing (or a later start) opens MainActivity.
 */
class WelcomeActivity : BaseActivity() {

    override fun getView(): Int = R.layout.activity_welcome

    override fun initUI() {
        if (AppPrefs().isLaunch()) {
            goMain()
            return
        }
        val dialog = LaunchDialog()
        dialog.setOnLaunchDialogListerner(object : LaunchDialog.LaunchDialogListerner {
            override fun goClick() {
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
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
