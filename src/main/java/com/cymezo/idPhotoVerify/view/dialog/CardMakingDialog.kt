/*
 * Shows a preview dialog for a made card, on a transparent background, with pay and cancel
 * buttons. Callers must set the bitmap and the listener before the view is created. Each button
 * first dismisses the dialog and then forwards to the listener. If no listener was set, a button
 * does nothing at all.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idPhotoVerify.R

class CardMakingDialog: BaseDialogFragment() {
    private var bitmap: Bitmap? = null
    private var mCardMakingDialogListerner: CardMakingDialogListerner? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window background so that only the inflated layout shows.
        dialog!!.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        val rootView = getLayoutInflater().inflate(R.layout.dialog_making_card, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If setImageView was not called first, the bitmap is null here and the preview stays
        // empty.
        view.findViewById<ImageView>(R.id.iv_preview).setImageBitmap(bitmap)
        view.findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            if (null != mCardMakingDialogListerner) {
                dissmissDialog()
                // Reports the fixed values 90 and 54 as the width and height.
                mCardMakingDialogListerner?.pay(90, 54);
            }
        }
        view.findViewById<ImageView>(R.id.iv_cancle).setOnClickListener{
            if (null != mCardMakingDialogListerner) {
                dissmissDialog()
                mCardMakingDialogListerner?.cancle()
            }
        }
    }

    fun setImageView(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    fun setOnCardMakingDialogListerner(listerner: CardMakingDialogListerner) {
        this.mCardMakingDialogListerner = listerner
    }

    interface CardMakingDialogListerner {
        fun pay(width: Int, height: Int)
        fun cancle()
    }
}
