/*
 * Shows a bitmap in a dialog by loading it through Glide into an image view, with a close icon
 * that dismisses the dialog.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cymezo.idPhotoVerify.R

// The default gives the no-argument constructor that the system uses when it recreates the dialog (then without the picture).
class ImageViewDialog(var bitmap: Bitmap? = null) : BaseDialogFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       return layoutInflater.inflate(R.layout.dialog_imageview,container,false)
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        // The fixed 1000 by 1000 override makes Glide size the image for that target rather than
        // waiting for the view's measured size; a null bitmap leaves the view empty.
        Glide.with(requireContext())
            .load(bitmap)
            .override(1000,1000)
            .into(view?.findViewById<ImageView>(R.id.iv)!!)
        // A layout without iv_close makes this forced unwrap throw once the view is created.
        view?.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener{
            dissmissDialog()
        }
    }
}
