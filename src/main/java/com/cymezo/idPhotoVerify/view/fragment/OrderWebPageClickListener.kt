/*
 * Click handler that builds an order-page URL carrying route, auth token and payment options, then
 * opens it in ComposingWebPageActivity for a result.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.view.activity.ComposingWebPageActivity

internal class OrderWebPageClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        openOrderWebPage(p1)
    }

    public fun openOrderWebPage(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        val uriBuilder = Uri.parse("").buildUpon()
        uriBuilder.appendQueryParameter("route_to", "order")
        // The token has the form "Bearer <userId>:<userKey>", so user 42 with key abc gives
        // "Bearer 42:abc"; appendQueryParameter encodes it for the URL.
        uriBuilder.appendQueryParameter("token", "Bearer " + AppConfig.getUserId() + ":" + AppConfig.getUserKey())
        uriBuilder.appendQueryParameter("payment", "wechat,alipay")

        val intent = Intent(fragment.requireContext(), ComposingWebPageActivity::class.java)
        intent.putExtra("url", uriBuilder.toString())
        intent.putExtra("UserAgent", "app/leqiApp")
        // Request code 1 identifies this launch when the fragment receives the result.
        fragment.startActivityForResult(intent, 1)
    }
}
