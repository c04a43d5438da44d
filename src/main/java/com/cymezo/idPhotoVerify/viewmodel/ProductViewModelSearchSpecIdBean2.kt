/*
 * Holds one reusable zero-argument function object whose invocation yields a fresh MutableLiveData
 * for SearchSpecIdBean results.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SearchSpecIdBean
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Initializer for the lazily created spec id search LiveData.
internal class ProductViewModelSearchSpecIdBean2 : Lambda<MutableLiveData<SearchSpecIdBean>>(0),
    Function0<MutableLiveData<SearchSpecIdBean>> {
    companion object {
        val searchSpecIdBeanLiveDataFactory = ProductViewModelSearchSpecIdBean2()
    }

    /**
     * Every invocation makes a separate holder, so two callers never share observed state through
     * the result.
     */
    override fun invoke(): MutableLiveData<SearchSpecIdBean> = MutableLiveData()
}
