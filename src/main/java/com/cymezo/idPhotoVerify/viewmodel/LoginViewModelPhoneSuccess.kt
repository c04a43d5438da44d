/*
 * Holds one lazily created LoginResultBean LiveData, shared module-wide rather than per-ViewModel.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.LoginResultBean

internal val phoneSuccess by lazy { MutableLiveData<LoginResultBean>() }
