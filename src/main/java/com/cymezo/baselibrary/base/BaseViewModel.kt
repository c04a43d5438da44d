package com.cymezo.baselibrary.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View model whose requests run in viewModelScope on the main thread, so a block may set
 * LiveData values directly; they are cancelled when the view model is cleared.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Runs the block; a failure is logged and closes the progress dialog.
     */
    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job =
        launchCatching(block) {
            // Runs only on failure; after a successful block the dialog stays open.
            ProgressDialogHelper.dismiss()
        }

    /**
     * Runs the block and hands a failure (other than cancellation) to onError.
     */
    fun launchCatching(
        block: suspend CoroutineScope.() -> Unit,
        onError: suspend CoroutineScope.(Throwable) -> Unit = {}
    ): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            // Rethrown so cancellation, such as when the view model is cleared, ends the coroutine
            // instead of being logged and passed to onError.
            throw e
        } catch (e: Throwable) {
            LogUtils.logError("request failed: $e")
            // onError runs outside the try, so an exception it throws is not caught here.
            onError(e)
        }
    }
}
