/*
 * Registers a CC component whose only action opens the invoice main screen and reports success to
 * the caller right away.
 */
package com.cymezo.invoice

import com.cymezo.invoice.activity.InvoiceMainActivity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent

class InvoiceComponent : IComponent {

    private fun startInvoiceActivity(route: CC) {
        CCUtil.navigateTo(route, InvoiceMainActivity::class.java)
        // report a successful result back to the caller
        CC.sendCCResult(route.getCallId(), CCResult.success())
    }

    override fun getName(): String {
        return "GomponentInvoice"
    }

    /**
     * Returns false because the result is sent synchronously inside startInvoiceActivity. Any
     * other action name falls through without navigating.
     */
    override fun onCall(cc: CC): Boolean {
        when(cc.getActionName()) {
            "showActivityInvoice" ->  startInvoiceActivity(cc)
        }
        return false
    }
}
