/*
 * Switches the cutout background to centered mode. Unless it is already set, it records the mode
 * on the activity, passes it to the zoom view, highlights the centered label, refreshes the layers
 * and leaves only line_centered visible.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class SelectCenteredTypeListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = selectCenteredType(view)

    fun selectCenteredType(v: View?) {
        // The check is case-sensitive, so "Centered" must match exactly the value assigned below
        // and passed to changeBgType.
        if (activity.bgMode == "Centered") { return }
        activity.bgMode = "Centered"
        activity.findViewById<ZoomView>(R.id.v_zoom).changeBgType("Centered")
        activity.changeTextColor(activity.findViewById<TextView>(R.id.tv_centered))
        activity.notifyLayer()
        activity.findViewById<View>(R.id.line_fill).visibility = View.GONE
        activity.findViewById<View>(R.id.line_adapt).visibility = View.GONE
        activity.findViewById<View>(R.id.line_stretch).visibility = View.GONE
        activity.findViewById<View>(R.id.line_centered).visibility = View.VISIBLE
        activity.findViewById<View>(R.id.line_tiled).visibility = View.GONE
    }
}
