/*
 * A callback that calls the activity's boxingPick with the held ImageView; when that view is null
 * it does nothing.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.widget.ImageView

internal class LogoPickFromAlbumAction(private val activity: CardMakingActivity, private val imageView: ImageView?) : () -> Unit {
    override fun invoke() {
        pickFromAlbum()
    }

    fun pickFromAlbum() {
       imageView?.let { activity.boxingPick(it) }
    }
}
