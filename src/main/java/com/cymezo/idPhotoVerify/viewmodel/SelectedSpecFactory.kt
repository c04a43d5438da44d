/*
 * Shares one lazily created LiveData list of spec entries; observers get nothing until posted.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecsInfoBean

val selectedSpec: MutableLiveData<List<SpecsInfoBean>> by lazy {
    MutableLiveData<List<SpecsInfoBean>>()
}
