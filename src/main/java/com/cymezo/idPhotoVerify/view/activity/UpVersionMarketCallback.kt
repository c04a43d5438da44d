/*
 * Reacts to the result of opening an app market: both success callbacks do nothing, and only
 * failure shows an info toast.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.util.APKUtil

/**
 *  描述 ：应用商店升级回调
 */
class UpVersionMarketCallback : APKUtil.ShareToMarket {

    override fun onQQMarketSuccess() {}

    override fun onOtherMarketSuccess() {}

    override fun onFailed() {
        LogUtils.showInfoToast("未找到应用市场")
    }
}
