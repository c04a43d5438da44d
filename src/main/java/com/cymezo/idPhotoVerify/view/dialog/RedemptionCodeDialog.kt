/*
 * A dialog with one text field and two buttons whose taps are routed through setAction to the
 * listener's cancle or redemptionCode. The field is kept in etCode so that dismissTextView can
 * clear it.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.idPhotoVerify.R

/** Input of a redemption code; the listener gets the typed code or the cancel. */
class RedemptionCodeDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(type: Int): RedemptionCodeDialog = RedemptionCodeDialog().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }

    interface RedemptionCodeDialogListener {
        fun cancle()
        fun redemptionCode(code: String)
    }

    private var clickListener: RedemptionCodeDialogListener? = null
    /**
     * Null until onCreateView runs; dismissTextView and the confirm tap read it.
     */
    private var etCode: EditText? = null

    fun setClickListener(listener: RedemptionCodeDialogListener) {
        clickListener = listener
    }

    /** Clears the typed code and closes the dialog (after a successful redemption). */
    fun dismissTextView() {
        etCode?.setText("")
        dissmissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_redemption_code, container, false)
        etCode = view.findViewById(R.id.et_redemption_code)
        view.findViewById<View>(R.id.tv_redemption_cancel).setOnNoMultiClick {
            setAction { clickListener?.cancle() }
        }
        view.findViewById<View>(R.id.tv_redemption_sure).setOnNoMultiClick {
            // The text is passed as typed, with no trimming or empty check, and as an empty string
            // when the field is missing.
            setAction { clickListener?.redemptionCode(etCode?.text?.toString() ?: "") }
        }
        return view
    }
}
