/*
 * Uploads a photo and then polls a remote job that builds a result from it. upImage must run
 * first: it fetches an upload address and key, stores the key in mKey and sends the JPEG bytes,
 * reporting through imageSuccess and upResponse. getResponse then sends mKey in a JSON request,
 * gets a task id and polls once a second until a result arrives in cutResponseBean, an error is
 * shown or the time limit passes. Upload subscriptions live in compositeDisposable, which
 * onCleared disposes.
 */
package com.cymezo.groupphoto.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.network.RxSchedulers
import com.cymezo.groupphoto.repository.GroupCameraRP
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class GroupCameraVM (private val groupCameraRP: GroupCameraRP): BaseViewModel() {
    private val compositeDisposable = CompositeDisposable()
    private val _imageSuccess by lazy { MutableLiveData<Boolean>() }
    private val _cutResponseBean by lazy { MutableLiveData<CutResponseBean>()}
    private val _upResponse by lazy { MutableLiveData<Boolean> ()}

    /**
     * Stays empty until upImage gets an upload address; getResponse sends whatever value it holds
     * at call time.
     */
    var mKey:String = ""

    val imageSuccess : MutableLiveData<Boolean>
        get() = _imageSuccess

    val cutResponseBean : MutableLiveData<CutResponseBean>
        get() = _cutResponseBean

    val upResponse : MutableLiveData<Boolean>
        get() = _upResponse

     /**
      * A non-200 reply to the submit call dismisses the progress dialog and toasts the server
      * error, or a default message, before any polling starts.
      */
     fun getResponse(customParams: CustomParams?) = viewModelScope.launch {
                var cutRequestBean = CutRequestBean()
                cutRequestBean.need_resize = false
                cutRequestBean.key = mKey
                cutRequestBean.spec_id = -4
                cutRequestBean.custom_params = customParams
                val params = Gson().toJson(cutRequestBean)
                val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),params)
                val response = groupCameraRP.goMakePhoto(requestBody)
                if (response.getCode() != 200) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast(response.getError() ?: "制作出错，请重试")
                    return@launch
                }

            val taskId = response.getTask_id()
            // Each tick launches its own coroutine, so several getPhoto calls can be in flight at
            // once; this flag lets only the first success publish and stops later replies from
            // toasting.
            var isSuccess = false
            // Any emission here ends the interval through takeUntil, so polling stops after a
            // result or an error.
            val signalSubject = PublishSubject.create<Int>()

            // Poll the task result every second until it finishes, fails or times out
            Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(Observable.timer(40, TimeUnit.SECONDS))
                    .takeUntil(signalSubject)
                    .subscribe(
                            {
                                LogUtils.logError("sss:::请求" + it + "次")
                                // The interval counts 0, 1, 2 and so on, one per second, so tick
                                // 38 arrives about 39 seconds in, just before the 40-second timer
                                // ends the stream; that tick reports the timeout and sends no
                                // request.
                                if (it == 38L) {
                                    GifDialog.instance.dismissGif()
                                    LogUtils.showMainThreadToast("请求超时...")
                                } else {
                                    viewModelScope.launch {
                                        val it = groupCameraRP.getPhoto(taskId)
                                        LogUtils.logError("sssss:::发送请求")
                                        // A 200 stops polling and publishes the result; 482 leaves
                                        // polling running; any other code hides the dialog, stops
                                        // polling and shows the error.
                                        if (it.getCode() == 200 && !isSuccess) {
                                            signalSubject.onNext(1)
                                            isSuccess = true
                                            LogUtils.logError("sssss:::制作成功了")
                                            _cutResponseBean.value = it
                                        } else if (it.getCode() != 482 && !isSuccess) {
                                            GifDialog.instance.dismissGif()
                                            signalSubject.onNext(1)
                                            LogUtils.showMainThreadToast(it.getError() ?: "制作出错，请重试")
                                        }
                                    }
                                }
                            }
                    )
        }


    /**
     * The second block given to launchCatching hides the progress dialog and reports false with a
     * toast.
     */
    fun upImage(bitmap: Bitmap) = launchCatching({
        val response = groupCameraRP.getUpOss()
        if (response.getCode() != 200) {
            _imageSuccess.value = false
            LogUtils.showMainThreadToast("获取文件上传地址失败！")
            return@launchCatching
        }
        mKey = response.getKey()

        // The body is the raw JPEG bytes of the bitmap with no media type.
        val requestBody = RequestBody.create(null, BitmapUtils.bitmapToJpegBytes(bitmap))
        // upResponse is true only for a successful response with HTTP code 200; a stream error
        // sets it to false and shows a toast.
        compositeDisposable.add(
            RxSchedulers.subscribeWithHandlers(
                groupCameraRP.goUpImage(response.getUrl(),requestBody),
                RxSchedulers.getCachedExecutor(),
                onSuccess = { it ->
                    _upResponse.value = it.code() == 200 && it.isSuccessful
                },
                onError = {
                    _upResponse.value = false
                    LogUtils.showMainThreadToast("图片上传出错，请重试！")
                }
            )
        )

    },{
        ProgressDialogHelper.dismiss()
        _imageSuccess.value = false
        LogUtils.showMainThreadToast("图片上传出错，请重试！")
    })

    override fun onCleared() {
        // Disposing cancels an upload that is still running, so its handlers do not run after the
        // ViewModel is cleared.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * modelClass is ignored and a GroupCameraVM is always returned, so the unchecked cast only
     * holds when GroupCameraVM or one of its supertypes is requested.
     */
    class GroupCameraVMFactory(
        private val groupCameraRP: GroupCameraRP ): ViewModelProvider.NewInstanceFactory() {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                GroupCameraVM(groupCameraRP) as T
    }
}
