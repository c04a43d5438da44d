/*
 * Reports each sticker selection to analytics, using the held sticker's name followed by the
 * selected position as the label; the URL argument is not used.
 */
package com.cymezo.idPhotoVerify.cutout

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.Sticker
import com.cymezo.idPhotoVerify.adapter.OnCutImg

class StickerItemListener(private val sticker: Sticker) : OnCutImg {
    override fun OnCutImgSelected(position: Int, url: String) {
        AnalyticsTracker.trackEvent("",sticker.name+""+position)
    }


}
