/*
 * Empty static hook: noOpAlbumEvent does nothing, and @JvmStatic lets Java call it directly.
 */
package com.cymezo.idPhotoVerify.badge.activity

object AlbumEventNoOp {
    @JvmStatic
    fun noOpAlbumEvent() {
    }
}
