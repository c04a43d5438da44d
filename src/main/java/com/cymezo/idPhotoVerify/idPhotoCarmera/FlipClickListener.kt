/*
 * Handles the flip-camera button by logging the click, toggling isRefineStyle and redrawing the
 * guide line image.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

import android.view.View

internal class FlipClickListener(
    private val activity: IdPhotoCarmeraActivity
) : (View?) -> Unit {

    override fun invoke(view: View?) {
        onFlipClick(view)
    }

    fun onFlipClick(view: View?) {
        activity.logClick("翻转相机")
        activity.isRefineStyle = !activity.isRefineStyle
        activity.updateMainLineImage()
        // Only the camera switch is skipped during a timed shot; the style flag and the image have
        // already changed.
        if (activity.isTimeStarted) return
        activity.switchCamera()
    }
}
