/*
 * A non-cancelable dialog fragment shows seven pass/fail icons for a score array passed in its
 * arguments, then reports the user's button choice to a listener. The factory stores the array in
 * a bundle, and onCreate reads it back. onCreateView binds the views and compares each score with
 * its own limit to pick an icon. setClickListener must be called before a press can reach any
 * listener.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import com.cymezo.idPhotoVerify.R

class EnvironmentVerifyDialog : BaseDialogFragment() {

    private lateinit var replay: Button
    private lateinit var tutorial: Button
    private lateinit var detectionFaceGesture: ImageView
    private lateinit var detectionEyeSight: ImageView
    private lateinit var detectionEyeLevel: ImageView
    private lateinit var detectionShoulderLevel: ImageView
    private lateinit var detectionRadiated: ImageView
    private lateinit var detectionEvenLight: ImageView
    private lateinit var detectionOutstandingClothing: ImageView
    /**
     * Scores are indexed 0 to 6 in the order the icons are set below. onCreateView reads all seven
     * indices, so a shorter array throws.
     */
    private lateinit var results: IntArray
    private var environmentVerifyDialogListener: EnvironmentVerifyDialogListener? = null

    companion object {
        /**
         * Use this factory rather than the constructor, so the scores travel in the arguments
         * bundle that the fragment keeps across recreation.
         */
        fun instance(results: IntArray): EnvironmentVerifyDialog {
            val dialog = EnvironmentVerifyDialog()
            val args = Bundle()
            args.putIntArray("results", results)
            dialog.arguments = args
            return dialog
        }
    }


    private fun changeIcon(iv: ImageView, pass: Boolean) {
        if (pass) iv.setImageResource(R.mipmap.ic_pass)
        else iv.setImageResource(R.mipmap.ic_failed)
    }

    /**
     * Dismisses only when the Dialog exists and is showing, so calling this before creation or
     * after dismissal does nothing.
     */
    fun dismissDialog() {
        if(dialog != null)
            if(dialog!!.isShowing)
                dialog!!.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isCancelable = false
        val bundle = arguments!!
        // A missing array falls back to seven zeros, which pass every check below because each
        // limit is above zero.
        results = bundle.getIntArray("results") ?: intArrayOf(0, 0, 0, 0, 0, 0, 0)

        // The style is set before super.onCreate so that it is in place when the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_environment, container, false)
        replay = view.findViewById(R.id.replay)
        tutorial = view.findViewById(R.id.tutorial)
        detectionFaceGesture = view.findViewById(R.id.detection_face_gesture)
        detectionEyeSight = view.findViewById(R.id.detection_eye_sight)
        detectionEyeLevel = view.findViewById(R.id.detection_eye_level)
        detectionShoulderLevel = view.findViewById(R.id.detection_shoulder_level)
        detectionRadiated = view.findViewById(R.id.detection_radiated)
        detectionEvenLight = view.findViewById(R.id.detection_even_light)
        detectionOutstandingClothing = view.findViewById(R.id.detection_outstanding_clothing)
        // A score strictly below its limit passes. For example, a face gesture score of 44 shows
        // the pass icon, while 45 shows the failed one.
        changeIcon(detectionFaceGesture, results[0] < 45)
        changeIcon(detectionEyeSight, results[1] < 40)
        changeIcon(detectionEyeLevel, results[2] < 100)
        changeIcon(detectionShoulderLevel, results[3] < 20)
        changeIcon(detectionRadiated, results[4] < 70)
        changeIcon(detectionEvenLight, results[5] < 60)
        changeIcon(detectionOutstandingClothing, results[6] < 100)
        // Both buttons dismiss first and then notify. With no listener set, a press only closes
        // the dialog.
        replay.setOnClickListener {
            dismiss()
            environmentVerifyDialogListener?.cancel()
        }
        tutorial.setOnClickListener {
            dismiss()
            environmentVerifyDialogListener?.confirm()
        }
        return view
    }

    fun setClickListener(environmentVerifyDialogListener: EnvironmentVerifyDialogListener) {
        this.environmentVerifyDialogListener = environmentVerifyDialogListener
    }

    /**
     * The replay button triggers cancel, and the tutorial button triggers confirm.
     */
    interface EnvironmentVerifyDialogListener {
        fun confirm()

        fun cancel()
    }
}
