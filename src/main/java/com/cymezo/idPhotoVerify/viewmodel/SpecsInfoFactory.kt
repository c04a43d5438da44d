/*
 * Shares one lazily created LiveData list of spec entries; its value stays null until posted.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecsInfoBean

val specsInfo: MutableLiveData<List<SpecsInfoBean>> by lazy {
    MutableLiveData<List<SpecsInfoBean>>()
}
