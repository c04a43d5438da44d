/*
 * Exposes the print platform from PrintRepository as observable LiveData. loadPlatform passes the
 * request body to the repository inside launchRequest and stores the result in printPlatform. The
 * nested factory supplies the repository when ViewModelProvider builds this ViewModel.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.idPhotoVerify.respository.PrintRepository
import kotlinx.coroutines.Job
import okhttp3.RequestBody

class PrintViewModel(private val printRepository: PrintRepository) : BaseViewModel() {

    /**
     * Created on first access, so observers and loadPlatform share one instance.
     */
    val printPlatform by lazy {
        MutableLiveData<PlatformBean>()
    }

    fun loadPlatform(requestBody: RequestBody): Job = launchRequest {
        printPlatform.value = printRepository.printPlatform(requestBody)
    }

    class PrintVMFactory(private val settingRepository: PrintRepository) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PrintViewModel(settingRepository) as T
        }
    }
}
