/*
 * Produces, through one shared function instance, new empty MutableLiveData holders typed for a
 * list of SpecsInfoBean entries.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Initializer for the lazily created selected specs LiveData.
internal class ProductViewModelSelectedSpec2 : Lambda<MutableLiveData<List<SpecsInfoBean>>>(0),
    Function0<MutableLiveData<List<SpecsInfoBean>>> {
    companion object {
        /**
         * The class has no fields, so this one instance serves every caller.
         */
        internal val selectedSpecLiveDataFactory = ProductViewModelSelectedSpec2()
    }

    /**
     * The list starts absent rather than empty, so readers get null before the first set.
     */
    override fun invoke(): MutableLiveData<List<SpecsInfoBean>> = MutableLiveData()
}
