/*
 * Repository for the background-change photo flow: it fetches upload credentials from the primary
 * service, uploads image bytes through the secondary service, requests background masks and
 * smudge-background photos, loads default background colors, and reads and confirms electronic
 * orders. Each public suspend method forwards to a private one that switches to Dispatchers.IO.
 * All of these except the upload pass the service call through execute2 from BaseRepository. One
 * shared instance is reached through getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.ChangeBgResponseBean
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.SmudgResponseBean
import com.cymezo.baselibrary.model.UpOriginalBean
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class ChangeBgRepository : BaseRepository() {
    companion object {
        /**
         * Holds the lazily created shared repository; it is only assigned inside getInstance.
         */
        private lateinit var instance:ChangeBgRepository
        fun getInstance():ChangeBgRepository{
            // The check outside the lock skips synchronization once the instance exists. The
            // repeated check inside the lock stops a second thread that was waiting on it from
            // building another instance.
            if (!::instance.isInitialized){
                synchronized(ChangeBgRepository::class.java){
                    if (!::instance.isInitialized){
                        instance = ChangeBgRepository()
                    }
                }
            }
            return instance
        }
    }

    /**
     * 请求OSS
     */
    private suspend fun requestUpOss(): UpOriginalBean {
        // The response is unwrapped by execute2 into an UpOriginalBean.
        return withContext(Dispatchers.IO) { execute2(primaryService.getUpOss()) }

    }
    /**
     * 上传图片
     */
    private suspend fun upImage(imageUrl: String, requestBody: RequestBody): Observable<Response<ResponseBody>> {
        // Unlike the other calls, this result is not passed through execute2: the Observable is
        // returned as-is, and the caller must handle the raw Response and its body.
        return withContext(Dispatchers.IO){secondaryService.upImage(imageUrl, requestBody)}
    }

    /**
     * 换背景
     */
    private suspend fun goChangeBG(requestBody: RequestBody): ChangeBgResponseBean {
        return withContext(Dispatchers.IO){ execute2(primaryService.changeBackgroundMask(requestBody))}
    }

    /**
     * 制作换背景照片
     */
    private suspend fun goMakeChangBgPhoto(requestBody: RequestBody): SmudgResponseBean {
        return withContext(Dispatchers.IO){ execute2(primaryService.createSmudgeBackgroundIdphoto(requestBody))}
    }

    /**
     * 电子照 订单详情
     */
    private suspend fun orderInfoEle(orderId: String): OrderInfoEleBean {
        return withContext(Dispatchers.IO){ execute2(primaryService.orderInfoEle(orderId))}
    }

    /**
     * 确认电子版订单
     */
    private suspend fun requestConfirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean {
        return withContext(Dispatchers.IO){ execute2(primaryService.confirmElectronicOrder(requestBody))}
    }

    /**
     * 背景色
     */
    suspend fun getBg(): ColorBean {
        // The only public call here that does its work directly instead of forwarding to a private
        // helper.
        return withContext(Dispatchers.IO){ execute2(primaryService.getDefaultBg())}
    }

    /**
     * 消除笔请求OSS
     */
    private suspend fun requestMaskUpOss(): UpOriginalBean {
        return withContext(Dispatchers.IO) {
            // Works like requestUpOss, but reads the OSS data from the smudge-mask endpoint.
            execute2(primaryService.getSmudgeMaskOssUrl2())
        }
    }


    /**
     * The public methods from here down forward their arguments unchanged and add no logic of
     * their own.
     */
    suspend fun getUpOss(): UpOriginalBean {
        return requestUpOss()
    }

    suspend fun goUpImage(imageUrl: String, requestBody: RequestBody): Observable<Response<ResponseBody>> {
        return upImage(imageUrl, requestBody)
    }

    suspend fun changeBG(requestBody: RequestBody): ChangeBgResponseBean {
        return goChangeBG(requestBody)
    }

    suspend fun makeChangBgPhoto(requestBody: RequestBody): SmudgResponseBean {
        return goMakeChangBgPhoto(requestBody)
    }

    suspend fun orderDetail(orderId: String): OrderInfoEleBean {
        return orderInfoEle(orderId)
    }

    suspend fun confirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean {
        return requestConfirmEleOrder(requestBody)
    }

    suspend fun getMaskUpOss(): UpOriginalBean {
        return requestMaskUpOss()
    }

}
