/*
 * A non-cancelable dialog fragment shows two share buttons, a close icon and a tip line, and
 * forwards share taps to a listener supplied by the host; each tap also logs an analytics event.
 * The host creates it with instance(), calls setClickListener and setTip before showing it, and
 * onStart then sizes the window to its content.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R

class ShareSaveDialog : BaseDialogFragment() {
    private lateinit var shareMoments: ImageView
    private lateinit var shareFriend: ImageView
    private lateinit var mIvClose: ImageView
    private lateinit var mTvTip: TextView
    private var shareDialogListener: ShareDialogListener? = null
    /**
     * Read only in onCreateView, so calling setTip after the view exists does not change the shown
     * text.
     */
    private var mTips: String = ""

    /**
     * Does nothing when there is no dialog or it is hidden, so the event is logged only when a
     * visible dialog is actually dismissed.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            AnalyticsTracker.trackEvent("", "")
            dialog!!.dismiss()
        }
    }

    companion object {
        fun instance(): ShareSaveDialog {
            val fragment = ShareSaveDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With cancelable off, back presses and outside taps leave it open; only the close icon or
        // dismissDialog close it.
        super.setCancelable(false)
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_share_save, container, false)
        shareFriend = view.findViewById(R.id.share_wechat)
        shareMoments = view.findViewById(R.id.share_moments)
        mIvClose = view.findViewById(com.cymezo.zuimeiphoto.R.id.iv_close)
        mTvTip = view.findViewById(com.cymezo.zuimeiphoto.R.id.tv_tip)

        shareFriend.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            // Safe call: with no listener set, a tap only logs the event.
            shareDialogListener?.friend()
        }

        shareMoments.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            shareDialogListener?.moments()
        }

        mIvClose.setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            dismiss()
        }

        mTvTip.text = mTips
        val saveDialog = SaveDialog()
        saveDialog.dissmissDialog()

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window

        val params = window!!.attributes
        // Wrap-content on both axes plus the transparent background lets the window take the size
        // of the inflated layout.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    interface ShareDialogListener {
        fun friend()

        fun moments()
    }

    fun setClickListener(shareDialogListener: ShareDialogListener) {
        // Replaces any earlier listener rather than adding a second one.
        this.shareDialogListener = shareDialogListener
    }

    fun setTip(tip: String) {
        mTips = tip
    }
}
