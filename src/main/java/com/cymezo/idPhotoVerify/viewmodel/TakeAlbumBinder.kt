/*
 * Binds a no-multi-click wrapper to the album click action defined alongside.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.base.NoMultiClick

val takeAlbum = { it: NoMultiClick ->
    it.setAction(onTakeAlbumClick)
}
