/*
 * A stateless callback whose call has no effect; it is passed as the helper's middle action.
 */
package com.cymezo.idPhotoVerify.badge.activity

internal object CodeDoNothingAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() = Unit
}
