/*
 * Implements the crop view's load callback with empty handlers, so a successful or failed load
 * triggers nothing here.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.isseiaoki.simplecropview.callback.LoadCallback

class CutoutLoadCallback : LoadCallback {
    override fun onSuccess() {

    }

    override fun onError(e: Throwable) {

    }
}
