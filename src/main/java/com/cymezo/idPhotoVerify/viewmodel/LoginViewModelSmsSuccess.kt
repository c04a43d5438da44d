/*
 * Holds one lazily created BaseCode LiveData, shared module-wide rather than per-ViewModel.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BaseCode

internal val smsSuccess by lazy { MutableLiveData<BaseCode>() }
