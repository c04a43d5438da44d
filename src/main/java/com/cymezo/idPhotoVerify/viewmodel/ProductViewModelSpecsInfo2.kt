/*
 * Offers one shared function object that builds a new, empty MutableLiveData for a list of
 * SpecsInfoBean items whenever invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Initializer for the lazily created specs info LiveData.
internal class ProductViewModelSpecsInfo2 : Lambda<MutableLiveData<List<SpecsInfoBean>>>(0),
    Function0<MutableLiveData<List<SpecsInfoBean>>> {
    companion object {
        internal val specsInfoLiveDataFactory = ProductViewModelSpecsInfo2()
    }

    /**
     * Nothing is stored between calls, and each invocation returns an independent holder.
     */
    override fun invoke(): MutableLiveData<List<SpecsInfoBean>> = MutableLiveData()
}
