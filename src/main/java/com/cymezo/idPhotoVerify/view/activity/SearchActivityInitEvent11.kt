/*
 * Confirm listener for the search screen's history-clearing dialog: commit clears the model's
 * stored search cache, empties the activity's in-memory cache list, reloads the tag layout and
 * hides the history container, while cancel leaves everything unchanged.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.LinearLayout
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.FlowTagLayout
import com.cymezo.idPhotoVerify.view.dialog.CustomDialog

class SearchActivityInitEvent11(private val activity: SearchActivity) : CustomDialog.CustomDialogListener {
    override fun commit() {
        activity.mModel.clearSearchCache()
        activity.cacheLists.clear()
        activity.findViewById<FlowTagLayout>(R.id.cache_tag_layout).reloadData()
        activity.findViewById<LinearLayout>(R.id.cache_root).visibility = View.GONE
    }

    override fun cancel() {}
}
