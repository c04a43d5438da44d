/*
 * Callback for APKUtil's market-opening flow: neither success hook does anything, and only a
 * failure reacts, by showing an info toast.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.util.APKUtil

class GoToMarketCallback : APKUtil.ShareToMarket {
    override fun onOtherMarketSuccess() {

    }

    override fun onQQMarketSuccess() {

    }

    override fun onFailed() {
        LogUtils.showInfoToast("未找到应用市场")
    }
}
