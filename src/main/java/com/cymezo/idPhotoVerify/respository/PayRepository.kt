/*
 * Wraps the payment, order-state, promotion, photo-upload and crop endpoints of primaryService as
 * suspend functions. Each private helper moves to Dispatchers.IO, builds a call on primaryService
 * and returns what execute2 produces for it. Most public methods pass their arguments straight to
 * one helper. The Ele and Paid variants of order state, WeChat Pay and Alipay use separate
 * endpoints. Callers share one instance obtained through getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AliPayBean
import com.cymezo.baselibrary.model.BalancePay
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CropBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.OrderStateEleBean
import com.cymezo.baselibrary.model.PaidOrder
import com.cymezo.baselibrary.model.PaymentReductionBean
import com.cymezo.baselibrary.model.WechatPayBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class PayRepository : BaseRepository() {

    /**
     * withContext suspends the caller until the IO-dispatched block returns, so the call never
     * runs on the caller's own dispatcher; the declared return type is the type execute2 must
     * yield here.
     */
    private suspend fun orderInfoEle(orderId: String): OrderInfoEleBean = withContext(Dispatchers.IO) {
        val call = primaryService.orderInfoEle(orderId)
        execute2(call)
    }

    private suspend fun requestAliPayEle(orderId: String): AliPayBean = withContext(Dispatchers.IO) {
        val call = primaryService.aliPayEle(orderId)
        execute2(call)
    }

    private suspend fun requestAliPayPaid(orderId: String): AliPayBean = withContext(Dispatchers.IO) {
        val call = primaryService.aliPayPaid(orderId)
        execute2(call)
    }

    private suspend fun requestBalance(orderId: String): BalancePay = withContext(Dispatchers.IO) {
        val call = primaryService.balance(orderId)
        execute2(call)
    }

    /**
     * The RequestBody arrives already built, so its media type and fields are set by the caller
     * and sent unchanged.
     */
    private suspend fun requestConfirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean =
        withContext(Dispatchers.IO) {
            val call = primaryService.confirmElectronicOrder(requestBody)
            execute2(call)
        }

    private suspend fun requestOrderStateEle(orderId: String): OrderStateEleBean = withContext(Dispatchers.IO) {
        val call = primaryService.orderStateEle(orderId)
        execute2(call)
    }

    /**
     * Parses into OrderStateEleBean, the same model as requestOrderStateEle, so callers can handle
     * both order states with one type.
     */
    private suspend fun requestOrderStatePaid(orderId: String): OrderStateEleBean = withContext(Dispatchers.IO) {
        val call = primaryService.orderStatePaid(orderId)
        execute2(call)
    }

    private suspend fun requestPaidOrder(requestBody: RequestBody): PaidOrder = withContext(Dispatchers.IO) {
        val call = primaryService.paidOrder(requestBody)
        execute2(call)
    }

    private suspend fun requestWechatPayEle(orderId: String): WechatPayBean = withContext(Dispatchers.IO) {
        val call = primaryService.wechatPayEle(orderId)
        execute2(call)
    }

    private suspend fun requestWechatPayPaid(orderId: String): WechatPayBean = withContext(Dispatchers.IO) {
        val call = primaryService.wechatPayPaid(orderId)
        execute2(call)
    }

    /**
     * shareCode travels as its own argument next to the body instead of inside it.
     */
    private suspend fun addPhoto(shareCode: String, requestBody: RequestBody): BaseCode =
        withContext(Dispatchers.IO) {
            val call = primaryService.addPhoto(shareCode, requestBody)
            execute2(call)
        }

    private suspend fun crop(requestBody: RequestBody): CropBean = withContext(Dispatchers.IO) {
        val call = primaryService.crop(requestBody)
        execute2(call)
    }

    /**
     * The public name differs from the helper it calls.
     */
    suspend fun orderDetail(orderId: String) = orderInfoEle(orderId)

    suspend fun orderStateEle(orderId: String) = requestOrderStateEle(orderId)

    suspend fun orderStatePaid(orderId: String) = requestOrderStatePaid(orderId)

    suspend fun paidOrder(requestBody: RequestBody) = requestPaidOrder(requestBody)

    /**
     * Unlike the other public methods, this one calls primaryService directly instead of going
     * through a private helper; promotion_code is passed as given, with no trimming or empty
     * check.
     */
    suspend fun paymentReduction(promotion_code: String): PaymentReductionBean = withContext(Dispatchers.IO) {
        val call = primaryService.paymentReduction(promotion_code)
        execute2(call)
    }

    suspend fun wechatPayEle(orderId: String) = requestWechatPayEle(orderId)

    suspend fun wechatPayPaid(orderId: String) = requestWechatPayPaid(orderId)

    /**
     * The method name stays exactly as spelled, since callers refer to it by that name.
     */
    suspend fun addPhotoReuqest(shareCode: String, requestBody: RequestBody) = addPhoto(shareCode, requestBody)

    suspend fun aliPayEle(orderId: String) = requestAliPayEle(orderId)

    suspend fun aliPayPaid(orderId: String) = requestAliPayPaid(orderId)

    suspend fun balance(orderId: String) = requestBalance(orderId)

    suspend fun confirmEleOrder(requestBody: RequestBody) = requestConfirmEleOrder(requestBody)

    suspend fun goCrop(requestBody: RequestBody) = crop(requestBody)

    companion object {
        // lateinit throws if read before assignment, which is why getInstance tests isInitialized
        // before returning it.
        private lateinit var instance: PayRepository

        fun getInstance() : PayRepository {
            // The outer check skips the lock once the instance exists; the inner check stops a
            // thread that waited on the lock from building a second instance after another thread
            // already did.
            if (!Companion::instance.isInitialized) {
                synchronized(PayRepository::class.java) {//同步锁，这里针对类文件加同步锁。
                    if (!Companion::instance.isInitialized) {
                        instance = PayRepository()
                    }
                }
            }

            // At this point instance has been assigned, either by this call or by an earlier one.
            return instance
        }
    }
}
