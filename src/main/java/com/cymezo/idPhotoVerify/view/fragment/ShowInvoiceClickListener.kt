/*
 * Singleton click handler that records an analytics event and then calls the CC component
 * "GomponentInvoice" with action showActivityInvoice, passing app, user, version and channel
 * parameters.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.config.AppConfig

import com.billy.cc.core.component.CC

internal object ShowInvoiceClickListener : (View?) -> Unit {

    override fun invoke(p1: View?) {
        showInvoice(p1)
    }

    public fun showInvoice(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        // userKey is read from AppConfig on each click, so it reflects the current login.
        CC.obtainBuilder("GomponentInvoice")
            .setActionName("showActivityInvoice")
            .addParam("appKey", "")
            .addParam("userKey", AppConfig.getUserKey())
            .addParam("appVersion", "3.2.24")
            .addParam("channel", "")
            .build()
            .call()
    }
}
