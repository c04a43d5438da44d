/*
 * Shared, stateless no-argument callback that does nothing, used where a () -> Unit is needed.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

internal class OpenCameraNoOp private constructor() : () -> Unit {

    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
        // No-op
    }

    companion object {
        @JvmField
        val INSTANCE: OpenCameraNoOp = OpenCameraNoOp()
    }
}
