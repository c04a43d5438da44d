package com.cymezo.invoice.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Button
import com.cymezo.invoice.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Tells the user that the invoice request was sent; its button closes it and runs the listener.
 */
@SuppressLint("ViewConstructor")
class RequestCommitDialog(context: Context) : CenterPopupView(context) {

    /**
     * This stays null until setListener. Without a listener the button only closes the dialog.
     */
    private var listener: (() -> Unit)? = null

    fun setListener(block: () -> Unit) {
        listener = block
    }

    override fun getImplLayoutId() = R.layout.dialog_request_commit

    override fun onCreate() {
        super.onCreate()
        // The dialog is dismissed first and the listener runs after, so the listener never sees
        // this dialog's click twice from one tap.
        findViewById<Button>(R.id.btConfirm).setOnClickListener {
            dismiss()
            listener?.invoke()
        }
    }
}
