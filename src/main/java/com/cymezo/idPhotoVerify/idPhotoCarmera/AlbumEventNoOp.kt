/*
 * Shared, stateless no-argument callback that does nothing, for places that need a () -> Unit.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

internal class AlbumEventNoOp private constructor() : () -> Unit {

    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
        // No-op
    }

    companion object {
        @JvmField
        val INSTANCE: AlbumEventNoOp = AlbumEventNoOp()
    }
}
