/*
 * Handles a tap on a share control in ChangeBgDialog. It logs two analytics events and attaches a
 * new receiver to the dialog for local broadcasts. Then it decodes a bundled image, converts it to
 * bytes and passes it to WxShareHelper with a fixed title. Because it uses requireContext and the
 * dialog's fields, it only works while the dialog is attached.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.EventTracker
import com.cymezo.idPhotoVerify.util.WxShareHelper

/**
 * Implementing the function type lets an instance be passed directly wherever a View click lambda
 * is expected.
 */
internal class WechatShareClickListener(private val dialog: ChangeBgDialog) : (View?) -> Unit {

    override fun invoke(v: View?) {
        shareToWechat(v)
    }

    private fun shareToWechat(v: View?) {
        AnalyticsTracker.trackEvent("","")
        EventTracker.trackEvent("025")
        // The new receiver replaces any earlier reference on the dialog and is registered before
        // the share starts, so it is already listening when a reply is broadcast.
        dialog.wechatShareReceiver = dialog.WechatShareReceiver()
        LocalBroadcastManager.getInstance(dialog.requireContext())
            .registerReceiver(dialog.wechatShareReceiver!!, IntentFilter("2"))

        val shareImg = BitmapFactory.decodeResource(
            dialog.resources,
            R.mipmap.icon_wxzing
        )
        val bytes = ImageFileUtils.bitmapToBytes(shareImg, 0, 90)
        WxShareHelper.shareImage(
            dialog.requireContext(),
            0,
            "10S\u5236\u4f5c\u4f60\u7684\u6700\u7f8e\u8bc1\u4ef6\u7167",
            "",
            bytes,
            dialog.encryption_str!!
        )
    }
}
