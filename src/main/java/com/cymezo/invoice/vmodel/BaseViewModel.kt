package com.cymezo.invoice.vmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.net.SocketTimeoutException

/**
 * Base of the invoice view models: [launch] runs a request on the main thread (Retrofit's suspend
 * calls leave it themselves) and turns a failure into [timeoutResult] or [errorMessage].
 */
open class BaseViewModel : ViewModel() {

    /** The message of a request that failed, or null when it had none. */
    val errorMessage = MutableLiveData<String?>()

    /** Set when a request timed out. */
    val timeoutResult = MutableLiveData<Boolean>()

    /**
     * The coroutine runs in viewModelScope, so a request still running is cancelled when the view
     * model is cleared.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it stops the coroutine instead of showing as an
            // error.
            throw e
        } catch (e: SocketTimeoutException) {
            timeoutResult.value = true
        } catch (e: Exception) {
            errorMessage.value = e.message
        }
    }
}
