package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.config.AppConfig

import d.d.b.a.a.c_2

internal object ShowInvoiceClickListener : (View?) -> Unit {

    override fun invoke(p1: View?) {
        showInvoice(p1)
    }

    public fun showInvoice(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        c_2.c0("GomponentInvoice")
            .i("showActivityInvoice")
            .c("appKey", "")
            .c("userKey", AppConfig.getUserKey())
            .c("appVersion", "3.2.24")
            .c("channel", "")
            .e()
            .k()
    }
}
