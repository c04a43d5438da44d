/*
 * Same delay toggle as the main delay button, without logging the click. Once a timed shot has
 * started it does nothing.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

import android.view.View
import android.widget.ImageView
import com.cymezo.idPhotoVerify.R

internal class DelayPopClickListener(
    private val activity: IdPhotoCarmeraActivity
) : (View?) -> Unit {

    override fun invoke(view: View?) {
        onDelayPopClick(view)
    }

    fun onDelayPopClick(view: View?) {
        if (activity.isTimeStarted) return
        // The icon matches the flag's new value: when isCountdownEnabled was true it shows
        // ic_delay_close, then flips to false.
        activity.findViewById<ImageView>(R.id.iv_delay)
            .setImageResource(
                if (activity.isCountdownEnabled) R.mipmap.ic_delay_close else R.mipmap.ic_delay_open
            )
        activity.isCountdownEnabled = !activity.isCountdownEnabled
    }
}
