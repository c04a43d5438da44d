/*
 * Shared, stateless no-argument callback that does nothing, used for take-photo events.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

internal class TakeEventNoOp private constructor() : () -> Unit {

    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
        // No-op
    }

    companion object {
        @JvmField
        val INSTANCE: TakeEventNoOp = TakeEventNoOp()
    }
}
