package com.cymezo.invoice.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cymezo.invoice.net.appKey
import com.cymezo.invoice.net.appVersion
import com.cymezo.invoice.net.channel
import com.cymezo.invoice.net.userKey
import kotlinx.android.synthetic.main.activity_choose_order.*

/**
 * The first screen of the invoice component (started by InvoiceComponent through CC): the orders
 * to invoice, and the way to the invoice records. It takes the request headers from the call's
 * params, and stays under the other invoice screens (see [InvoiceActivityStack]).
 */
class InvoiceMainActivity : ChooseOrderActivity() {

    // The call's params are copied into the shared request headers here, before super.onCreate
    // sends the first request.
    override fun onCreate(savedInstanceState: Bundle?) {
        // Before the first request, which super.onCreate sends.
        intent.getStringExtra("userKey")?.let { userKey = it }
        // Each header is set only when the call passes it; a missing extra leaves the value
        // already held.
        intent.getStringExtra("appKey")?.let { appKey = it }
        intent.getStringExtra("appVersion")?.let { appVersion = it }
        intent.getStringExtra("channel")?.let { channel = it }
        super.onCreate(savedInstanceState)
    }

    override fun initUI() {
        super.initUI()
        // This runs after super.initUI, so the records entry stays visible whatever the base
        // screen set.
        tvRecord.visibility = View.VISIBLE
    }

    override fun initEvent() {
        super.initEvent()
        tvRecord.onDebouncedClick {
            startActivity(Intent(this, InvoiceRecordActivity::class.java))
        }
    }

    /** Clears the choice and loads the orders again (to invoice anew). */
    fun reset() {
        // The choice is cleared before the reload, and showSelection(0, 0) matches the empty
        // choice.
        adapter.deselectAll()
        cbAll.isChecked = false
        showSelection(0, 0)
        loadOrders()
    }

    /** Loads the orders again: those just invoiced leave the list. */
    fun refresh() {
        loadOrders()
    }
}
