/*
 * Counts a user's groups by fetching two group lists concurrently from the repository and
 * publishing the sum of their sizes as LiveData; the nested factory passes that repository in when
 * a ViewModel provider creates the instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.idPhotoVerify.respository.GroupNumberRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * description   : 查看用户的组数量
 */
class GroupNumberViewModel(private val groupNumberRepository: GroupNumberRepository): BaseViewModel() {

    // 分组数量
    val size: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    fun getCount() = launchRequest {
        val asyncGroupListNumber = GlobalScope.async { groupNumberRepository.getGroupListNumber() }
        val asyncJoinGroupListNumber = GlobalScope.async { groupNumberRepository.getJoinGroupListNumber() }
        // Both requests are already running before either is awaited; a null result from either
        // throws at !!, leaving size unchanged, and otherwise 3 listed plus 2 joined groups posts
        // 5.
        size.value = asyncGroupListNumber.await().result!!.size + asyncJoinGroupListNumber.await().result!!.size
    }

    class GroupNumberVMFactory(private val groupNumberRepository: GroupNumberRepository): ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return GroupNumberViewModel(groupNumberRepository) as T
        }
    }
}
