/*
 * Shows a startup dialog whose body text embeds two clickable spans that open agreement pages
 * through ContextHelper.openUrl. The host registers a LaunchDialogListerner, and the two bottom
 * buttons report accept or decline through it before closing the dialog. Back presses and outside
 * taps do not close it.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.ContextHelper

class LaunchDialog : BaseDialogFragment() {

    /**
     * Set by setOnLaunchDialogListerner and null until the host calls it; both buttons do nothing
     * while it is null.
     */
    private var mLaunchDialogListerner: LaunchDialogListerner? = null

    /**
     * Span for the privacy link; its click opens the URL chosen below with the tapped view's
     * context.
     */
    val privacyProtocolClickListener = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val url: String = if ("" == "" || "" == "sougou") {
                "https://agreements.example/agreement.html?mark=privacy&key=brand-a"
            } else {
                "https://agreements.example/agreement.html?mark=privacy&key=brand-b"
            }
            ContextHelper.openUrl(url, widget.context)
        }

        // Draws the linked text in the primary color without the default underline.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.colorPrimary)
            ds.isUnderlineText = false
        }
    }

    val userAgreementClickListener = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val url: String = if ("" == "" || "" == "sougou") {
                ""
            } else {
                ""
            }
            // Opens through the same helper as the privacy span.
            ContextHelper.openUrl(url, widget.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.colorPrimary)
            ds.isUnderlineText = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without a parent and without attaching; the dialog window hosts the returned
        // view.
        return layoutInflater.inflate(R.layout.dialog_launch, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes a non-null dialog here. Turning cancel off keeps back presses and outside taps
        // from closing it, so the choice must come from the two buttons.
        dialog!!.setCancelable(false)

        if ("" == "") {
            view.findViewById<TextView>(R.id.tv_title).text = ""
            // Each setClickSpan applies to the segment appended just before it, and create() sets
            // the assembled text on tv_content.
            SpanUtils.with(view.findViewById(R.id.tv_content))
                .append("欢迎使用最美证件照制作！示例最美证件照制作非常重视您的隐私和个人信息保护。所以在您使用示例最美证件照制作前，请认真的阅读我们的")
                .append("").setClickSpan(privacyProtocolClickListener)
                .append("")
                .append("《用户协议》").setClickSpan(userAgreementClickListener)
                .append("，您同意并接受全部条款后方可开始使用示例最美证件照制作。")
                .create()
        } else {
            view.findViewById<TextView>(R.id.tv_title).text = ""
            SpanUtils.with(view.findViewById(R.id.tv_content))
                .append("欢迎使用最美证件照制作！最美证件照制作非常重视您的隐私和个人信息保护。所以在您使用最美证件照制作前，请认真的阅读我们的")
                .append("").setClickSpan(privacyProtocolClickListener)
                .append("")
                .append("《用户协议》").setClickSpan(userAgreementClickListener)
                .append("，您同意并接受全部条款后方可开始使用最美证件照制作。")
                .append("你可以通过'我的-系统设置-隐私政策'再次查看")
                .create()
        }


        // The listener is notified before dismiss, so goClick runs while the dialog is still
        // shown.
        view.findViewById<TextView>(R.id.tv_pass).setOnClickListener {
            mLaunchDialogListerner?.let {
                it.goClick()
                dismiss()
            }
        }

        view.findViewById<TextView>(R.id.tv_back).setOnClickListener {

            mLaunchDialogListerner?.let {
                it.cancelClick()
                dismiss()
            }
        }
    }

    fun setOnLaunchDialogListerner(listerner: LaunchDialogListerner) {
        mLaunchDialogListerner = listerner
    }

    interface LaunchDialogListerner {
        fun goClick()
        fun cancelClick()
    }
}
