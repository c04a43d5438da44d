package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.baselibrary.base.NoMultiClick

/**
 * Shared stateless instance that installs the click action on a NoMultiClick listener.
 */
class MessageLoginPanelClick private constructor() : Function1<NoMultiClick, Unit> {
    companion object {
        val INSTANCE = MessageLoginPanelClick()
    }

    override fun invoke(listener: NoMultiClick) {
        // Replaces the listener's action with the shared IgnoredClick instance.
        listener.setAction(IgnoredClick.INSTANCE)
    }
}
