/*
 * Exposes one shared zero-argument function that creates a new MutableLiveData for a single
 * SpecsInfoBean, empty when created.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Initializer for the lazily created searched spec LiveData.
internal class SearchedSpecInitializer : Lambda<MutableLiveData<SpecsInfoBean>>(0),
    Function0<MutableLiveData<SpecsInfoBean>> {
    companion object {
        internal val searchedSpecLiveDataFactory = SearchedSpecInitializer()
    }

    /**
     * Until a bean is set or posted, observers receive no value and reads return null.
     */
    override fun invoke(): MutableLiveData<SpecsInfoBean> = MutableLiveData()
}
