/*
 * A clickable text span that opens a fixed agreement page through ContextHelper and then reports
 * the click to Sensors Data auto-tracking. It also draws its text pink with no underline.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PrivacyProtocolClickSpan : ClickableSpan() {

    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        // Both sides of each comparison are string literals, so the result is the same on every
        // run and the same URL is always chosen.
        val url = if ("xiaomi" == "huawei"||"xiaomi" == "sougou"){
            "https://operating.applet.example/agreement.html?mark=668f2bd8e438e8bf74d67340f&key=sample-app-company-a"
        }else{
            "https://operating.applet.example/agreement.html?mark=668f2bd8e438e8bf74d67340f&key=sample-app-company-b"
        }
        ContextHelper.openUrl(url, widget.context)
        // 自动埋点-任意View点击事件
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }

    /**
     * Runs whenever the span is drawn, so this colour and the missing underline replace the
     * default link style.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#FF7BAC")
        ds.isUnderlineText = false //去掉下划线
    }
}
