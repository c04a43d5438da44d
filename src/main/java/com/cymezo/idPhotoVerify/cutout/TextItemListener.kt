package com.cymezo.idPhotoVerify.cutout

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.model.FontColor
import com.cymezo.idPhotoVerify.adapter.AdapterCutText

class TextItemListener(private val bg: CutoutBg) : AdapterCutText.OnCutTextListerner{
    override fun onCutTextSelected(position: Int) {
        AnalyticsTracker.trackEvent("", (bg.data.font_color[0] as FontColor).data[position].toInt().toString()+"")
    }


}
