/*
 * Shows a non-cancelable redemption-success dialog through one shared instance. Its two buttons
 * each run their handler inside setAction and forward the tap to a listener that callers attach
 * with setClickListener before showing the dialog. If no listener is attached, taps reach nobody.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.idPhotoVerify.R

class SuccessRedemptionCodeDialog : BaseDialogFragment() {
    companion object {
        /**
         * Gives the lazy property's JVM getter its own name so it cannot clash with the explicit
         * getInstance() below.
         */
        @get:JvmName("sharedInstance")
        private val instance:SuccessRedemptionCodeDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){ SuccessRedemptionCodeDialog() }

        /**
         * Every call returns the same object, so a listener attached for one showing is still
         * attached at the next.
         */
        fun getInstance(): SuccessRedemptionCodeDialog = instance
    }

    private lateinit var close: ImageView
    private lateinit var tvUse : TextView

    /**
     * Stays null until setClickListener runs, and both handlers call it through ?. so a missing
     * listener is skipped.
     */
    private var successRedemptionCodeDialogListener: SuccessRedemptionCodeDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The back press and outside taps cannot dismiss the dialog, so the close icon and tvUse
        // are the only exits.
        isCancelable = false
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.custom_success_redemption_dialog, container, false)

        // the close button id lives in the flavour's own resources
        close = view.findViewById<View>(com.cymezo.zuimeiphoto.R.id.iv_close) as ImageView
        tvUse = view.findViewById<View>(R.id.tv_use) as TextView
        // Handlers are attached again on each view creation, because close and tvUse point to the
        // newly inflated views.
        close.setOnNoMultiClick {
            setAction {
                successRedemptionCodeDialogListener?.cancle()
            }
        }

        tvUse.setOnNoMultiClick {
            setAction {
                successRedemptionCodeDialogListener?.successRedemptionCode()
            }
        }

        return view
    }

    fun setClickListener(successRedemptionCodeDialogListener: SuccessRedemptionCodeDialogListener) {
        this.successRedemptionCodeDialogListener = successRedemptionCodeDialogListener
    }

    interface SuccessRedemptionCodeDialogListener {
        fun successRedemptionCode()
        fun cancle()
    }
}
