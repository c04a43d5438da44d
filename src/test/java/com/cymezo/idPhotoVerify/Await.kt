package com.cymezo.idPhotoVerify

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Shadows

/**
 * Runs a suspending call from a Robolectric test: the main looper is idled until the call
 * completes, so that Retrofit's callbacks, which it posts to the main thread, get through.
 */
fun <T> await(timeoutMs: Long = 10_000, block: suspend () -> T): T {
    // Unconfined runs the block on this thread until it first suspends; it goes on wherever it is
    // resumed, here on the main looper that the loop below idles.
    val deferred = GlobalScope.async(Dispatchers.Unconfined) { block() }
    val end = System.currentTimeMillis() + timeoutMs
    while (!deferred.isCompleted) {
        check(System.currentTimeMillis() < end) { "no answer within $timeoutMs ms" }
        // Runs what is due on the main looper without moving its clock on.
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // If the block threw, getCompleted rethrows that exception.
    return deferred.getCompleted()
}
