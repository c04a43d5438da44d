/*
 * A callback that calls the activity's boxingPickCode with the held ImageView, and does nothing
 * when that view is null.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.widget.ImageView

internal class CodePickFromAlbumAction(private val activity: CardMakingActivity, private val imageView: ImageView?) : () -> Unit {
    override fun invoke() {
        pickCodeFromAlbum()
    }

    fun pickCodeFromAlbum() {
        imageView?.let { activity.boxingPickCode(it) }
    }
}
