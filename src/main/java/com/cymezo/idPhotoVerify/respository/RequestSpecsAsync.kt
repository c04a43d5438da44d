/*
 * Gets SpecsInfo by passing the given repository and its specsGroup call to
 * MainRepository.executeCall.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.model.SpecsInfo

suspend fun requestSpecsAsync(repository: MainRepository): SpecsInfo =
    MainRepository.executeCall(repository, repository.primaryService.specsGroup())
