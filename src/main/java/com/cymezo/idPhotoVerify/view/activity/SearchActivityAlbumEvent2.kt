/*
 * No-argument callback object; invoking it delegates to a private step with an empty body, so
 * calling it does nothing.
 */
package com.cymezo.idPhotoVerify.view.activity

object SearchActivityAlbumEvent2 : () -> Unit {
    override fun invoke() {
        runAction()
    }

    private fun runAction() {
    }
}
