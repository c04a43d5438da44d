/*
 * Holds recharge data for observers. fetchFee fills balanceFee, while fetchOrderPage and
 * fetchOrder both write orderBean, so the last assignment decides what its observers see. Each
 * fetch runs its repository call inside launchRequest and returns that Job, and the nested factory
 * passes the repository in.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BalanceFee
import com.cymezo.baselibrary.model.BalanceOrder
import com.cymezo.idPhotoVerify.respository.RechargeRepository
import kotlinx.coroutines.Job

class ReChargeViewModel(private val rechargeRepository: RechargeRepository) : BaseViewModel() {
    val balanceFee by lazy {
        MutableLiveData<BalanceFee>()
    }
    val orderBean by lazy {
        MutableLiveData<BalanceOrder>()
    }

    fun fetchFee(): Job = launchRequest {
        balanceFee.value = rechargeRepository.regectFee()
    }

    fun fetchOrderPage(page: Int): Job = launchRequest {
        orderBean.value = rechargeRepository.couponOrder(page)
    }

    /**
     * Only a type exactly equal to "recharge" (case-sensitive) goes to requestBalanceOrderIn; any
     * other string, empty included, goes to balanceOrder with the same page.
     */
    fun fetchOrder(type: String, page: Int): Job = launchRequest {
        // Recharge records come from a separate request
        if (type == "recharge") {
            orderBean.value = rechargeRepository.requestBalanceOrderIn(type, page)
        } else {
            orderBean.value = rechargeRepository.balanceOrder(type, page)
        }
    }

    class ReChargeVMFactory(private val rechargeRepository: RechargeRepository) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ReChargeViewModel(rechargeRepository) as T
        }
    }

}
