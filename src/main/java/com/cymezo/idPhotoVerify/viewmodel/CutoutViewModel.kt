/*
 * Runs the network calls behind an image cutout screen and publishes each result through its own
 * LiveData: background options, a serial number, order confirmation and the upload of a cropped
 * image. The calls are wrapped in launchRequest or launchCatching from BaseViewModel. uploadImage
 * fetches an upload address and key, stores the key in maskKey, then sends the bytes through an Rx
 * subscription held in mCompositeDisposable. getSerialNumber later sends that key with the saved
 * original key. The nested factory builds the view model around a supplied repository.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.network.RxSchedulers
import com.cymezo.idPhotoVerify.respository.CutoutRepository
import com.cymezo.idPhotoVerify.util.AppPrefs
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Job
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 文件描述:抠图使用的ViewModel
 */
class CutoutViewModel(private val cutoutRepository: CutoutRepository) : BaseViewModel() {
    /**
     * Holds only the upload subscription; getSerialNumber clears it.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Each LiveData is created lazily on first access, so observers and writers share one
     * instance.
     */
    val cutoutBg: MutableLiveData<CutoutBg> by lazy {
        MutableLiveData<CutoutBg>()
    }

    val confirmOrderResult: MutableLiveData<ConfirmElectronicOrderBean> by lazy {
        MutableLiveData<ConfirmElectronicOrderBean>()
    }

    val serialNumberResult: MutableLiveData<BodySNBean> by lazy {
        MutableLiveData<BodySNBean>()
    }

    val uploadResult: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Set only by uploadImage after an upload address is obtained; getSerialNumber sends it as
     * composite_image_key, so calling getSerialNumber first sends an empty key.
     */
    var maskKey: String = ""

    fun confirmOrder(serialNumber: String):Job = launchRequest {
        val jsonObject = JsonObject().apply {
            addProperty("serial_number", serialNumber)
        }

        // Produces a body such as {"serial_number":"A1"} sent as UTF-8 JSON.
        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // Posts whatever the repository returns; failures are handled by launchRequest, not here.
        confirmOrderResult.value = cutoutRepository.confirmEleOrder(body)
    }


    fun getSerialNumber():Job = launchRequest {
        // Clearing disposes an upload that is still running, so its handlers never post to
        // uploadResult.
        mCompositeDisposable.clear()
        val jsonObject = JsonObject().apply {
            // The original image key comes from AppPrefs rather than from this view model.
            addProperty("original_key", AppPrefs().getKey())
            addProperty("composite_image_key", maskKey)
        }

        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        serialNumberResult.value = cutoutRepository.getSN(body)
    }

    /**
     * 获取背景
     */
    fun loadCutoutBg(): Job = launchRequest {
        cutoutBg.value= cutoutRepository.getCutBg()
    }


    /**
     * 上传裁剪后的图片，并拿到是否成功
     */
    fun uploadImage(croppedFileByte: ByteArray):Job = launchCatching({
        val result = cutoutRepository.getMaskUpOss()
        // Only code 200 counts as success; any other code stops before the upload.
        if (result.code != 200) {
            LogUtils.showMainThreadToast("获取文件上传地址失败！")
            ProgressDialogHelper.dismiss()
            // Stops before any upload when no address is returned, so maskKey keeps its old value
            // and uploadResult is not posted.
            return@launchCatching
        }
        maskKey = result.key
        // The bytes are sent without a media type.
        val body = croppedFileByte.toRequestBody()
        val response = cutoutRepository.goUpImage(result.url, body)
        val executor = RxSchedulers.getCachedExecutor()
        mCompositeDisposable.add(
            RxSchedulers.subscribeWithHandlers(
                response,
                executor,
                Consumer {
                    // True needs both code 200 and a successful response, so a 204 reply posts
                    // false.
                    uploadResult.value = (it.code() == 200 && it.isSuccessful)
                },
                Consumer {
                    // Only this error handler and the failure paths dismiss the progress dialog;
                    // the success handler leaves it open.
                    uploadResult.value = false
                    LogUtils.showMainThreadToast("图片上传出错，请重试！")
                    ProgressDialogHelper.dismiss()
                }
            )
        )

    }, {
        // This handler shows the same message as the Rx error handler.
        LogUtils.showMainThreadToast("图片上传出错，请重试！")
        ProgressDialogHelper.dismiss()
    })

    class CutoutViewModelFactory(
        private val cutoutRepository: CutoutRepository
    ) : ViewModelProvider.NewInstanceFactory() {

        // Every model built here shares the one repository. The cast is unchecked, so asking for
        // another class fails at the caller.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CutoutViewModel(cutoutRepository) as T
        }
    }
}
