/*
 * Shares one lazily created LiveData holding a single spec entry; value stays null until set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecsInfoBean

val searchedSpec: MutableLiveData<SpecsInfoBean> by lazy {
    MutableLiveData<SpecsInfoBean>()
}
