/*
 * Fragment-based dialog for the camera permission that shows a permission line and a body text
 * from the dialog_permission_camera layout. It works like the ask dialog: the texts are stored
 * first and applied in onViewCreated. The know button and the dismiss button then report goClick
 * or cancle to the registered listener.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class PermissionCameraDialog : BaseDialogFragment() {

    /**
     * These values are copied into the views once, when the view is created, so later setter calls
     * do not change a dialog that is already showing.
     */
    private var text: String? = ""
    private var string: String? = ""

    fun setPermissionText(text: String?) {
        this.text = text
    }

    fun setContentText(string: String) {
        this.string = string
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it, and the fragment's dialog hosts the returned
        // view.
        return layoutInflater.inflate(R.layout.dialog_permission_camera, null,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_permission).text = text
        view.findViewById<TextView>(R.id.tv_content).text = string
        view.findViewById<TextView>(R.id.tv_know).let {
            it.setOnClickListener {
                // A tap with no listener set is ignored, and the dialog stays visible.
                if (mPermissionDialogListerner != null) {
                    dissmissDialog()
                    mPermissionDialogListerner!!.goClick()
                }
            }
        }
        // In this layout the cancel button has the id dismiss rather than tv_dismiss.
        view.findViewById<TextView>(R.id.dismiss).let {
            it.setOnClickListener {
                if (mPermissionDialogListerner != null) {
                    // The dialog is dismissed first, and then cancle is reported.
                    dissmissDialog()
                    mPermissionDialogListerner!!.cancle()
                }
            }
        }
    }

    /**
     * This field must be set before the user taps a button, or the taps have no effect.
     */
    private var mPermissionDialogListerner: PermissionDialogListerner? = null
    fun setOnPermissionDialogListerner(listerner: PermissionDialogListerner) {
        mPermissionDialogListerner = listerner
    }

    interface PermissionDialogListerner {
        fun goClick()
        fun cancle()
    }
}
