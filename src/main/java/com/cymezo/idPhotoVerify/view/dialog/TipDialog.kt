/*
 * Shows a tip dialog with commit and cancel buttons, and hides cancel when a stored switch in
 * AppPrefs reads 0. Each button first dismisses the dialog and then notifies the listener given to
 * setClickListener. Cancel also calls setSearchDialogSwitch on the preferences.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.AppPrefs

class TipDialog : BaseDialogFragment() {
    companion object {
        /**
         * Despite its name, this lazily creates one TipDialog and returns that same object on
         * every access.
         */
        val newInstance:TipDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){ TipDialog() }
    }

    private lateinit var cancel: TextView
    private lateinit var commit: TextView

    private var customDialogListener: CustomDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.logDebug("onCreateView")
        // This must run before the inflated layout reaches the window, and the !! throws when the
        // fragment has no dialog.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = inflater.inflate(R.layout.tip_dialog_layout, container, false)
        val spTool = AppPrefs()

        cancel = view.findViewById<View>(R.id.custom_dialog_cancel) as TextView

        // When the switch is 0, only the commit button remains, so the user cannot take the cancel
        // path.
        if(spTool.getSearchDialogSwitch() == 0) cancel.visibility = View.GONE

        commit = view.findViewById<View>(R.id.custom_dialog_commit) as TextView

        cancel.setOnClickListener {
            // The dismiss request comes before the preference update and the listener call, so
            // both of those run after it.
            dismiss()
            spTool.setSearchDialogSwitch()
            customDialogListener?.cancel()
        }

        commit.setOnClickListener {
            dismiss()
            customDialogListener?.commit()
        }

        return view
    }

    fun setClickListener(customDialogListener: CustomDialogListener) {
        this.customDialogListener = customDialogListener
    }

    interface CustomDialogListener {
        fun commit()
        fun cancel()
    }
}
