/*
 * A no-argument function object whose invocation does nothing.
 */
package com.cymezo.idPhotoVerify.viewmodel

object DoNothingTwo : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
    }
}
