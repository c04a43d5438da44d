package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.idPhotoVerify.respository.MainRepository

/** The body-pose picker's model (BottomDialog): the pose groups of body/models. */
class BodyDialogViewModel(private val repository: MainRepository) : BaseViewModel() {
    val bodyModels by lazy(BodyModelsLiveDataInit)

    /** Fetches the pose groups (again); a failure arrives as an answer with code -1. */
    fun refreshData() = launchCatching({
        bodyModels.value = repository.getBodyModels()
    }, {
        // A failure posts a fresh bean with code -1 and the message. Observers read errors from
        // the same LiveData, and the groups posted before are replaced.
        bodyModels.value = BodyModelsBean().apply { code = -1; error = it.message }
    })

    @Suppress("UNCHECKED_CAST")
    class BodyDialogVMFactory(private val repository: MainRepository) : ViewModelProvider.NewInstanceFactory() {
        // This always builds a BodyDialogViewModel, whatever class is asked for.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = BodyDialogViewModel(repository) as T
    }
}
