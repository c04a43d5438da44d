/*
 * Holds one lazily created PaidBean LiveData, shared module-wide rather than per-ViewModel.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.PaidBean

internal val paidBean by lazy { MutableLiveData<PaidBean>() }
