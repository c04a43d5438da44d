/*
 * Holds one lazily created UserInfoBean LiveData, shared module-wide rather than per-ViewModel.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.UserInfoBean

internal val userInfo by lazy { MutableLiveData<UserInfoBean>() }
