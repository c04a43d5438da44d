/*
 * Shows a centered popup with two bitmaps loaded into its image views, a close icon and a tappable
 * button image. The caller supplies callbacks through action and cancelAction before the popup is
 * created.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.EventTracker
import com.lxj.xpopup.core.CenterPopupView

class ImageViewTipDialog(
    context: Context,
    var bitmap: Bitmap,
    var btn: Bitmap,
    var encryption_str: String,
    var code: String
) :

    CenterPopupView(context) {

    /**
     * Invoked from the block given to setAction; when it is null, only dismiss runs there.
     */
    var action: (() -> Unit)? = null
    var cancelAction: (() -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        Glide.with(context).load(bitmap).override(1000, 1000).into(findViewById<ImageView>(R.id.iv))
        Glide.with(context).load(btn).override(1000, 1000).into(findViewById<ImageView>(R.id.ivBtn))
        // Close records two tracking events, runs cancelAction if one is set, then dismisses.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            AnalyticsTracker.trackEvent("", "")
            EventTracker.trackEvent("024")
            cancelAction?.invoke()
            dismiss()
        }
        // setOnNoMultiClick guards against repeated taps on the button image.
        findViewById<ImageView>(R.id.ivBtn).setOnNoMultiClick {
            setAction {
                this@ImageViewTipDialog.action?.invoke()
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_imageview_tip
    }


}
