/*
 * Click handler posting an empty string on the TAKE_PHOTO bus channel, without analytics.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

val onTakePhotoClick = { it: View? ->
    LiveEventBus.get<Any>("TAKE_PHOTO").post("")
}
