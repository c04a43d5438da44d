/*
 * A shared provider `instance`, and each invocation returns a new, empty `MutableLiveData` holding
 * `SearchSpecIdBean`.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SearchSpecIdBean

internal class SearchSpecIdBeanProvider : () -> MutableLiveData<SearchSpecIdBean> {
    override fun invoke(): MutableLiveData<SearchSpecIdBean> = MutableLiveData()

    companion object {
        val instance = SearchSpecIdBeanProvider()
    }
}
