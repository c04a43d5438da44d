/*
 * Shows a loading dialog that cannot be cancelled, with an animated drawable loaded by Glide and a
 * caption. The shared instance comes from the lazy companion property, and setText must run before
 * the view is built. It has no close control, so code closes it only through dismissGif. A copy
 * that is restored from saved state dismisses itself in onCreate. show removes the fragment first
 * and logs failures, and lifecycle events go to SensorsDataAutoTrackHelper.
 */
package com.cymezo.baselibrary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.cymezo.baselibrary.media.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class GifDialog : DialogFragment(){



    companion object {
        /**
         * The same fragment is returned on every access, so the caption and dialog state carry
         * over between shows.
         */
        val instance: GifDialog by lazy { GifDialog() }
    }


    /**
     * This preset caption stays until setText replaces it, and because the instance is shared, a
     * replacement persists for every later show.
     */
    private var mShowText: String = "证件照制作中..."

    /**
     * With isCancelable false and no close view, this is the only way the dialog is closed by
     * code. It does nothing when no dialog exists or when the dialog is already hidden.
     */
    fun dismissGif() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    fun setText(text:String){
        mShowText = text
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // savedInstanceState is non-null only when the system recreates the fragment, so a fresh
        // show is never dismissed here.
        super.onCreate(savedInstanceState)
        // a copy that the system restores after recreation is not the instance that callers dismiss
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.logDebug("onCreateView")
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Turning this off ignores the back key and taps outside the dialog.
        isCancelable = false
        val view: View = inflater.inflate(R.layout.dialog_gif, container, false)
        val textView = view.findViewById<TextView>(R.id.tv_gif)
        val ivGif = view.findViewById<ImageView>(R.id.iv_gif)
        // The drawable is decoded at a fixed 1000×1000, regardless of how large the ImageView is.
        Glide.with(this).load(R.drawable.loading)
            .override(1000, 1000)
            .into(ivGif)
        textView.text = mShowText
        return view;
    }


    /**
     * remove detaches any earlier attachment of the shared instance before it is shown again. An
     * exception, for example a commit after the state has been saved, is only logged.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            LogUtils.logErrorWithTag("","showException")
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
