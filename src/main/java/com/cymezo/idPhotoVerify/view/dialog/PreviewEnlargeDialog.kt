/*
 * A dialog that shows the Bitmap passed in the mBitmap Parcelable argument and fills the whole
 * window.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cymezo.idPhotoVerify.R

/** Full-screen view of one preview photo (argument "mBitmap"); a tap closes it. */
class PreviewEnlargeDialog : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_preview_enlarge, container, false)
        val photo = view.findViewById<ImageView>(R.id.iv_enlarge_photo)
        // Without the argument, the ImageView is left empty.
        arguments?.getParcelable<Bitmap>("mBitmap")?.let { photo.setImageBitmap(it) }
        view.setOnClickListener { dissmissDialog() }
        // The photo gets its own listener too, so a tap on the image also closes the dialog.
        photo.setOnClickListener { dissmissDialog() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window is only ready then; both dimensions fill the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
