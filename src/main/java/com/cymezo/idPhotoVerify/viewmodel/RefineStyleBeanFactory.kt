/*
 * Shares one lazily created LiveData of a style bean; its value is null until first set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.JingXiuStyleBean

val refineStyleBean: MutableLiveData<JingXiuStyleBean> by lazy {
    MutableLiveData<JingXiuStyleBean>()
}
