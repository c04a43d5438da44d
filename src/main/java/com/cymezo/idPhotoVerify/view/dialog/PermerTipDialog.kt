/*
 * Shows a modal prompt with a title, a body text and two buttons, built from the dialog_privacy_1
 * layout when the dialog is created. The caller registers an InputDialogListener, shows the
 * dialog, then may change the title, body and button labels. The left button reports onCancel and
 * the right one reports onConfirmed, and either button then closes the dialog.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class PermerTipDialog : Dialog {

    private var listener: InputDialogListener? = null

    interface InputDialogListener {
        fun onCancel()
        fun onConfirmed()
    }

    /**
     * With no theme given, the trans_dialog style is used.
     */
    constructor(context: Context) : this(context, R.style.trans_dialog)

    constructor(context: Context, theme: Int) : super(context, theme)

    private fun init() {
        // Back presses and outside taps are ignored, so from user input only the two buttons close
        // the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val disAgree = findViewById<TextView>(R.id.disagree)
        disAgree.setOnClickListener {
            // The listener hears the choice before dismiss runs.
            listener!!.onCancel()
            dismiss()
        }
        val agree = findViewById<TextView>(R.id.agree)
        agree.setOnClickListener {
            listener!!.onConfirmed()
            dismiss()
        }
    }

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * The layout must be set before init, because init finds the buttons inside it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_privacy_1)
        init()
    }

    fun setListener(listener: InputDialogListener?) {
        this.listener = listener
    }

    private fun hideInput() {
    }

    /**
     * This and the setters below look views up in the inflated layout, so they should be called
     * after show() has run onCreate.
     */
    fun hideTitle() {
        findViewById<TextView>(R.id.title).visibility = View.GONE
    }

    fun showTitle(titleText: String?) {
        findViewById<TextView>(R.id.title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title).text = titleText
    }

    fun setShowText(btnLeft: String?,btnRight:String?){
        findViewById<TextView>(R.id.disagree).text = btnLeft
        findViewById<TextView>(R.id.agree).text = btnRight
    }

    /**
     * An empty string hides the body view, so showContent("") leaves only the title and buttons;
     * any other text is made visible and shown.
     */
    fun showContent(titleText: String) {
        if (titleText.isEmpty()) {
            findViewById<TextView>(R.id.privacy).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.privacy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.privacy).text = titleText
        }
    }
}
