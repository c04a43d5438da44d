package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.model.SearchSpecKeyBean
import kotlinx.coroutines.w

/**
 * Fetches the hot spec search keys and passes them to the given w.
 */
class GetSResult1Block(
    private val model: MainViewModel,
    private val result: w<SearchSpecKeyBean>,
) {
    suspend operator fun invoke() {
        val result1 = model.getRepository().requestHot()
        // The cast throws if requestHot returns a non-SearchSpecKeyBean value.
        result.R0(result1 as SearchSpecKeyBean)
    }
}
