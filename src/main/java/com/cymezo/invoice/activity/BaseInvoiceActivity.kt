package com.cymezo.invoice.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the invoice screens: shows [contentViewId], then runs [initUI], [initEvent] and
 * [dataProcessing] in that order (the last two not when [initUI] finished the screen), and keeps
 * the screen in [InvoiceActivityStack] while it lives.
 */
abstract class BaseInvoiceActivity : AppCompatActivity() {

    val tag: String
        get() = javaClass.simpleName

    /** The layout of the screen. */
    abstract fun contentViewId(): Int

    /** Reads the extras and sets up the views. */
    open fun initUI() {}

    /** Sets the listeners. */
    open fun initEvent() {}

    /** Observes the view model and loads the data. */
    open fun dataProcessing() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentViewId())
        // The screen is added before initUI, so one finished during initUI is still removed again
        // in onDestroy.
        InvoiceActivityStack.addActivity(this)
        initUI()
        // When initUI finishes the screen, no listeners are set and no data is loaded.
        if (isFinishing) return
        initEvent()
        dataProcessing()
    }

    override fun onDestroy() {
        // The screen is removed before super.onDestroy, so the stack never holds a screen past its
        // destruction.
        InvoiceActivityStack.removeActivity(this)
        super.onDestroy()
    }
}
