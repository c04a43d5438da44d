/*
 * Opens a fixed customer-service chat page through ContextHelper.openUrl, using the preview
 * activity as the context, whenever the customer-service view is clicked.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.idPhotoVerify.util.ContextHelper

class PreviewInitEvent31Listener(private val activity: SavePreviewPrintActivity) {

    fun onCustomerServiceClick(view: View?) {
        ContextHelper.openUrl("https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID", activity, false)
    }
}
