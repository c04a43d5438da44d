package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.baselibrary.base.NoMultiClick

/**
 * Shared stateless instance that installs the click action on a NoMultiClick listener.
 */
class LoginActivityInitEvent1 private constructor() : Function1<NoMultiClick, Unit> {
    companion object {
        val INSTANCE = LoginActivityInitEvent1()
    }

    override fun invoke(listener: NoMultiClick) {
        // Replaces the listener's action with the shared LoginActivityInitEvent11 instance.
        listener.setAction(LoginActivityInitEvent11.INSTANCE)
    }
}
