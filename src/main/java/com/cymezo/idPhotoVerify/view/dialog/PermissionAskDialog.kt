/*
 * Fragment-based dialog that shows a permission line and a body text from the
 * dialog_permission_ask layout, with two buttons. The setters only store the texts, and
 * onViewCreated copies them into the views. Each button passes the user's choice to a
 * PermissionDialogListerner.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class PermissionAskDialog : BaseDialogFragment() {

    /**
     * Both texts start empty and are read only once, in onViewCreated, so they must be set before
     * the view is created.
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
        // The view is inflated with no parent, so the root's XML layout params are not tied to a
        // container.
        return layoutInflater.inflate(R.layout.dialog_permission_ask, null,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_permission).text = text
        view.findViewById<TextView>(R.id.tv_content).text = string
        view.findViewById<TextView>(R.id.tv_know).let {
            it.setOnClickListener {
                // If no listener is registered, the tap does nothing and the dialog stays open.
                if (mPermissionDialogListerner != null) {
                    // dissmissDialog is called before the listener learns of the choice.
                    dissmissDialog()
                    mPermissionDialogListerner!!.goClick()
                }
            }
        }
        view.findViewById<TextView>(R.id.tv_dismiss).let {
            it.setOnClickListener {
                if (mPermissionDialogListerner != null) {
                    dissmissDialog()
                    mPermissionDialogListerner!!.cancle()
                }
            }
        }
    }

    /**
     * This stays null until setOnPermissionDialogListerner is called, and until then both buttons
     * do nothing.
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
