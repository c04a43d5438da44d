/*
 * Switches the cutout background to stretch mode. Unless it is already active, it stores the mode
 * on the activity, tells the zoom view, highlights the stretch label, refreshes the layers and
 * shows only line_stretch.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class SelectStretchTypeListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = selectStretchType(view)

    fun selectStretchType(v: View?) {
        if (activity.bgMode == "Stretch") { return }
        // bgMode is assigned before changeBgType and notifyLayer run, so any read of it during
        // those calls sees "Stretch".
        activity.bgMode = "Stretch"
        activity.findViewById<ZoomView>(R.id.v_zoom).changeBgType("Stretch")
        activity.changeTextColor(activity.findViewById<TextView>(R.id.tv_stretch))
        activity.notifyLayer()
        activity.findViewById<View>(R.id.line_fill).visibility = View.GONE
        activity.findViewById<View>(R.id.line_adapt).visibility = View.GONE
        activity.findViewById<View>(R.id.line_stretch).visibility = View.VISIBLE
        activity.findViewById<View>(R.id.line_centered).visibility = View.GONE
        activity.findViewById<View>(R.id.line_tiled).visibility = View.GONE
    }
}
