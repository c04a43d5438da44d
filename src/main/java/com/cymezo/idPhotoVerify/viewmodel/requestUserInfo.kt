/*
 * Returns the repository's UserInfoBean to the caller rather than storing it.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.model.UserInfoBean

suspend fun MainViewModel.requestUserInfo(): UserInfoBean {
    return repository.getUserInfo()
}
