/*
 * Looks up the custom size spec through the repository and publishes it in specDetail. The first
 * block of launchCatching stores the repository's result and the second stores null, so an
 * observer receives either a spec or null.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.respository.SpecDetailRepository

/**
 * The details of the custom size spec (id -4) kept in the spec table; null when there is none.
 */
class SpecDetailViewModel(private val repository: SpecDetailRepository) : BaseViewModel() {

    val specDetail: MutableLiveData<SpecsInfoBean?> by lazy { MutableLiveData<SpecsInfoBean?>() }

    fun searchCustomSpec() = launchCatching({
        specDetail.value = repository.searchCustomSpec()
    }, {
        specDetail.value = null
    })

    @Suppress("UNCHECKED_CAST")
    class SpecDetailVMFactory(private val repository: SpecDetailRepository) : ViewModelProvider.NewInstanceFactory() {
        // modelClass is ignored: this factory only builds SpecDetailViewModel.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SpecDetailViewModel(repository) as T
        }
    }
}
