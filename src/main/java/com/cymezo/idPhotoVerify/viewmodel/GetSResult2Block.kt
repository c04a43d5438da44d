package com.cymezo.idPhotoVerify.viewmodel

import kotlinx.coroutines.w

/**
 * Calls del, then requestSpecs, and passes requestSpecs' Boolean result on.
 */
class GetSResult2Block(
    private val model: MainViewModel,
    private val result: w<Boolean>,
) {
    suspend operator fun invoke() {
        // del finishes before the specs request starts.
        model.getRepository().del()
        val result2 = model.getRepository().requestSpecs()
        result.R0(result2 as Boolean)
    }
}
