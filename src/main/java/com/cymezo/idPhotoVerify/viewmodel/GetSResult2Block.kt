/*
 * Calls the repository's del, then getSpecs, and completes the deferred with getSpecs' result cast
 * to Boolean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import kotlinx.coroutines.CompletableDeferred

class GetSResult2Block(
    private val model: MainViewModel,
    private val result: CompletableDeferred<Boolean>,
) {
    suspend operator fun invoke() {
        model.repository.del()
        val result2 = model.repository.getSpecs()
        result.complete(result2 as Boolean)
    }
}
