/*
 * Handles a click that picks an image into the given ImageView through the activity's boxingPick.
 * It first sends an analytics event. If image read permission is already held, it opens the picker
 * at once. Otherwise it asks the activity's permission helper, passing three callbacks in order
 * (one that calls boxingPick, one that does nothing, and one that shows the album ask dialog) plus
 * a rationale string.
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

internal class CardMakingAlbumClickListener(private val activity: CardMakingActivity, private val imageView: ImageView?) : (View?) -> Unit {
    /**
     * This lets the listener serve wherever a (View?) -> Unit click handler is expected; the view
     * argument is never read.
     */
    override fun invoke(view: View?) {
        onAlbumClick(view)
    }

    fun onAlbumClick(v: View?) {
        AnalyticsTracker.trackEvent("", "")
        // 已有相册读取权限则直接选图，否则先申请权限
        if (ContextCompat.checkSelfPermission(
                activity,
                if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            MobclickAgent.onEvent(activity, CountClick.CameraAlbum.key)
            // With a null ImageView the click ends here, after the two analytics events.
            imageView?.let { activity.boxingPick(it) }
        } else {
            val permissionHelper = activity.permissionHelper
            // If the activity has no permission helper, the click does nothing more and no prompt
            // appears.
            if (permissionHelper != null) {
                // CodeClickListener passes the same 1003 and callbacks of the same shape, so the
                // two flows differ only in which pick method runs.
                permissionHelper.requestPermissions(
                    1003,
                    arrayOf(
                        if (Build.VERSION.SDK_INT <= 32) Manifest.permission.READ_EXTERNAL_STORAGE else Manifest.permission.READ_MEDIA_IMAGES
                    ),
                    LogoPickFromAlbumAction(activity, imageView),
                    LogoDoNothingAction,
                    LogoPermissionDeniedAction(activity),
                    "\u7528\u6237\u62cd\u6444\u56fe\u7247\u4fdd\u5b58\u539f\u56fe\u3001\u53ca\u8ba2\u5355\u5236\u4f5c\u5b8c\u6210\u540e\u4fdd\u5b58\u8bc1\u4ef6\u7167"
                )
            }
        }
    }
}
