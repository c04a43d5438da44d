/*
 * Process-wide relay holding at most one PermissionUpdateListener. PermissionGrantActivity calls
 * grantUpadate or doubleonNoDenied on it, and it forwards each call to whatever listener was last
 * registered.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Context

class PermissionUpateListenerManager (context: Context) {
    // 应用上下文Context
    private val mContext: Context = context.applicationContext
    private  var permissionUpdateListener: PermissionUpdateListener ?= null
    fun grantUpadate() {
        permissionUpdateListener?.grantUpadate()
    }
    fun doubleonNoDenied(){
        permissionUpdateListener?.doubleonNoDenied()
    }

    /**
     * Registering replaces any earlier listener. Passing null makes both relays do nothing.
     */
    fun setInformUpdateListener(permissionUpdateListener: PermissionUpdateListener?) {
        this.permissionUpdateListener = permissionUpdateListener
    }

    companion object {

        private var manager: PermissionUpateListenerManager? = null

        /**
         * The first call creates the instance. Later calls return that same instance and ignore
         * their context.
         */
        fun getInstance(context: Context): PermissionUpateListenerManager? {
            if (manager == null) {
                manager = PermissionUpateListenerManager(context)
            }
            return manager
        }
    }

}
