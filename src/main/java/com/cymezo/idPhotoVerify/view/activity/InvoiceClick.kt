package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.config.AppConfig
import d.d.b.a.a.c_2

object InvoiceClick {
    fun onClick(view: View?) {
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
