/*
 * Loads the customer service phone numbers and the common problems of one type through the
 * repository, each into its own public LiveData that the page observes. The two loads run
 * separately, so calling one leaves the other's value as it was.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.PhoneNumberBean
import com.cymezo.baselibrary.model.ProblemResponseBean
import com.cymezo.idPhotoVerify.respository.ServiceRepository

/**
 * The customer service page: the service phone numbers and the common problems of a type.
 */
class ServiceViewModel(private val repository: ServiceRepository) : BaseViewModel() {

    val numbers by lazy { MutableLiveData<PhoneNumberBean>() }
    val problems by lazy { MutableLiveData<ProblemResponseBean>() }

    fun getNumbers() = launchRequest {
        numbers.value = repository.getNumbers()
    }

    fun getProblems(type: String) = launchRequest {
        problems.value = repository.getProblems(type)
    }

    @Suppress("UNCHECKED_CAST")
    class ServiceVMFactory(private val repository: ServiceRepository) : ViewModelProvider.NewInstanceFactory() {
        /**
         * create ignores modelClass and always builds a ServiceViewModel, so this factory serves
         * only that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ServiceViewModel(repository) as T
        }
    }
}
