/*
 * Provides a DialogFragment base that subclasses extend. It dismisses the dialog only when one
 * exists and is showing. It removes the show and cancel listeners once the activity is created,
 * and removes the dismiss listener before the view is torn down. It forwards hidden, resume,
 * view-created and visible-hint callbacks to the SensorsData auto-track helper, after each super
 * call has run.
 */
package com.cymezo.groupphoto.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

open class BaseDialogFragment2 : DialogFragment() {
    /**
     * Checks for a null dialog and a dialog that is not showing first, so calling this repeatedly
     * or before the dialog exists does nothing.
     */
    open fun dissmissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses dialog!!, so this step needs the fragment to have created its dialog by now; if
        // dialog is null, the call throws.
        dialog!!.setOnShowListener(null)
        dialog!!.setOnCancelListener(null)
    }

    override fun onDestroyView() {
        if (dialog != null) {
            // Checks for null here because the dialog can be absent when the view is destroyed.
            dialog!!.setOnDismissListener(null)
        }
        super.onDestroyView()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reports to the tracker only after the framework has updated the fragment's hidden state.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
