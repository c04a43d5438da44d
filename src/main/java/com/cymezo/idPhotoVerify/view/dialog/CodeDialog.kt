package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

/** Message about a redemption code (already used, unknown ...) with an OK button. */
class CodeDialog(tip: String = "") : BaseDialogFragment() {

    init {
        // kept in the arguments so the message survives the fragment being recreated
        if (tip.isNotEmpty()) arguments = Bundle().apply { putString("tip", tip) }
    }

    /**
     * setStyle has to come before the dialog is built, hence before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_code_tip, container, false)
        // An empty tip stores no argument, so the text is then empty.
        view.findViewById<TextView>(R.id.tv_code_tip).text = arguments?.getString("tip") ?: ""
        view.findViewById<View>(R.id.tv_code_sure).setOnClickListener { dismiss() }
        return view
    }
}
