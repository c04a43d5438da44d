/*
 * Returns the repository's AppSwitchBean to the caller rather than storing it.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.model.AppSwitchBean

suspend fun MainViewModel.requestAppSwitch(): AppSwitchBean {
    return repository.getAppSwicth()
}
