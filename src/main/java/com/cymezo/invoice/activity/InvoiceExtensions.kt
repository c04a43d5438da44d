package com.cymezo.invoice.activity

import android.os.SystemClock
import android.util.Patterns
import android.view.View
import com.cymezo.invoice.adapter.BaseAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Runs [block] on a click, but ignores clicks that come less than [interval] ms after the last
 * one it ran.
 */
fun View.onDebouncedClick(interval: Long = 500L, block: (View) -> Unit) {
    // Each call gets its own timer. Setting a new listener on the view starts over from no last
    // click.
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // The first click always runs. elapsedRealtime counts through sleep and ignores wall-clock
        // changes, so changing the clock cannot block or free a click.
        if (last == null || now - last!! >= interval) {
            last = now
            block(it)
        }
    }
}

/** An adapter that fills each row of [layoutResId] with [convert]. */
fun <T> createAdapter(layoutResId: Int, convert: (item: View, data: T, position: Int) -> Unit): BaseAdapter<T> {
    // The lambda gets a name apart from the override, so the call below plainly reaches the lambda
    // and not this convert.
    val bind = convert
    return object : BaseAdapter<T>(layoutResId) {
        override fun convert(item: View, data: T, position: Int) = bind(item, data, position)
    }
}

/**
 * This uses Android's address pattern against the whole text; an empty text never matches.
 */
fun CharSequence.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** Hides the middle of a number (account, phone, tax number): the first 3 and last 4 stay. */
fun String.maskText(): String =
    if (length <= 7) this else take(3) + "*".repeat(length - 7) + takeLast(4)

/** A tax number in groups of four characters. */
fun String.formatTaxNumber(): String = chunked(4).joinToString(" ")

/** A time in seconds since the epoch, as local date and time. */
fun Long.formatTime(): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(this * 1000))
