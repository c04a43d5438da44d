/*
 * Switches the cutout background to fill mode. Unless it is already current, it stores the mode,
 * updates the zoom view, highlights the fill label, calls notifyLayer and makes line_fill the only
 * visible indicator.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class SelectFillTypeListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = selectFillType(view)

    fun selectFillType(v: View?) {
        // If bgMode is already "fill", nothing happens. Coming from "Tiled", every step runs and
        // line_fill becomes the one visible line.
        if (activity.bgMode == "fill") { return }
        activity.bgMode = "fill"
        activity.findViewById<ZoomView>(R.id.v_zoom).changeBgType("fill")
        activity.changeTextColor(activity.findViewById<TextView>(R.id.tv_fill))
        activity.notifyLayer()
        activity.findViewById<View>(R.id.line_fill).visibility = View.VISIBLE
        activity.findViewById<View>(R.id.line_adapt).visibility = View.GONE
        activity.findViewById<View>(R.id.line_stretch).visibility = View.GONE
        activity.findViewById<View>(R.id.line_centered).visibility = View.GONE
        activity.findViewById<View>(R.id.line_tiled).visibility = View.GONE
    }
}
