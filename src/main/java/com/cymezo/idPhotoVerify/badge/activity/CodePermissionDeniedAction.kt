/*
 * A callback that reacts to a denied image permission by showing the activity's album ask dialog.
 */
package com.cymezo.idPhotoVerify.badge.activity

internal class CodePermissionDeniedAction(private val activity: CardMakingActivity) : () -> Unit {
    override fun invoke() {
        onPermissionDenied()
    }

    fun onPermissionDenied() {
        activity.showAlbumAskDialog()
    }
}
