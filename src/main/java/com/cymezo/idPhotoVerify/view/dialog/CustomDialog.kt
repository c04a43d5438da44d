/*
 * Shows a confirmation dialog whose title, message, cancel-button visibility and style variant
 * come from a Bundle built by newInstance. onCreate copies those arguments into fields, and
 * onCreateView inflates the layout, applies the variant through setCommit and setCancel, fills in
 * the texts and wires up both buttons. Each button dismisses the dialog and then calls the
 * matching method of the listener passed to setClickListener, if one was set. The fragment should
 * be created through newInstance, because onCreate requires arguments to be present.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class CustomDialog : BaseDialogFragment() {
    /**
     * These stay null until onCreateView runs, and setCancel and setCommit assert them non-null,
     * so those helpers only work after inflation.
     */
    private var cancel: Button? = null
    private var commit: Button? = null
    private var llTitle:LinearLayout? = null
    private var title: String? = null
    private var message: String? = null
    /**
     * This is compared against View.GONE: that value hides the cancel button and shrinks the
     * message text, while any other value shows the button.
     */
    private var visible: Int = 0
    /**
     * Selects the style variant in onCreateView; values outside 0 to 3 keep the layout's defaults.
     */
    private var status : Int = 0
    private var customDialogListener: CustomDialogListener? = null

    /**
     * Gives the cancel button the gray drawable, dark text and the given label, and returns the
     * button from apply.
     */
    private fun setCancel(dialog:CustomDialog,s:String) = dialog.cancel!!.apply {
        setBackground(dialog.resources.getDrawable(R.drawable.dialog_button_gary))
        setTextColor(Color.parseColor("#FF222222"))
        text = s
    }

    private fun  setCommit(dialog:CustomDialog,s: String) = dialog.commit!!.apply {
        background = dialog.resources.getDrawable(R.drawable.dialog_button_theme)
        setTextColor(Color.parseColor("#FFFFFFFF"))
        text = s
    }

    companion object {
        /**
         * The arguments go in a Bundle rather than constructor fields, so the framework can return
         * them through arguments when it recreates the fragment.
         */
        fun newInstance(title: String, message: String, visible:Int,status:Int): CustomDialog {
            val dialog = CustomDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("message", message)
            bundle.putInt("visible", visible)
            bundle.putInt("status",status)
            dialog.arguments = bundle
            return dialog
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without newInstance, because arguments is then null.
        val arguments: Bundle = arguments!!
        title = arguments.getString("title")
        message = arguments.getString("message")
        visible = arguments.getInt("visible")
        status = arguments.getInt("status")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removes the window's default title bar before the content view is inflated.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.custom_dialog_layout, container, false)
        cancel = view.findViewById<View>(R.id.custom_dialog_cancel) as Button
        commit = view.findViewById<View>(R.id.custom_dialog_commit) as Button
        llTitle= view.findViewById<View>(R.id.customer_rl_container) as LinearLayout

        if(visible == View.GONE) cancel!!.visibility = View.GONE else cancel!!.visibility = View.VISIBLE
        // For example, status 3 hides the title row and relabels both buttons, while status 0 only
        // swaps both backgrounds to white and keeps the layout's labels.
        when(status) {
            0 -> {
                commit!!.background = resources.getDrawable(R.drawable.dialog_button_white)
                cancel!!.background = resources.getDrawable(R.drawable.dialog_button_white)
            }
            1 -> setCommit(this, "确定")
            2 -> setCommit(this, "我知道了")
            3 -> {
                llTitle!!.visibility = View.GONE
                setCommit(this,"去拍摄")
                setCancel(this,"换背景")
            }
            else -> {
            }
        }
        val tvTip = view.findViewById<View>(R.id.custom_dialog_tv_tip) as TextView
        tvTip.text = title
        val cancelTip = view.findViewById<View>(R.id.custom_dialog_message) as TextView
        if (visible == View.GONE) {
            cancelTip.textSize = 12.0f
        }
        cancelTip.text = message

        // The dialog is dismissed before the listener is notified; with no listener set, a click
        // only dismisses.
        cancel!!.setOnClickListener {
            dismiss()
            customDialogListener?.cancel()
        }
        commit!!.setOnClickListener {
            dismiss()
            customDialogListener?.commit()
        }
        return view
    }

    interface CustomDialogListener {
        fun cancel()
        fun commit()
    }

    /**
     * The listener is kept only in a field, not in the arguments Bundle.
     */
    fun setClickListener(customDialogListener: CustomDialogListener) {
        this.customDialogListener = customDialogListener
    }
}
