package com.cymezo.idPhotoVerify.view.activity

/**
 * Receives the outcome of the permission explanation screen: granted, or denied for good.
 */
interface PermissionUpdateListener {
    /**
     * grantUpadate reports the grant; doubleonNoDenied reports the denial for good.
     */
    fun grantUpadate()

    fun doubleonNoDenied()
}
