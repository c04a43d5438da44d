/*
 * Singleton callback for places that need a () -> Unit but no action.
 */
package com.cymezo.idPhotoVerify.view.activity

/**
 * 空操作回调。
 */
internal object CropActivityDoNothingAction : () -> Unit {
    override fun invoke() = doNothing()

    private fun doNothing() {}
}
