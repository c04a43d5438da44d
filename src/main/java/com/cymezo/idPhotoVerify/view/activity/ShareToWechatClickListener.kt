/*
 * Share handler that records events and registers a new WechatShareReceiver with the local
 * broadcast manager, keeping it on the activity. It then shares an image through WxShareHelper,
 * with a thumbnail made from icon_wxzing and the activity's encryption string.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.EventTracker
import com.cymezo.idPhotoVerify.util.WxShareHelper

private class ShareToWechatClickListener(private val activity: SavePreviewPrintActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        onShareToWechatClick()
    }

    fun onShareToWechatClick() {
        AnalyticsTracker.trackEvent("", "")
        EventTracker.trackEvent("")

        // Each click creates and registers a new receiver and overwrites the activity's reference
        // to the previous one.
        activity.wechatShareReceiver = com.cymezo.idPhotoVerify.view.activity.WechatShareReceiver()
        LocalBroadcastManager.getInstance(activity).registerReceiver(activity.wechatShareReceiver!!, IntentFilter(""))
        // encryption_str must be set, or this call throws after the receiver has already been
        // registered.
        WxShareHelper.shareImage(
            activity,
            0,
            "10S\u5236\u4f5c\u4f60\u7684\u6700\u7f8e\u8bc1\u4ef6\u7167",
            "",
            ImageFileUtils.bitmapToBytes(BitmapFactory.decodeResource(activity.resources, R.mipmap.icon_wxzing), 0, 90),
            activity.encryption_str!!
        )
    }
}
