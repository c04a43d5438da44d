/*
 * Keeps one shared list of open invoice activities so a flow can close every screen except
 * InvoiceMainActivity, and optionally reset or refresh that main screen. An activity is listed
 * only after addActivity and until removeActivity.
 */
package com.cymezo.invoice.activity

object InvoiceActivityStack {

    private val activities = ArrayList<BaseInvoiceActivity>()

    fun addActivity(activity: BaseInvoiceActivity) {
        activities.add(activity)
    }

    fun removeActivity(activity: BaseInvoiceActivity) {
        // ArrayList.remove drops only the first matching entry, so an activity added twice stays
        // listed once.
        activities.remove(activity)
    }

    /**
     * Finish all activities except [InvoiceMainActivity]
     */
    fun finishAllButMain() {
        activities.forEach { if (it !is InvoiceMainActivity) it.finish() }
    }

    /**
     * Finish all and reset main activity
     */
    fun finishAllAndResetMain() {
        activities.forEach {
            if (it !is InvoiceMainActivity) {
                it.finish()
            } else {
                it.reset()
            }
        }
    }

    /**
     * Finish all and refresh main activity
     */
    fun finishAllAndRefreshMain() {
        activities.forEach {
            if (it !is InvoiceMainActivity) {
                it.finish()
            } else {
                it.refresh()
            }
        }
    }
}
