/*
 * Provides one shared zero-argument function object that builds a new, empty MutableLiveData of
 * JingXiuStyleBean on each call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.JingXiuStyleBean
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Initializer for the lazily created refine style LiveData.
internal class ProductViewModelRefineStyleBean2 : Lambda<MutableLiveData<JingXiuStyleBean>>(0),
    Function0<MutableLiveData<JingXiuStyleBean>> {
    companion object {
        val refineStyleBeanLiveDataFactory = ProductViewModelRefineStyleBean2()
    }

    /**
     * No initial value is set, so the holder's value reads as null until something sets or posts
     * one.
     */
    override fun invoke(): MutableLiveData<JingXiuStyleBean> = MutableLiveData()
}
