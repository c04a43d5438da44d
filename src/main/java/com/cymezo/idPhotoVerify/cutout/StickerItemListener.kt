package com.cymezo.idPhotoVerify.cutout

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.Sticker
import com.cymezo.idPhotoVerify.adapter.AdapterCutImg

class StickerItemListener(private val sticker: Sticker) : AdapterCutImg.OnCutImgListerner{
    override fun onCutImg(position: Int) {
        AnalyticsTracker.trackEvent("",sticker.name+""+position)
    }


}
