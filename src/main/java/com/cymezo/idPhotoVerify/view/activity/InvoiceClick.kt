/*
 * Requests the invoice component over the CC component bus. After logging an analytics event, it
 * builds a call to "GomponentInvoice" with action "showActivityInvoice" and app key, AppConfig
 * user key, app version and channel parameters, then invokes it with call(). Being an object, it
 * can be passed as a function reference.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.config.AppConfig
import com.billy.cc.core.component.CC

object InvoiceClick {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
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
