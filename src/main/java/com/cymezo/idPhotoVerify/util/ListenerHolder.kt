/*
 * Keeps one process-wide confirm/cancel listener in a singleton, and each setter replaces the
 * previous one. Both callbacks default to doing nothing, so an implementer overrides only what it
 * needs.
 */
package com.cymezo.idPhotoVerify.util

object ListenerHolder {
    private var listener: Listener? = null

    interface Listener {
        fun onConfirm() {

        }

        fun onCancel() {

        }
    }

    fun getListener() = listener

    fun setListener(listener: Listener?) {
        ListenerHolder.listener = listener
    }

    fun setListenerNonNull(listener: Listener) {
        ListenerHolder.listener = listener
    }
}
