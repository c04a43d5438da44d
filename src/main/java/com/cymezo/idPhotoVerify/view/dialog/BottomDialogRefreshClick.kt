/*
 * Handles the refresh tap by showing a progress dialog tied to the host activity, hiding the guide
 * text, and then asking the dialog's model to reload its data.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cymezo.baselibrary.media.ProgressDialogHelper

class BottomDialogRefreshClick(private val dialog: BottomDialog): (View?) -> Unit {
 override fun invoke(v: View?) {
  onRefreshClick(v)
 }

 private fun onRefreshClick(v: View?) {
  // Requires the dialog's context to be an AppCompatActivity, because the cast throws otherwise.
  ProgressDialogHelper.showProgressWithLifecycle(dialog.context!! as AppCompatActivity)
  if (dialog.mTvGuide.visibility == View.VISIBLE) {
   dialog.mTvGuide.visibility = View.GONE
  }
  dialog.mDialogModel.refreshData()
 }
}
