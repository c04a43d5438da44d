/*
 * Calling it runs the lambda, which builds a new, unset MutableLiveData for CutResponseBean each
 * time.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutResponseBean

object LocalResponseBeanSpecLiveData : () -> MutableLiveData<CutResponseBean> by { MutableLiveData() }
