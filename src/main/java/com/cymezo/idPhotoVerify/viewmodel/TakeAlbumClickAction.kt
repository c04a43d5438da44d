/*
 * Click handler that ignores its View, logs an analytics event, then posts an empty string on the
 * TAKE_ALBUM bus channel.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.media.AnalyticsTracker

val onTakeAlbumClick = { it: View? ->
    AnalyticsTracker.trackEvent("形象照动作弹窗", "相册")
    LiveEventBus.get<Any>("TAKE_ALBUM").post("")
}
