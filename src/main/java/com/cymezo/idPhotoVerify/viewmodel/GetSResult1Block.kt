package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.model.SearchSpecKeyBean
import kotlinx.coroutines.CompletableDeferred

/**
 * Fetches the hot spec search keys and passes them to the given CompletableDeferred.
 */
class GetSResult1Block(
    private val model: MainViewModel,
    private val result: CompletableDeferred<SearchSpecKeyBean>,
) {
    suspend operator fun invoke() {
        val result1 = model.repository.requestHot()
        // The cast throws if requestHot returns a non-SearchSpecKeyBean value.
        result.complete(result1 as SearchSpecKeyBean)
    }
}
