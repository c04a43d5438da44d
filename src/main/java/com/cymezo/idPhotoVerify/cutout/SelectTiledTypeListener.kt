/*
 * Switches the cutout background to tiled mode. Unless it is already selected, it stores the mode,
 * passes it to the zoom view, highlights the tiled label, refreshes the layers and leaves only
 * line_tiled showing.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class SelectTiledTypeListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = selectTiledType(view)

    fun selectTiledType(v: View?) {
        if (activity.bgMode == "Tiled") { return }
        activity.bgMode = "Tiled"
        activity.findViewById<ZoomView>(R.id.v_zoom).changeBgType("Tiled")
        activity.changeTextColor(activity.findViewById<TextView>(R.id.tv_tiled))
        activity.notifyLayer()
        // Exactly one of the five indicator lines ends up visible. Adding a new mode means
        // updating this block in each of the five mode listeners.
        activity.findViewById<View>(R.id.line_fill).visibility = View.GONE
        activity.findViewById<View>(R.id.line_adapt).visibility = View.GONE
        activity.findViewById<View>(R.id.line_stretch).visibility = View.GONE
        activity.findViewById<View>(R.id.line_centered).visibility = View.GONE
        activity.findViewById<View>(R.id.line_tiled).visibility = View.VISIBLE
    }
}
