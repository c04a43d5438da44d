/*
 * Shows a preview bitmap beside a width field, fills in a matching height as the user types a
 * width, and reports the chosen size to a listener when the pay button is pressed. Callers set the
 * bitmap and the listener before the view is created: the preview reads the bitmap once in
 * onViewCreated, and the pay and cancel buttons act only when a listener is set. Both buttons
 * dismiss the dialog first and then call the listener, so the listener runs with the dialog
 * already closed.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.util.regex.Pattern

class BadgeDialog : BaseDialogFragment() {

    private var bitmap: Bitmap? = null
    private var mBadgeDialogListerner: BadgeDialogListerner? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Makes the window background transparent so that only the layout's own drawing is
        // visible.
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return layoutInflater.inflate(
                R.layout.dialog_badge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bitmap is read only here, so calling setImageView after the view exists does not
        // change the preview.
        view.findViewById<ImageView>(R.id.iv_preview).setImageBitmap(bitmap)

        view.findViewById<AppCompatEditText>(R.id.tv_width)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                        AnalyticsTracker.trackEvent("", "")
                    }

                    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                        val content = charSequence.toString()
                        val pattern = Pattern.compile("")
                        val matcher = pattern.matcher(content)
                        if (content.isNotEmpty()) {
                            val num = Integer.parseInt(content)
                            // Worked example: a width of 180 gives 180 * 137 / 90 = 24660 / 90 =
                            // 274 with integer division, so any remainder is dropped.
                            if (matcher.find() && num > 0) {
                                // Height follows the width at a 90:137 ratio
                                view.findViewById<TextView>(R.id.tv_height)
                                        .text = (num * 137 / 90).toString()
                            } else {
                                // Clearing the width calls this watcher again with empty text,
                                // which takes the else branch and clears the height a second time.
                                view.findViewById<AppCompatEditText>(R.id.tv_width).setText("")
                                view.findViewById<TextView>(R.id.tv_height).text = ""
                                LogUtils.showInfoToast("")
                            }
                        } else {
                            // Clearing the height when the width is emptied keeps an old height
                            // from being sent on pay.
                            view.findViewById<TextView>(R.id.tv_height).text = ""
                        }
                    }

                    override fun afterTextChanged(editable: Editable?) {

                    }
                })

        view.findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            // With no listener, a click on pay leaves the dialog open and only records the click
            // for tracking.
            if (mBadgeDialogListerner != null) {
                dissmissDialog()
                val width = "${view.findViewById<AppCompatEditText>(R.id.tv_width).text}"
                // Both sizes come from the fields' current text. An empty width or an empty height
                // falls back to 90 by 137.
                if (width.isNotEmpty()) {
                    val height = view.findViewById<TextView>(R.id.tv_height).text.toString()
                    if (height.isNotEmpty()) mBadgeDialogListerner!!.pay(width.toInt(), height.toInt())
                    else mBadgeDialogListerner!!.pay(90, 137)
                } else {
                    // Default badge size when no width was entered
                    mBadgeDialogListerner!!.pay(90, 137)
                }
            }
            // Click tracking runs on every click, whether or not a listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<ImageView>(R.id.iv_cancle).setOnClickListener {
            if (mBadgeDialogListerner != null) {
                dissmissDialog()
                mBadgeDialogListerner!!.cancle()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun setImageView(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    fun setOnBadgeDialogListerner(listerner: BadgeDialogListerner) {
        this.mBadgeDialogListerner = listerner
    }

    /**
     * pay receives the width and height from the fields or the 90 by 137 default. cancle is called
     * only from the cancel icon, after the dialog is dismissed.
     */
    interface BadgeDialogListerner {
        fun pay(width: Int, height: Int)
        fun cancle()
    }
}
