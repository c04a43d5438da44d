/*
 * Runs the same album tap flow as AlbumClickListener under another class name: it checks the
 * version-dependent image read permission, then passes the ImageView to the activity's picker.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.CountClick
import com.umeng.analytics.MobclickAgent

class RelativeAlbumClickListener(
    private val activity: BadgeProductionActivity,
    private val imageView: ImageView
) : (View?) -> Unit {
    override fun invoke(view: View?) { onAlbumClick(view) }
    
    fun onAlbumClick(v: View?) {
        AnalyticsTracker.trackEvent("", "")
        // When the permission is already granted, the Umeng album event is sent before picking; a
        // grant obtained through the request below opens the picker without that event.
        if (ContextCompat.checkSelfPermission(activity, if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            MobclickAgent.onEvent(activity, CountClick.CameraAlbum.key)
            activity.boxingPick(imageView)
        } else {
            // Uses request code 1003 and passes a reason string; a permanent denial leads to
            // showAlbumAskDialog, and other denials do nothing.
            activity.permissionHelper?.requestPermissions(requestCode = 1003, permissions = arrayOf(if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE), onGranted = { activity.boxingPick(imageView) }, onDenied = { }, onPermanentlyDenied = { activity.showAlbumAskDialog() }, reason = "用户拍摄图片保存原图、及订单制作完成后保存证件照")
        }
    }
}
