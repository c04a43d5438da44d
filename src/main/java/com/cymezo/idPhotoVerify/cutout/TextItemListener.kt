/*
 * Reports a text item selection to analytics. It casts the held CutoutBg's first font_color entry
 * to FontColor, converts its data at the selected position to Int, and logs that value as text.
 */
package com.cymezo.idPhotoVerify.cutout

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.model.FontColor
import com.cymezo.idPhotoVerify.adapter.OnCutText

class TextItemListener(private val bg: CutoutBg) : OnCutText {
    override fun OnCutTextSelected(position: Int, str: String) {
        AnalyticsTracker.trackEvent("", (bg.data.font_color[0] as FontColor).data[position].toInt().toString()+"")
    }


}
