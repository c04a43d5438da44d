/*
 * Backs the order screens: each public method runs an OrderRepository call through a BaseViewModel
 * launcher and publishes the result to one of the MutableLiveData fields, which the UI observes.
 * Request bodies are JSON, built with JsonObject or Gson and sent as "application/json;
 * charset=utf-8". Photo downloads run an RxJava stream that fetches each URL on the single
 * scheduler, saves the file through ImageFileUtils or, on Android R and newer, through newSave
 * into MediaStore, and then posts one Boolean to downSuccess. downSuccess, sendSuccess and
 * revisionBean are each written by two methods, so an observer can't tell which call produced a
 * value. OrderVMFactory builds instances around a given repository.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cymezo.baselibrary.StoragePaths
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.baselibrary.model.DownUrlBean
import com.cymezo.baselibrary.model.OrderListInfoEleBean
import com.cymezo.baselibrary.model.PlatformRequestBean
import com.cymezo.baselibrary.model.RevisionBean
import com.cymezo.baselibrary.model.RevisionRequestBean
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.respository.OrderRepository
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.java.KoinJavaComponent.inject
import java.io.OutputStream

class OrderViewModel(private val orderRepository: OrderRepository) : BaseViewModel() {
    /**
     * Each LiveData field is created lazily, on its first access by either the ViewModel or an
     * observer.
     */
    val orderList: MutableLiveData<OrderListInfoEleBean> by lazy { MutableLiveData<OrderListInfoEleBean>() }

    val sendSuccess: MutableLiveData<BaseCode> by lazy { MutableLiveData<BaseCode>() }
    val delSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val downSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val printUrl: MutableLiveData<Uri.Builder> by lazy { MutableLiveData<Uri.Builder>() }
    val revisionBean: MutableLiveData<RevisionBean> by lazy { MutableLiveData<RevisionBean>() }

    /**
     * Resolved through Koin's inject delegate, so the DelOptions instance is looked up on first
     * use in getOptions2.
     */
    private val delOptionsDi: DelOptions by inject(DelOptions::class.java)
    val delOptions: MutableLiveData<DelOptions> by lazy { MutableLiveData<DelOptions>() }

    /**
     * Only code 200 counts as success; any other code shows the server's error text and posts
     * false. The second block passed to launchCatching also posts false, with a generic toast.
     */
    fun delOrder(orderId: String, reasons: ArrayList<String>) = launchCatching({
        val bean = orderRepository.delOrder(orderId, reasons)
        if (bean.code != 200) {
            LogUtils.showMainThreadToast(bean.error.toString())
        }
        delSuccess.value = bean.code == 200
    }, {
        delSuccess.value = false
        LogUtils.showMainThreadToast("删除异常")
    })


    /**
     * Each URL is fetched and saved inside map, so both run on the Schedulers.single() thread set
     * by subscribeOn. Results reach onNext and onComplete on the main thread because of observeOn.
     */
    fun downPhoto(urlArray: ArrayList<String>, orderId: String, context: Context) = launchCatching({
        // This flag stays true only while every saved file has a non-empty path.
        var success: Boolean = urlArray.isNotEmpty()
        Observable.fromIterable(urlArray)
            .map { url: String? ->
                val response = orderRepository.downPhoto(url!!).execute()
                val file: String
                val jpgName: String =
                    (System.currentTimeMillis().toString() + orderId + ".jpg")//文件名不要写成.jpeg
                // Below API R the file is written by ImageFileUtils under jpgName; from R on,
                // newSave builds its own name and jpgName goes unused.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    file = ImageFileUtils.saveResponseBody(response.body(), jpgName, context)
                } else {
                    file = newSave(context, response.body()!!.bytes(), orderId)
                }
                file
            }
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: String) {
                    // Once one path is "", success stays false. For example, with three URLs whose
                    // second save returns "", the result is false even if the third works. An
                    // empty urlArray starts success at false and completes at once, so downSuccess
                    // gets false.
                    success = success && !t.equals("")
                    LogUtils.logDebug("path: $t")
                }

                // After onError Rx delivers no onComplete, so this is the only downSuccess value
                // for a failed stream.
                override fun onError(e: Throwable) {
                    downSuccess.value = false
                    success = false
                    LogUtils.showMainThreadToast("下载失败,请重试！" + e.message)
                }

                override fun onComplete() {
                    downSuccess.value = success
                    LogUtils.logDebug("onComplete")
                }
            })
    }, {
        downSuccess.value = false
        LogUtils.showMainThreadToast("下载失败,请重试！")

    })

    /**
     * Unlike downPhoto, this always saves through ImageFileUtils whatever the SDK level, and names
     * each file from bean.name plus ".jpg".
     */
    fun downPhotoRevision(urlArray: ArrayList<DownUrlBean>, context: Context) = launchCatching({
        var success: Boolean = false
        Observable.fromIterable(urlArray)
            .map { bean: DownUrlBean ->
                val response = orderRepository.downPhoto(bean.url).execute()
                val file: String
                val jpgName: String = (bean.name + ".jpg")
                file = ImageFileUtils.saveResponseBody(response.body(), jpgName, context)
                file
            }
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: String) {
                    // Each onNext overwrites success, so the posted value reflects only the last
                    // saved path. For example, paths "a", "" and "b" give true, and an empty list
                    // gives false.
                    success = !t.equals("")
                    LogUtils.logDebug("path: $t")
                }

                override fun onError(e: Throwable) {
                    downSuccess.value = false
                    LogUtils.showMainThreadToast("下载失败,请重试！")
                }

                override fun onComplete() {
                    downSuccess.value = success
                    LogUtils.logDebug("onComplete")
                }
            })
    }, {
        downSuccess.value = false
        LogUtils.showMainThreadToast("下载失败,请重试！")

    })

    /**
     * The Koin-provided DelOptions is used when its options list has entries; if that list is null
     * or empty, the options are fetched from the repository instead.
     */
    fun getOptions2() = launchRequest {
        if (delOptionsDi.options.isNullOrEmpty()) delOptions.value = orderRepository.getOptions()
        else delOptions.value = delOptionsDi
    }

    fun loadOrderList() = launchRequest {
        orderList.value = orderRepository.getOrder()
    }

    /**
     * The body always carries is_print false, user_email and filename. custom_data is added only
     * when mailName or content is non-empty. For example, mailName "A" with empty content sends
     * custom_data {"title":"A","content":""}, while both empty omit the key.
     */
    fun sendEmail(orderId: String, mail: String, mailName: String, fileName: String, content: String) =
        launchRequest {
            val submitJosnData = JsonObject()
            submitJosnData.addProperty("is_print", false)
            submitJosnData.addProperty("user_email", mail)
            submitJosnData.addProperty("filename", fileName)
            if (mailName.isNotEmpty() || content.isNotEmpty()) {
                val jsonObjectCustom = JsonObject()
                jsonObjectCustom.addProperty("title", mailName)
                jsonObjectCustom.addProperty("content", content)
                submitJosnData.add("custom_data", jsonObjectCustom)
            }
            val type: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body: RequestBody = RequestBody.create(type, submitJosnData.toString())
            sendSuccess.value = orderRepository.email(orderId, body)

        }

    /**
     * Posts serial_number, back_number and is_fair, then turns the platform's reply into a
     * print-page URL.
     */
    fun printPlatform(
        serialNumber: String, isOn: Boolean,
        backNumber: Int, i: Int
    ) = launchRequest {

        val gson = Gson()
        val platformRequestBean = PlatformRequestBean()
        platformRequestBean.serial_number = serialNumber
        platformRequestBean.back_number = backNumber
        platformRequestBean.is_fair = isOn
        val json = gson.toJson(platformRequestBean)
        val MEDIA_TYPE_JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = json.toRequestBody(MEDIA_TYPE_JSON)
        val platformBean = orderRepository.printPlatform(body)
        // Only code 200 produces a builder for printUrl observers. Any other code closes the
        // progress dialog and shows a toast, and printUrl is not updated.
        if (platformBean.code == 200) {
            // Query parameters are appended in this order: isMarriage (only when i is 0),
            // image_url, spec_name, sheets_number, token, payment.
            val builder =
                Uri.parse("https://print-platform.example/ipd/").buildUpon()

            if (i == 0) {
                builder.appendQueryParameter("isMarriage", "isMarriage")
            }

            builder.appendQueryParameter("image_url", platformBean.image_url)
            builder.appendQueryParameter("spec_name", platformBean.spec_name)
            builder.appendQueryParameter(
                "sheets_number",
                platformBean.unit_per_printing.toString()
            )
            // The token has the form "Bearer <user id>:<user key>", built from the current
            // AppConfig values.
            builder.appendQueryParameter(
                "token",
                "Bearer " + (AppConfig.getUserId().toString() + ":" + AppConfig.getUserKey())
            )
            builder.appendQueryParameter("payment", "wechat,alipay")
            // printUrl receives the Uri.Builder rather than a built Uri, so observers call build()
            // themselves and get every parameter appended above.
            printUrl.value = builder
        } else {
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast("上传图片失败 请稍后重试~~~")
        }
    }

    /**
     * 获取修改尺寸内容
     */
    fun requestRevision(orderId: String) = launchRequest {
        val revisionRequstBean = RevisionRequestBean()
        val gson = Gson()
        val json = gson.toJson(revisionRequstBean)
        val type: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body: RequestBody = json.toRequestBody(type)
        val code = orderRepository.revisionRequest(orderId, body)

        LogUtils.logError("ssssss==" + code.code)
        revisionBean.value = code
        LogUtils.logError("ssssss=-----" + code.code)


    }

    /**
     * 确认修改尺寸
     */
    fun revision(orderId: String, fileSize: List<Int>, customText: String, fileName: String) =
        launchRequest {
            // Every ".jpg" in the name is removed, not only a trailing one, and then the name is
            // trimmed. For example, " photo.jpg" becomes "photo" and "a.jpg.jpg" becomes "a"; an
            // empty name is sent as "".
            var toFileName = fileName
            if (fileName.length > 0) {
                toFileName = fileName.replace(".jpg", "").trim()
            }
            val revisionRequstBean = RevisionRequestBean()
            revisionRequstBean.setFile_size(fileSize)
            revisionRequstBean.setCustom_text(customText)
            revisionRequstBean.setFile_name(toFileName)
            val gson = Gson()
            val json = gson.toJson(revisionRequstBean)
            val type: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body: RequestBody = json.toRequestBody(type)
            val code = orderRepository.revisionRequest(orderId, body)

            LogUtils.logError("ssssss==" + code.code)
            revisionBean.value = code
            LogUtils.logError("ssssss=-----" + code.code)
        }




    /**
     * Like sendEmail, but marks the request with is_revise true and sends no filename field. It
     * writes to the same sendSuccess LiveData.
     */
    fun sendEmailRevision(
        orderId: String,
        mail: String,
        mailName: String,
        content: String
    ) =
        launchRequest {
            val submitJosnData = JsonObject()
            submitJosnData.addProperty("is_print", false)
            submitJosnData.addProperty("user_email", mail)
            submitJosnData.addProperty("is_revise", true)
            if (mailName.isNotEmpty() || content.isNotEmpty()) {
                val jsonObjectCustom = JsonObject()
                jsonObjectCustom.addProperty("title", mailName)
                jsonObjectCustom.addProperty("content", content)
                submitJosnData.add("custom_data", jsonObjectCustom)
            }
            val gson = Gson()
            val json = gson.toJson(submitJosnData)
            val type: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body: RequestBody = json.toRequestBody(type)
            sendSuccess.value = orderRepository.email(orderId, body)

        }


    /**
     * Writes the bytes to a new MediaStore image under StoragePaths.picturePath. It returns
     * that relative path on success, not the item's URI. It returns "" when insert gives null or
     * the write throws.
     */
    fun newSave(context: Context, byteArray: ByteArray, orderId: String): String {
        // The value returned on success is this directory name, so callers get the folder and not
        // the file's own name.
        val imageRelativePath = StoragePaths.picturesDirName
        val contentVersion = ContentValues()
        // A millisecond timestamp comes before the order id, so saves for one order in different
        // milliseconds get different names.
        val imageName = (System.currentTimeMillis().toString() + orderId + ".jpg")//文件名不要写成.jpeg
        contentVersion.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
        contentVersion.put(MediaStore.Images.Media.DESCRIPTION, "")
        contentVersion.put(MediaStore.Images.Media.RELATIVE_PATH, imageRelativePath)
        contentVersion.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG")
        // insert returns the new item's URI, or null when no row was created; null leads straight
        // to the "" return below.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentVersion)
        if (uri != null) {
            var osutputStream: OutputStream? = null
            try {
                osutputStream = context.contentResolver.openOutputStream(uri)
                if (osutputStream != null) {
                    osutputStream.write(byteArray)
                    osutputStream.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            } finally {
                // The finally block closes the stream on both the normal path and the early return
                // from catch.
                osutputStream?.close()
            }
            return imageRelativePath
        }
        return ""
    }


    class OrderVMFactory(private val orderRepository: OrderRepository) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored and an OrderViewModel is always returned cast to T, so this
         * factory is only meant for requests of OrderViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return (OrderViewModel(orderRepository)) as T
        }
    }


    val imgSelectSuccess: MutableLiveData<BaseCode> by lazy { MutableLiveData<BaseCode>() }


    /**
     * The body is {"select_id": selectid}; the repository's reply is posted to imgSelectSuccess.
     */
    fun imgSelect(selectid: Int, orderId: String) = launchRequest {
        val jsonObject: JsonObject = JsonObject()
        jsonObject.addProperty("select_id", selectid)
        val gson = Gson()
        val json = gson.toJson(jsonObject)
        val type = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = json.toRequestBody(type)
        imgSelectSuccess.value = orderRepository.getImgSelect(orderId, body)
    }

    /**
     * The repository's result is not stored or posted, so observers see no change from this call.
     */
    fun clearSpec() = launchRequest {
        orderRepository.clearSelectedSpec()
    }
}
