/*
 * A bottom-anchored preview dialog with close, print and save buttons; print and save are
 * forwarded to a listener set by the host. getInstance stores the isPrint flag in the arguments,
 * onCreate reads it back, and onViewCreated uses it to show or hide the print button. The listener
 * must be set before a print or save click, or that click reaches no host.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.view.MarqueeTextView
import com.cymezo.idPhotoVerify.R
import com.umeng.analytics.MobclickAgent

class PreviewCutDialog : BaseDialogFragment() {
    /**
     * Optional callback run on every dismissal, whatever caused it.
     */
    var action: (() -> Unit)? = null
    /**
     * Read from the arguments in onCreate; it sets print-button visibility and is checked by
     * initPrint.
     */
    private var isPrint: Boolean = false
    // 尺寸规格参数
    private var mCustomParams: CustomParams? = null

    // 规格ID
    private var mSpecId: Int = 0

    /**
     * Records an event, then stops with a toast if custom params are present but have no
     * place_params, or if there are no custom params and printing is off; otherwise it hands off
     * to the listener.
     */
    fun initPrint() {
        AnalyticsTracker.trackEvent("", "")
        if (mCustomParams != null) {
            if (mCustomParams!!.place_params == null) {
                LogUtils.showInfoToast("")
                return
            }
        } else if (!isPrint) {
            LogUtils.showInfoToast("")
            return
        }

        // Without a listener, nothing happens after the checks pass.
        if (mPreviewDialogListerner != null) {
            // Calls login when the lowercased text contains "vivo", and print otherwise.
            if ("".toLowerCase().contains("vivo")) {
                mPreviewDialogListerner!!.login()
            } else {
                mPreviewDialogListerner!!.print()
            }
        }
    }

    private var mPreviewDialogListerner: PreviewDialogListerner? = null

    interface PreviewDialogListerner {
        fun login()
        fun print()
        fun save()
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setOnPreviewDialogListerner(listerner: PreviewDialogListerner) {
        this.mPreviewDialogListerner = listerner
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so that it is in place when the dialog is built.
        isCancelable = true
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without an arguments bundle, so use getInstance.
        isPrint = arguments!!.getBoolean("isPrint", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog attaches the view itself.
        val view = layoutInflater.inflate(
            R.layout.dialog_preview,
            container,
            false
        )
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal handling.
        action?.invoke()
    }

    /**
     * The window exists by onStart, so full width, content height, bottom gravity and a
     * transparent background are applied here.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isPrint) {
            requireView().findViewById<MarqueeTextView>(R.id.tv_print).visibility = View.VISIBLE
        } else {
            requireView().findViewById<MarqueeTextView>(R.id.tv_print).visibility = View.GONE
        }


        requireView().findViewById<View>(R.id.tv_close).setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                // Dismisses only when a dialog exists and is showing.
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }

            }
        }



        // Closes the dialog, then runs the checks and routing in initPrint.
        requireView().findViewById<View>(R.id.tv_print).setOnNoMultiClick {
            setAction {
                dismiss()
                initPrint()
            }
        }

        requireView().findViewById<View>(R.id.tv_down).setOnNoMultiClick {
            setAction {
                dismiss()
                AnalyticsTracker.trackEvent("", "")
                // Sends the PreviewSaveDown key to Umeng before asking the listener, if any, to
                // save.
                MobclickAgent.onEvent(
                    requireContext(),
                    CountClick.PreviewSaveDown.key
                )
                mPreviewDialogListerner?.save()
            }
        }


    }


    companion object {

        /**
         * Factory that puts isPrint into the arguments, which onCreate requires.
         */
        fun getInstance(isPrint: Boolean): PreviewCutDialog {
            val mPreviewDialog = PreviewCutDialog()
            val bundle = Bundle()
            bundle.putBoolean("isPrint", isPrint)
            mPreviewDialog.arguments = bundle
            return mPreviewDialog
        }
    }
}
