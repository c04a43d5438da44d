/*
 * Toggles the delayed-shot setting when the delay button is clicked. The click is logged first;
 * while a timed shot is running the toggle is ignored.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

import android.view.View
import android.widget.ImageView
import com.cymezo.idPhotoVerify.R

internal class DelayClickListener(
    private val activity: IdPhotoCarmeraActivity
) : (View?) -> Unit {

    override fun invoke(view: View?) {
        onDelayClick(view)
    }

    fun onDelayClick(view: View?) {
        activity.logClick("延时拍摄")
        if (activity.isTimeStarted) return
        // The icon is picked from the flag's value before it flips: if it was enabled,
        // ic_delay_close is shown because the next line turns it off.
        activity.findViewById<ImageView>(R.id.iv_delay)
            .setImageResource(
                if (activity.isCountdownEnabled) R.mipmap.ic_delay_close else R.mipmap.ic_delay_open
            )
        activity.isCountdownEnabled = !activity.isCountdownEnabled
    }
}
