/*
 * Holds a lazily created, file-private LiveData for a list of SmudgResponseBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SmudgResponseBean

private val listSmudgResponseBean2 by lazy { MutableLiveData<List<SmudgResponseBean>>() }
