/*
 * Fetches pages of balance orders and coupon orders, plus a fee, from primaryService, with each
 * call run on the IO dispatcher and passed through execute2. The public methods only forward to
 * private request functions. requestBalanceOrderIn is the exception and calls the service itself.
 * getInstance creates one shared instance on first use.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BalanceFee
import com.cymezo.baselibrary.model.BalanceOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RechargeRepository : BaseRepository() {
    private suspend fun requestBalanceOrder(type: String, page: Int): BalanceOrder {
        return withContext(Dispatchers.IO) {
            // Only type and page vary between calls; every other argument is fixed here, so all
            // callers get the same page settings.
            val call = primaryService.getBalanceOrder(type, 5, page, 1, 4, 5)
            execute2(call)
        }
    }

    private suspend fun requestCouponOrder(page: Int): BalanceOrder {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getCouponOrder(5, page)
            execute2(call)
        }
    }

    private suspend fun requestRegectFee(): BalanceFee {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getRegectFee()
            execute2(call)
        }
    }

    suspend fun balanceOrder(type: String, page: Int): BalanceOrder {
        return requestBalanceOrder(type, page)
    }


    suspend fun couponOrder(page: Int): BalanceOrder {
        return requestCouponOrder(page)
    }

    suspend fun regectFee(): BalanceFee {
        return requestRegectFee()
    }


    companion object {
        private lateinit var instance: RechargeRepository

        fun getInstance(): RechargeRepository {
            // The outer check skips the lock once the instance is set. The inner check stops two
            // threads that both passed the first check from each creating an instance.
            if (!::instance.isInitialized) {
                synchronized(RechargeRepository::class.java) {
                    if (!::instance.isInitialized)
                        instance = RechargeRepository()
                }
            }
            return instance
        }
    }


    suspend fun requestBalanceOrderIn(type:String,page: Int): BalanceOrder {
        return withContext(Dispatchers.IO) {
            // Unlike requestBalanceOrder, this passes only type, a fixed 5 and page.
            val call = primaryService.getBalanceOrderIn(type,5, page)
            execute2(call)
        }
    }
}
