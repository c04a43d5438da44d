/*
 * Click listener that runs action only when more than MIN_CLICK_INTERVAL milliseconds have passed
 * since the last accepted click on a view with the same id.
 */
package com.cymezo.baselibrary.base

import android.util.SparseArray
import android.view.View

class NoMultiClick : View.OnClickListener {

    companion object {
        private const val MIN_CLICK_INTERVAL = 1000
    }

    private val lastClickTimes = SparseArray<Long>()
    var action: ((view: View) -> Unit)? = null

    @JvmName("setActionBlock")
    fun setAction(action: (view: View) -> Unit) {
        this.action = action
    }

    override fun onClick(v: View?) {
        v!!.run {
            val time = System.currentTimeMillis()
            // An unclicked id reads -1, so its first click passes; a click 1000 ms later is
            // dropped, and one 1001 ms later is accepted.
            val lastClickTime = lastClickTimes.get(id, -1)
            if ((time - lastClickTime) > MIN_CLICK_INTERVAL) {
                lastClickTimes.put(id, time)
                action?.invoke(this)
            }
        }
    }

    /** Sets the action from a block that does not need the clicked view. */
    fun onClick(block: () -> Unit) {
        action = { block() }
    }
}
