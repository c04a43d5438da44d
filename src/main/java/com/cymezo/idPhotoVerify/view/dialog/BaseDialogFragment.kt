/*
 * Base class for the dialogs in this package: a dismiss helper that only acts on a showing dialog,
 * removal of the dialog's listeners, and forwarding of fragment lifecycle events to Sensors
 * analytics. Each tracked override calls super first and then reports to the SDK.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

open class BaseDialogFragment : DialogFragment() {

    open fun dissmissDialog() {
        // Does nothing when there is no dialog or it is already hidden, so repeated calls are
        // harmless.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses a non-null assertion, so it requires this fragment to have a dialog at this point
        // in the lifecycle.
        dialog!!.setOnShowListener(null)
        dialog!!.setOnCancelListener(null)
    }

    override fun onDestroyView() {
        if (dialog != null) {
            // Removes the dismiss listener before the view is torn down, so a dismissal during
            // teardown no longer reaches a listener.
            dialog!!.setOnDismissListener(null)
        }
        super.onDestroyView()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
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
