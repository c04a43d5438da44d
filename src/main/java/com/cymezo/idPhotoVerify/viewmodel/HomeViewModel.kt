/*
 * Fetches specs info from the home repository inside launchRequest and publishes it as LiveData;
 * the nested factory exists because the default provider can't pass the repository into the
 * constructor.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.SpecsInfo
import com.cymezo.idPhotoVerify.respository.HomeRepository

class HomeViewModel(private val homeRepository: HomeRepository) : BaseViewModel() {

    val specsGroup by lazy { MutableLiveData<SpecsInfo>() }

    fun getSpecsGroup() = launchRequest {
        specsGroup.value = homeRepository.getSpecsGroup()
    }

    @Suppress("UNCHECKED_CAST")
    class HomeVMFactory(private val homeRepository: HomeRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked: whatever class is requested, a HomeViewModel is returned.
            return HomeViewModel(homeRepository) as T
        }
    }
}
