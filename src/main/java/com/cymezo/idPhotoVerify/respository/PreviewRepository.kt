/*
 * Wraps the photo-making, refinement, order, print, coupon, promo and app-switch requests as
 * suspend functions for one shared repository. Each public method either calls a private helper or
 * itself switches to Dispatchers.IO, calls the matching primaryService method and returns what
 * execute2 gives back. The one exception, searchCustomSpec, reads the local spec table through
 * InjectorUtil instead of the network. The only state is the singleton from getInstance, so
 * callers need no setup and no call order.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AppSwitchBean
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.Discount
import com.cymezo.baselibrary.model.JingXiuAllStyleBean
import com.cymezo.baselibrary.model.JingXiuBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.PaymentReductionBean
import com.cymezo.baselibrary.model.PhotoSN
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.PromoResult
import com.cymezo.baselibrary.model.SearchSpecIdBean
import com.cymezo.baselibrary.model.SmudgResponseBean
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.util.InjectorUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class PreviewRepository : BaseRepository() {

    companion object {
        /**
         * Set once inside getInstance under the class lock; read only after an isInitialized
         * check, so it is never read before assignment.
         */
        private lateinit var instance: PreviewRepository

        /**
         * 双重检查加锁的单例
         */
        fun getInstance(): PreviewRepository {
            // The unlocked check skips the lock on every call after creation; the check repeated
            // inside the lock stops two threads that both passed the first check from each
            // building an instance.
            if (!::instance.isInitialized) {
                synchronized(PreviewRepository::class.java) {
                    if (!::instance.isInitialized) {
                        instance = PreviewRepository()
                    }
                }
            }
            return instance
        }
    }

    /**
     * Reached only through goMakePhoto, which passes the request body on unchanged.
     */
    private suspend fun makePhoto(requestBody: RequestBody): TaskIdResponse {
        // withContext suspends the caller until the IO-dispatched block finishes and returns the
        // block's last value; an exception thrown inside propagates to the caller.
        return withContext(Dispatchers.IO) {
            val deferred = primaryService.makePhoto(requestBody)
            execute2(deferred)
        }
    }

    /**
     * 抠图证件照制作  使用协程 挂起函数 返回JavaBean
     */
    private suspend fun makeSmudgePhoto(requestBody: RequestBody): SmudgResponseBean {
        return withContext(Dispatchers.IO) {
            val deferred = primaryService.makeSmudgePhoto(requestBody)
            execute2(deferred)
        }
    }

    /**
     * 订单详情 使用协程 挂起函数 返回JavaBean
     */
    private suspend fun orderInfoEle(orderId: String): OrderInfoEleBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.orderInfoEle(orderId))
        }
    }

    /**
     * 确认立即打印 使用协程 挂起函数 返回JavaBean
     */
    private suspend fun requestConfirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.confirmElectronicOrder(requestBody))
        }
    }


    /**
     * 更新、获取优惠券 使用协程 挂起函数 返回JavaBean
     */
    private suspend fun requestCoupons(): CouponBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.getCoupons())
        }
    }

    /**
     * 云打印平台 使用协程 挂起函数 返回JavaBean
     */
    private suspend fun requestPrintPlatform(requestBody: RequestBody): PlatformBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.printPlatform(requestBody))
        }
    }

    /**
     * 尺寸查询 使用协程 挂起函数 返回JavaBean
     */
    private suspend fun requestSearchSpecById(specId: Int): SearchSpecIdBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.searchSpecById(specId))
        }
    }

    /**
     * 应用开关 使用协程 挂起函数 返回JavaBean
     */
    private suspend fun requesthAppSwitch(): AppSwitchBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.getAppSwitch())
        }
    }

    /**
     * 添加照片 使用协程 挂起函数 返回JavaBean
     */
    private suspend fun addPhoto(
        shareCode: String,
        requestBody: RequestBody
    ): BaseCode {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.addPhoto(shareCode, requestBody))
        }
    }

    /**
     * 抠图证件照制作  使用协程 挂起函数 返回JavaBean
     */
    suspend fun makeOrder(requestBody: RequestBody): SmudgResponseBean {
        // Despite its name, this sends the body to the same makeSmudgePhoto endpoint as the
        // private helper and returns its SmudgResponseBean.
        return makeSmudgePhoto(requestBody)
    }

    suspend fun makeSNWedding(requestBody: RequestBody): PhotoSN {
        // Same IO-then-execute2 pattern as the other calls, written inline with no private helper.
        return withContext(Dispatchers.IO) { execute2(primaryService.makeSNWedding(requestBody)) }
    }

    suspend fun orderDetail(orderId: String): OrderInfoEleBean {
        return orderInfoEle(orderId)
    }

    /**
     * The promotion code is forwarded as given, with no checks here; getPromoInfo takes the same
     * kind of argument for a different endpoint.
     */
    suspend fun paymentReduction(promotion_code: String): PaymentReductionBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.paymentReduction(promotion_code))
        }
    }

    suspend fun printPlatform(requestBody: RequestBody): PlatformBean {
        return requestPrintPlatform(requestBody)
    }

    /**
     * 用户创造的尺寸
     */
    suspend fun searchCustomSpec(): SpecsInfoBean? {
        // The database read also runs on Dispatchers.IO, so callers on the main dispatcher are not
        // blocked.
        return withContext(Dispatchers.IO) {
            // Looks up the fixed spec id -4; the nullable return type leaves the case of no stored
            // row to the caller.
            InjectorUtil.database.specDao().findBySpecId(-4)
        }
    }

    suspend fun searchSpecById(specId: Int): SearchSpecIdBean {
        return requestSearchSpecById(specId)
    }




    /**
     * Public entry for addPhoto; shareCode and body are passed through unchanged.
     */
    suspend fun addPhotoReuqest(shareCode: String,requestBody: RequestBody):BaseCode{
        return addPhoto(shareCode,requestBody)
    }

    /**
     * 确定打印
     */
    suspend fun confirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean {
        // Thin wrapper: the body goes to requestConfirmEleOrder, which runs the call on IO.
        return requestConfirmEleOrder(requestBody)
    }

    /**
     * 获取折扣
     */
    suspend fun discount(): Discount {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.discount())
        }
    }


    /**
     * 应用开关
     */
   suspend fun getAppSwicth(): AppSwitchBean {
       // Delegates to requesthAppSwitch; the two differently spelled names refer to the same
       // request.
       return requesthAppSwitch()
    }

    /**
     * 优惠券
     */
    suspend fun getCoupons(): CouponBean {
        // Delegates to requestCoupons, which takes no arguments, so each call repeats the same
        // request.
        return requestCoupons()
    }

    /**
     * 获取照片 使用协程 挂起函数 返回JavaBean
     */
    suspend  fun  getPhoto(taskId: String): CutResponseBean {
        // The taskId is forwarded unchanged; it is the only network call here that takes a plain
        // String path argument besides orderInfoEle and the promo calls.
        return withContext(Dispatchers.IO) {
            execute2(primaryService.getPhoto(taskId))
        }
    }

    /**
     * 获取优惠码信息
     */
   suspend fun getPromoInfo(promotion_code: String): PromoResult {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.promoInfo(promotion_code))
        }
    }

    /**
     * 精修所有样式
     */
   suspend fun getRefineAllStyle(requestBody: RequestBody): JingXiuAllStyleBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.refineAllStyle(requestBody))
        }
    }

    /**
     * 证件照制作
     */
    suspend fun goMakePhoto(requestBody: RequestBody): TaskIdResponse {
        return makePhoto(requestBody)
    }

    /**
     * 精修
     */
    suspend fun jingxiu(requestBody: RequestBody): JingXiuBean {
        // Inline IO call like getRefineAllStyle; both send a RequestBody but return different bean
        // types.
        return withContext(Dispatchers.IO) {
            execute2(primaryService.jingxiu(requestBody))
        }
    }




}
