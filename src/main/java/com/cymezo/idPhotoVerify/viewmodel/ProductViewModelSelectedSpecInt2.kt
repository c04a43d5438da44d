/*
 * Supplies, through one shared function instance, new empty MutableLiveData holders for an Int
 * value.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Initializer for the lazily created selected spec index LiveData.
internal class ProductViewModelSelectedSpecInt2 : Lambda<MutableLiveData<Int>>(0),
    Function0<MutableLiveData<Int>> {
    companion object {
        internal val selectedSpecIntLiveDataFactory = ProductViewModelSelectedSpecInt2()
    }

    /**
     * The holder starts with no value, so it reads as null rather than zero until one is set.
     */
    override fun invoke(): MutableLiveData<Int> = MutableLiveData()
}
