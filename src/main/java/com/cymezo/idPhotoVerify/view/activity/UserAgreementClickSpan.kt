/*
 * A clickable text span that opens a fixed user-agreement page through ContextHelper and then
 * reports the click to Sensors Data auto-tracking. It also draws its text pink with no underline.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class UserAgreementClickSpan : ClickableSpan() {

    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        // The literal comparisons always give the same result, so the chosen URL never changes
        // between runs.
        val url = if ("xiaomi" == "huawei" || "xiaomi" == "sougou"){
            "https://operating.applet.example/agreement.html?mark=2b34ccfa247a4a8c97e164a1b&key=sample-app-company-a-tech"
        }else{
            "https://operating.applet.example/agreement.html?mark=2b34ccfa247a4a8c97e164a1b&key=sample-app-company-b"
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
