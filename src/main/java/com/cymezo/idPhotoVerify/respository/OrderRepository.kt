/*
 * Repository for order operations. Each suspend method runs one request from the inherited
 * primaryService on Dispatchers.IO and hands the Call to execute2 to get a typed result. The
 * public methods mostly just forward to private request methods of the same shape. downPhoto is
 * the exception: it returns an unexecuted Call from secondaryService. clearSelectedSpec works only
 * on the local SpecDao. One shared instance is created lazily by getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.baselibrary.model.OrderListInfoEleBean
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.RevisionBean
import com.cymezo.idPhotoVerify.db.SpecDao
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call

class OrderRepository private constructor(private val specDao: SpecDao) : BaseRepository() {

    companion object {
        /**
         * Set once on the first getInstance call. The specDao passed on any later call is ignored,
         * and the instance built with the first one is returned.
         */
        private var instance: OrderRepository? = null
        fun getInstance(specDao: SpecDao): OrderRepository {
            if (instance == null) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each building an instance.
                synchronized(OrderRepository::class.java) {
                    if (instance == null) {
                        instance = OrderRepository(specDao)
                    }
                }
            }
            // The elvis turns the nullable var into the non-null return type. Once the block above
            // has run, instance is already set.
            return instance ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
        }
    }

    suspend fun revisionRequest(orderId: String, requestBody: RequestBody): RevisionBean {
        return revision(orderId, requestBody)
    }


    private suspend fun sendEmail(orderId: String, requestBody: RequestBody): BaseCode {
        return withContext(Dispatchers.IO){
            val call = primaryService.sendOrderEmail(orderId, requestBody)
            execute2(call)
        }
    }

    private suspend fun requestDelOrder(
        orderId: String,
        reasons: ArrayList<String>
    ): BaseCode {
        return withContext(Dispatchers.IO){
            val call = primaryService.delOrder(orderId, reasons)
            execute2(call)
        }
    }


    /**
     * Not suspend and does no dispatcher switch, so the returned Call has not run yet. The caller
     * must execute or enqueue it.
     */
    private fun requestDownPhoto(url: String): Call<ResponseBody> {
        return secondaryService.downPhoto(url)
    }

    private suspend fun requestOrder(): OrderListInfoEleBean {
        return withContext(Dispatchers.IO){
            val call = primaryService.orderList()
            execute2(call)
        }
    }


    private suspend fun requestPrintPlatform(requestBody: RequestBody): PlatformBean {
        return withContext(Dispatchers.IO){
            val call = primaryService.printPlatform(requestBody)
            execute2(call)
        }
    }

    private suspend  fun revision(orderId: String, requestBody: RequestBody): RevisionBean {
        return withContext(Dispatchers.IO){
            val call = primaryService.revision(orderId, requestBody)
            execute2(call)
        }
    }

    suspend fun clearSelectedSpec() {
        withContext(Dispatchers.IO) {
            // Every spec currently marked selected. When the list is empty, neither branch runs
            // and nothing changes.
            val list: List<SpecsInfoBean> = specDao.findSelectedSpec()

            if (list.isNotEmpty()) {
                // When three specs are selected, the first is unselected here. The loop below then
                // unselects all three, including the first again.
                specDao.upDateUnSelected(list[0].specId)
            }
            // more than one spec marked as selected: unselect all of them
            if (list.size > 1) {
                for (specsInfoBean in list) {
                    specDao.upDateUnSelected(specsInfoBean.specId)
                }
            }
        }

    }


    suspend fun email(orderId: String, requestBody: RequestBody): BaseCode {
        return  sendEmail(orderId, requestBody)
    }


    suspend fun delOrder(orderId: String, reasons: ArrayList<String>): BaseCode {
        return requestDelOrder(orderId, reasons)
    }


    fun downPhoto(url: String): Call<ResponseBody> {
        return requestDownPhoto(url)
    }


    /**
     * Unlike most public methods here, this one calls the service directly instead of going
     * through a private request method.
     */
    suspend fun getImgSelect(orderId: String, requestBody: RequestBody):BaseCode {
        return withContext(Dispatchers.IO){
            val call = primaryService.imgSelect(orderId, requestBody)

            execute2(call)
        }
    }


    /**
     * Fetches the options the server offers for deleting an order. These presumably feed the
     * reasons list of delOrder.
     */
    suspend fun getOptions():DelOptions {
        return withContext(Dispatchers.IO){
            val call = primaryService.delOptions()
            execute2(call)
        }
    }


    suspend fun getOrder(): OrderListInfoEleBean {
        return requestOrder()
    }


    suspend fun printPlatform(requestBody: RequestBody): PlatformBean {
         return requestPrintPlatform(requestBody)
    }
}
