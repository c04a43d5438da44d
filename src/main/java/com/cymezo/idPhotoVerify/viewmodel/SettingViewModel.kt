/*
 * Exposes version information to the UI. getVer fetches it from the repository inside
 * launchRequest and stores the result in a lazily created LiveData. The nested factory builds the
 * view model with its repository.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.VersionBean
import com.cymezo.idPhotoVerify.respository.SettingRepository

class SettingViewModel(private val settingRepository: SettingRepository) : BaseViewModel() {

    val versionBean: MutableLiveData<VersionBean> by lazy { MutableLiveData<VersionBean>() }

    //获取版本信息
    fun getVer() = launchRequest {
        versionBean.value = settingRepository.checkVer()
    }

    @Suppress("UNCHECKED_CAST")
    class SettingVMFactory(private val settingRepository: SettingRepository) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked: a SettingViewModel is returned whatever modelClass asks for.
            return SettingViewModel(settingRepository) as T
        }
    }
}
