/*
 * Provides a no-argument callback whose invoke does nothing.
 */
package com.cymezo.idPhotoVerify.view.fragment

private object HomeFragmentAlbumEvent : Function0<Unit> {
    override fun invoke() {}
}
