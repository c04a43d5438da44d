/*
 * Provides a no-argument callback whose invoke does nothing.
 */
package com.cymezo.idPhotoVerify.view.fragment

private object HomeFragmentShowRed : Function0<Unit> {
    override fun invoke() {}
}
