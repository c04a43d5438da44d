/*
 * Binds a NoMultiClick target so its action is the shared ShowInvoiceClickListener, which opens
 * the invoice component.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.baselibrary.base.NoMultiClick

internal object InvoiceMenuBinder : (NoMultiClick) -> Unit {

    override fun invoke(p1: NoMultiClick) {
        bindNoMultiClick(p1)
    }

    public fun bindNoMultiClick(target: NoMultiClick) {
        target.setAction(ShowInvoiceClickListener)
    }
}
