/*
 * Empty static hook: noOpCheckAndTakePhoto does nothing, and @JvmStatic lets Java call it
 * directly.
 */
package com.cymezo.idPhotoVerify.badge.activity

object CheckAndTakePhotoNoOp {
    @JvmStatic
    fun noOpCheckAndTakePhoto() {
    }
}
