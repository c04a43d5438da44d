package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.recycleview.CenterScrollListener

/**
 * 当滚动到中间的bitmap
 */
class PreviewActivityRvListener(listener: CenterScrollListener.ScrollStateListener?) : CenterScrollListener(listener) {

}
