/*
 * Sends user feedback and uploads feedback images, publishing each server result through LiveData
 * fields for an observing screen. feedBack builds a JSON body from the form values and device
 * details, and feedbackType loads the list of feedback categories. Image upload first asks the
 * repository for a batch of upload URLs, then sends one byte array per URL on a cached executor.
 * The nested factory lets a ViewModelProvider build the model around a given repository.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.FeedbackRequestBean
import com.cymezo.baselibrary.model.FeedbackTypeBean
import com.cymezo.baselibrary.model.MuktiUpOriginalBean
import com.cymezo.baselibrary.network.RxSchedulers
import com.cymezo.idPhotoVerify.respository.FeedBackRepository
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class FeedBackViewModel(private val feedBackRepository: FeedBackRepository) : BaseViewModel() {
    val baseCode: MutableLiveData<BaseCode> by lazy { MutableLiveData<BaseCode>() }
    val feedbackTypeList: MutableLiveData<FeedbackTypeBean> by lazy { MutableLiveData<FeedbackTypeBean>() }
    /**
     * Receives one value per finished image upload, so an upload of three images posts three
     * results.
     */
    val upMaskResponse: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val upMultiOss: MutableLiveData<MuktiUpOriginalBean> by lazy { MutableLiveData<MuktiUpOriginalBean>() }

    /**
     * Holds the subscriptions for every image upload started by feedbackUploadImages.
     */
    private var mCompositeDisposable = CompositeDisposable()

    var imageKey = ""

    fun feedBack(
        content: String,
        contactInformation: String,
        feed_type: Int,
        imageKey: String,
        orderId: String,
        codes: List<String>
    ) = launchRequest(
        {
            val feedbackRequestBean = FeedbackRequestBean()
            feedbackRequestBean.run {
                this.content = content
                this.feed_type = feed_type.toString()
                this.device_model = Build.MODEL
                this.system_version = Build.VERSION.RELEASE
                this.order_id = orderId
                this.feedback_code = codes
                // A blank contact leaves user_contact at whatever the bean holds by default.
                if (contactInformation != "") {
                    this.user_contact = contactInformation
                }
                // Always a one-element list, even when imageKey is empty.
                this.image_key = listOf(imageKey)
            }
            val feedbackRequestBy =
                Gson().toJson(feedbackRequestBean).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            // Whatever the repository returns is posted unchanged, and the caller reads the
            // outcome from it.
            baseCode.value = feedBackRepository.feedBack(feedbackRequestBy)
        }
    )

    fun feedbackType() = launchRequest(
        { feedbackTypeList.value = feedBackRepository.feedbackType() }
    )

    fun feedbackUploadImages(url_number: Int, croppedFileByte: List<ByteArray>) =
        launchCatching(
            {
                // The URL batch is kept in LiveData, and the upload loop below reads it back from
                // there.
                upMultiOss.value = feedBackRepository.getMultiMakeOss(url_number)

                // A non-200 reply shows an error toast, closes the progress dialog and stops
                // before any upload starts.
                if (upMultiOss.value!!.code != 200) {
                    LogUtils.showMainThreadToast("获取文件上传地址失败！")
                    ProgressDialogHelper.dismiss()
                    return@launchCatching
                }

                // Each image is uploaded to the URL at the same index
                for (i in upMultiOss.value!!.urls!!.indices) {
                    // croppedFileByte needs at least as many entries as there are URLs; with 3
                    // URLs, entries 0, 1 and 2 are read. The full array is sent with no content
                    // type.
                    val fileRequestBody =
                        croppedFileByte[i].toRequestBody(null, 0, croppedFileByte[i].size)
                    mCompositeDisposable.add(
                        RxSchedulers.subscribeWithHandlers(
                            feedBackRepository.goUpImage(upMultiOss.value!!.urls!![i], fileRequestBody),
                            RxSchedulers.getCachedExecutor(),
                            { t ->
                                upMaskResponse.value = (t.code() == 200) && t.isSuccessful
                            },
                            {
                                // A failed upload posts false, shows an error toast and closes the
                                // progress dialog.
                                upMaskResponse.value = false
                                LogUtils.showMainThreadToast("图片上传出错，请重试！")

                                ProgressDialogHelper.dismiss()
                            }
                        )
                    )
                }
            },
            {
                // The second block given to launchCatching shows the same error toast and closes
                // the dialog.
                LogUtils.showMainThreadToast("图片上传出错，请重试！")
                ProgressDialogHelper.dismiss()
            }
        )

    class FeedBackVMFactory(private val feedBackRepository: FeedBackRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory always returns a FeedBackViewModel, cast to
            // the requested type.
            return FeedBackViewModel(feedBackRepository) as T
        }
    }
}
