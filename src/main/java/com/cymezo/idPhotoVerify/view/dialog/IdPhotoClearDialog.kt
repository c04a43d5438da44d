/*
 * Shows a non-cancelable confirmation dialog with a fixed title, message and two buttons, and
 * passes each button tap to a listener the caller registers. Register the listener through
 * setOnIdPhotoClearDialogListerner before the user can tap, because taps made with no listener set
 * are silently ignored.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cymezo.idPhotoVerify.R

class IdPhotoClearDialog : BaseDialogFragment() {

    interface IdPhotoClearDialogListerner  {

        fun cancel()

        fun commit()

    }

    private var mIdPhotoClearListerner: IdPhotoClearDialogListerner? = null
    var textContent: TextView? = null
    var textTitle: TextView? = null
    var cancel: TextView? = null
    var commit: TextView? = null

    fun setOnIdPhotoClearDialogListerner(listerner: IdPhotoClearDialogListerner): Unit {
        mIdPhotoClearListerner = listerner
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root layout's parent-dependent attributes are
        // dropped, and the dialog window sizes itself to the content instead.
        return LayoutInflater.from(context).inflate(R.layout.dialog_idphoto_clear,null);
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        // Back presses and outside touches no longer dismiss the dialog, so a button is the way
        // out; the forced unwrap throws if this fragment is added as a plain view rather than
        // shown as a dialog.
        dialog!!.setCancelable(false)
        // The title id is taken from the com.cymezo.zuimeiphoto resources, so the inflated layout
        // must contain that id or the forced unwrap below throws.
        textTitle = contentView.findViewById<TextView>(com.cymezo.zuimeiphoto.R.id.tv_tip)
        textContent = contentView.findViewById<TextView>(R.id.camera_message)
        commit = contentView.findViewById<TextView>(R.id.commit)
        cancel = contentView.findViewById<TextView>(R.id.cancel)
        // These texts set in code replace any text defined in the layout for the same views.
        textTitle!!.text = "温馨提示"
        textContent!!.text = "将清除当前设置效果"
        cancel!!.text = "取消"
        commit!!.text = "确定"

        // Neither click handler closes the dialog, so the listener must dismiss it in cancel and
        // commit.
        cancel?.setOnClickListener {
            mIdPhotoClearListerner?.cancel()
        }
        commit?.setOnClickListener {
            mIdPhotoClearListerner?.commit()
        }
    }
}
