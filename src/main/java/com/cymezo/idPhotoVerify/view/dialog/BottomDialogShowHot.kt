/*
 * Switches the bottom dialog to its hot panel. It records an analytics event, clears the dialog's
 * mType flag, shows cl_hot, hides fl_more and swaps the tab label colours. BottomDialogShowMore
 * does the mirror-image switch, so the two classes share mType and these views.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R

class BottomDialogShowHot(private val dialog: BottomDialog) : (View?) -> Unit {
    override fun invoke(v: View?) {
        showHotView(v)
    }

    private fun showHotView(v: View?) {
        AnalyticsTracker.trackEvent("", "")
        // Set before the visibility check, so mType becomes false even when the hot panel is
        // already showing.
        dialog.mType = false
        if (dialog.getView()!!.findViewById<View>(R.id.cl_hot).visibility == View.VISIBLE) {
            return
        }
        dialog.getView()!!.findViewById<ConstraintLayout>(R.id.cl_hot).visibility = View.VISIBLE
        dialog.getView()!!.findViewById<View>(R.id.fl_more).visibility = View.GONE
        dialog.getView()!!.findViewById<TextView>(R.id.tv_more_checked).setTextColor(
            dialog.getView()!!.findViewById<TextView>(R.id.tv_more_checked).getResources().getColor(R.color.textColor39)
        )
        dialog.getView()!!.findViewById<TextView>(R.id.tv_hot_checked).setTextColor(
            dialog.getView()!!.findViewById<TextView>(R.id.tv_hot_checked).getResources().getColor(R.color.dialog)
        )
    }
}
