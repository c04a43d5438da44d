/*
 * Switches the cutout background to adapt mode. Unless that mode is already active, it stores the
 * mode on the activity, tells the zoom view, highlights the adapt label, refreshes the layers and
 * shows only the adapt indicator line.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class SelectAdaptTypeListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = selectAdaptType(view)

    fun selectAdaptType(v: View?) {
        // Tapping the active mode again returns here, so nothing is redrawn or re-highlighted.
        if (activity.bgMode == "adapt") { return }
        activity.bgMode = "adapt"
        activity.findViewById<ZoomView>(R.id.v_zoom).changeBgType("adapt")
        activity.changeTextColor(activity.findViewById<TextView>(R.id.tv_adapt))
        activity.notifyLayer()
        activity.findViewById<View>(R.id.line_fill).visibility = View.GONE
        activity.findViewById<View>(R.id.line_adapt).visibility = View.VISIBLE
        activity.findViewById<View>(R.id.line_stretch).visibility = View.GONE
        activity.findViewById<View>(R.id.line_centered).visibility = View.GONE
        activity.findViewById<View>(R.id.line_tiled).visibility = View.GONE
    }
}
