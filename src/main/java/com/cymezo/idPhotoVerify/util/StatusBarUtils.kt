/*
 * Sets up an activity window's status bar according to the Android API level. applyStatusBar gives
 * the bar the app theme color. resetStatusBar sets it back to a translucent or transparent bar.
 * Both act only on the passed activity's window, keep no state, and pick a branch from
 * Build.VERSION.SDK_INT, so when both are called the later call's flags win.
 */
package com.cymezo.idPhotoVerify.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R

object StatusBarUtils {

    /**
     * 通知栏相关
     */
    @SuppressLint("ObsoleteSdkInt")
    fun applyStatusBar(activity: Activity) {
        LogUtils.logDebug("SDK_INT:" + Build.VERSION.SDK_INT)
        // API 19 and 20 have no statusBarColor, so the bar is only made translucent and content
        // draws beneath it.
        if (Build.VERSION.SDK_INT in 19..20) {
            LogUtils.logDebug("KITKAT：SDK_INT:" + Build.VERSION.SDK_INT)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else if (Build.VERSION.SDK_INT in 21..22) {
            LogUtils.logDebug("LOLLIPOP：SDK_INT:" + Build.VERSION.SDK_INT)
            if ("zuimei" == "zuimei") {
                // 重置通知栏颜色
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // Plain assignment replaces every earlier system UI flag; these two let the layout
                // extend under the status bar while keeping stable insets.
                activity.window.decorView.systemUiVisibility =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.themeColor)
            }
        } else if (Build.VERSION.SDK_INT in 23..28) {
            LogUtils.logDebug("M：SDK_INT:" + Build.VERSION.SDK_INT)
            // 6.0 才能设置深色通知栏
            if ("zuimei" == "zuimei") {
                // 重置通知栏颜色
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Assigning only the light-bar flag drops any fullscreen layout flags set
                    // before, so content sits below the bar and the bar's icons turn dark against
                    // the theme color.
                    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.themeColor)
            }
        } else {
            // API 29 and later, and levels below 19, keep their current bar; only the level is
            // logged.
            LogUtils.logDebug("else：SDK_INT:" + Build.VERSION.SDK_INT)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun resetStatusBar(activity: Activity) {
        // 重置通知栏
        if (Build.VERSION.SDK_INT in 19..20) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // These are separate ifs, not else-if, but the ranges do not overlap. On API 23 and above
        // only the last block runs: it sets the light-bar flag and leaves the bar color as
        // applyStatusBar set it.
        if (Build.VERSION.SDK_INT in 21..22) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.TRANSPARENT
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
