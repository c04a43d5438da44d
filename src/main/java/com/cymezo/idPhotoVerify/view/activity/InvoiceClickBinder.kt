/*
 * Sets InvoiceClick.onClick as the action of the given NoMultiClick listener.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.baselibrary.base.NoMultiClick

object InvoiceClickBinder {
    fun bindNoMultiClick(listener: NoMultiClick) {
        listener.setAction(InvoiceClick::onClick)
    }
}
