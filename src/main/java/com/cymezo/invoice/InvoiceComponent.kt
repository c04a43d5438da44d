package com.cymezo.invoice

import com.cymezo.invoice.activity.InvoiceMainActivity
import d.d.b.a.a.c_2
import d.d.b.a.a.e_2
import d.d.b.a.a.f_2
import d.d.b.a.a.l

class InvoiceComponent : l {

    private fun startInvoiceActivity(route: c_2) {
        f_2.m(route, InvoiceMainActivity::class.java)
        // report a successful result back to the caller
        c_2.h0(route.y(), e_2.y())
    }

    override fun getName(): String {
        return "GomponentInvoice"
    }

    /**
     * Only the "showActivityInvoice" action is handled; any other action name does nothing. The
     * result is always false, even after the activity starts.
     */
    override fun a(cc: c_2): Boolean {
        when(cc.w()) {
            "showActivityInvoice" ->  startInvoiceActivity(cc)
        }
        return false
    }
}
