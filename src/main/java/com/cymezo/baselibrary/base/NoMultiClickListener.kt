package com.cymezo.baselibrary.base

import android.view.View

/**
 * Click listener that passes a click on to onNoMultiClick only when it comes more than
 * MIN_CLICK_INTERVAL ms after the last one it passed on.
 */
abstract class NoMultiClickListener : View.OnClickListener {

    companion object {
        private const val MIN_CLICK_INTERVAL = 1000
    }

    /**
     * Starts at zero, so the first click always passes.
     */
    private var lastClickTime = 0L

    abstract fun onNoMultiClick(v: View)

    override fun onClick(v: View) {
        val time = System.currentTimeMillis()
        // Strictly greater, and dropped clicks do not reset the time. For example, clicks at t,
        // t+600 and t+1200 ms pass the first and third.
        if (time - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = time
            onNoMultiClick(v)
        }
    }
}
