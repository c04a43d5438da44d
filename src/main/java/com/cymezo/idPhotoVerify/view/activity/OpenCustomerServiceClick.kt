/*
 * Click handler that opens a fixed customer-service chat page through ContextHelper.openUrl,
 * passing false as its third argument.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.idPhotoVerify.util.ContextHelper

class OpenCustomerServiceClick(val activity: OrderDetailActivity) {
    fun openCustomerService(view: View) {
        ContextHelper.openUrl(
            "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID",
            activity,
            false
        )
    }
}
