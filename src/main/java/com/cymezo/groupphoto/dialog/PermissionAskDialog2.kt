/*
 * Shows a permission-request dialog: two text views display strings set by the caller, and two
 * buttons close the dialog and report the choice to a caller-supplied listener. The texts and the
 * listener must be set before the view is created, because onViewCreated copies the texts into the
 * views only once and never refreshes them.
 */
package com.cymezo.groupphoto.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cymezo.groupphoto.R

class PermissionAskDialog2 : BaseDialogFragment2() {
    private var listener: PermissionAskListener? = null
    private var permissionText: String? = ""
    private var contentText: String? = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.dialog_permission_ask, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_permission).text = permissionText
        requireView().findViewById<TextView>(R.id.tv_content).text = contentText
        // Both buttons act only when a listener is set; without one, a tap leaves the dialog open.
        // When a listener is set, the dialog is dismissed before the callback runs.
        requireView().findViewById<TextView>(R.id.tv_know).setOnClickListener {
            listener?.let {
                dissmissDialog()
                it.goClick()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_dismiss).setOnClickListener {
            listener?.let {
                dissmissDialog()
                it.cancle()
            }
        }
    }

    fun setListener(listener: PermissionAskListener) {
        this.listener = listener
    }

    fun setContentText(string: String) {
        contentText = string
    }

    fun setPermissionText(permissionText: String?) {
        this.permissionText = permissionText
    }

    interface PermissionAskListener {
        fun cancle()
        fun goClick()
    }
}
