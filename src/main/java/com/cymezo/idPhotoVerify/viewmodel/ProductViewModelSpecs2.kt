/*
 * Keeps one zero-argument function instance that creates a new MutableLiveData of Boolean each
 * time it is invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Initializer for the lazily created specs flag LiveData.
internal class ProductViewModelSpecs2 : Lambda<MutableLiveData<Boolean>>(0),
    Function0<MutableLiveData<Boolean>> {
    companion object {
        internal val specsLiveDataFactory = ProductViewModelSpecs2()
    }

    /**
     * The initial value is null, not false, until a value is set.
     */
    override fun invoke(): MutableLiveData<Boolean> = MutableLiveData()
}
