/*
 * Binds a no-multi-click wrapper to the photo click action defined alongside.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.base.NoMultiClick

val takePhoto = { it: NoMultiClick ->
    it.setAction(onTakePhotoClick)
}
