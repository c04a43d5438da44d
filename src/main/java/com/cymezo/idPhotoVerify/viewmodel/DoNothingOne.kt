/*
 * A no-argument function object whose invocation does nothing.
 */
package com.cymezo.idPhotoVerify.viewmodel

object DoNothingOne : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
    }
}
