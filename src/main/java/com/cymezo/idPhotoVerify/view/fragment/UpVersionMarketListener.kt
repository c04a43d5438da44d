/*
 * Handles the result of opening an app market. Both success callbacks do nothing, and failure
 * shows an info toast.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.util.APKUtil

class UpVersionMarketListener : APKUtil.ShareToMarket {
    override fun onQQMarketSuccess() {
    }

    override fun onFailed() {
        LogUtils.showInfoToast("未找到应用市场")
    }

    override fun onOtherMarketSuccess() {
    }
}
