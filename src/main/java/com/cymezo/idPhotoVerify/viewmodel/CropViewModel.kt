/*
 * Wraps CropRepository's crop, resize, spec-lookup, print-platform and upload requests so a screen
 * can start them and observe their results. Most public methods run one repository call inside
 * BaseViewModel's launchRequest and write the result into the MutableLiveData matching that
 * request. printPlatform turns the returned platform record into a Uri.Builder carrying query
 * parameters. upCrop runs two steps: it fetches an upload address and key, then uploads bytes
 * through an RxJava subscription and publishes the key through upResponse. mKey is the state the
 * two upload steps share.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CropBean
import com.cymezo.baselibrary.model.CropResult
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.PlatformRequestBean
import com.cymezo.baselibrary.model.ResizeRespone
import com.cymezo.baselibrary.model.ResizeResult
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.UpOriginalBean
import com.cymezo.baselibrary.network.RxSchedulers
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.respository.CropRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

class CropViewModel(private val cropRepository: CropRepository) : BaseViewModel() {
   private var compositeDisposable = CompositeDisposable()
   /**
    * Each LiveData is created on first access and only keeps the latest value written to it.
    */
   public val specs : MutableLiveData<SearchSpecKeyBean> by lazy { MutableLiveData<SearchSpecKeyBean>() }
   public val upResponse : MutableLiveData<String> by lazy { MutableLiveData<String>() }
   public val resize : MutableLiveData<ResizeResult> by lazy { MutableLiveData<ResizeResult>() }
   public val resizeOrder : MutableLiveData<ResizeRespone> by lazy { MutableLiveData<ResizeRespone>() }
   public val cropOrder : MutableLiveData<CropBean> by lazy { MutableLiveData<CropBean>() }
   public val cropRespone : MutableLiveData<CropResult> by lazy { MutableLiveData<CropResult>() }
   public val printPlatform : MutableLiveData<Uri.Builder> by lazy { MutableLiveData<Uri.Builder>() }
   /**
    * Holds the key from getUpOss; it is set before the upload starts, so it keeps the new key even
    * if that upload later fails.
    */
   var mKey: String =""


   /**
    * Returns a CropViewModel built with the given repository whatever modelClass is requested; the
    * unchecked cast leaves matching the class to the caller.
    */
   class CropVMFactory(private val cropRepository: CropRepository): ViewModelProvider.NewInstanceFactory() {
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
         return CropViewModel(cropRepository) as T
      }
   }

   public fun createOrder(requestBody: RequestBody) = launchRequest{
      cropOrder.value = cropRepository.crop(requestBody)
   }

   public fun getCutOriginBitmap(requestBody: RequestBody) = launchRequest{
      cropRespone.value = cropRepository.cutOriginBitmap(requestBody)
   }

   public fun getHotSpecs() = launchRequest{
      specs.value = cropRepository.getHotSpec()
   }

   public fun imageCreateOrder(requestBody: RequestBody) = launchRequest{
      resizeOrder.value = cropRepository.imageCreateOrder(requestBody)
   }

   /**
    * Sends serialNumber and isOn to the platform endpoint; on code 200 it builds the page address
    * from the returned image, spec and sheet count and publishes the unbuilt Uri.Builder.
    */
   public fun printPlatform(serialNumber: String, isOn: Boolean, i: Int) = launchRequest{
      // 使用 PlatformRequestBean 对象来表示 JSON 数据
      val requestBeanJson = PlatformRequestBean()
      requestBeanJson.setSerial_number(serialNumber)
      // back_number is always sent as 0.
      requestBeanJson.setBack_number(0)
      requestBeanJson.set_fair(isOn)
      // 使用 Gson 将对象转换为 JSON 字符串
      val json = Gson().toJson(requestBeanJson)
      val requestBody: RequestBody = (json).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
      // 发送网络请求
      val platformBean = cropRepository.requestPrintPlatform(requestBody) as PlatformBean
      val code = platformBean.getCode()
      // Any code other than 200 dismisses the progress dialog, shows a toast and returns before
      // printPlatform is written, so observers get no new value.
      if (code != 200) {
         ProgressDialogHelper.dismiss()
         LogUtils.showMainThreadToast("上传图片失败 请稍后重试~~~")
         return@launchRequest
      }
      // 构建Uri
      val uriBuilder = Uri.parse("https://idp.photo-service.example/ipd/").buildUpon()
      uriBuilder.appendQueryParameter(
         "image_url",
         platformBean.getImage_url()
      )
      uriBuilder.appendQueryParameter(
         "spec_name",
         platformBean.getSpec_name()
      )
      uriBuilder.appendQueryParameter("isMarriage", "isMarriage")
      // unit_per_printing is sent as text, so 4 becomes "4".
      uriBuilder.appendQueryParameter(
         "sheets_number",
         platformBean.getUnit_per_printing().toString()
      )
      // The token value is "Bearer " followed by the user id, a colon and the user key.
      uriBuilder.appendQueryParameter(
         "token",
         "Bearer " + AppConfig.getUserId() + ":" + AppConfig.getUserKey()
      )
      // i chooses the payment parameter: 1 and 2 each add one method, and 3 adds both in one
      // comma-joined value; any other i adds no payment parameter.
      when (i) {
         1 -> uriBuilder.appendQueryParameter("payment", "alipay")
         2 -> uriBuilder.appendQueryParameter("payment", "wechat")
         3 -> uriBuilder.appendQueryParameter("payment", "wechat,alipay")
      }
      printPlatform.value = uriBuilder
   }

   public fun reSetSize(requestBody: RequestBody) = launchRequest{
      resize.value = cropRepository.reSetSize(requestBody)
   }

   // 1. 获取文件上传地址
   public fun upCrop(croppedFileByte: ByteArray) = launchCatching({
      // A non-200 code stops here with a toast before mKey changes, so no upload is started.
      val upOriginalBean = cropRepository.getUpOss() as UpOriginalBean
      if (upOriginalBean.getCode() != 200) {
         LogUtils.showMainThreadToast("获取文件上传地址失败！")
         ProgressDialogHelper.dismiss()
         return@launchCatching
      }
      mKey = upOriginalBean.getKey()
      // 上传到获取的地址
      val originalFileBody: RequestBody = croppedFileByte.toRequestBody()
      val uploadUrl = upOriginalBean.getUrl()
      val rxUp = cropRepository.goUpImage(uploadUrl, originalFileBody) as Observable<Response<*>>
      // The subscription is kept in compositeDisposable; a successful 200 response publishes mKey,
      // while an upload error publishes an empty string so observers can tell failure from
      // success.
      compositeDisposable.add(
         RxSchedulers.subscribeWithHandlers(
            rxUp,
            RxSchedulers.getCachedExecutor(),
            Consumer<Response<*>> { response ->
               // 2. 上传成功
               if (response.code() == 200 && response.isSuccessful) {
                  upResponse.value = mKey
               }
            },
            Consumer<Throwable> { _ ->
               upResponse.value = ""
               LogUtils.showMainThreadToast("图片上传出错，请重试！")
               ProgressDialogHelper.dismiss()
            }
         ))
   },{
      LogUtils.showMainThreadToast("图片上传出错，请重试！")
      ProgressDialogHelper.dismiss()
   })
}
