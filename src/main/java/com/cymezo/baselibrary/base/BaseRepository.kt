/*
 * Base for repositories that holds two ApiService instances from HttpProvider and turns a Retrofit
 * Call into a suspend result. execute2 suspends, enqueues the call and leaves ResponseCallback to
 * resume with the body. On a network failure, a non-200 code or a null body, the callback shows a
 * toast and dismisses the progress and GIF dialogs instead.
 */
package com.cymezo.baselibrary.base

import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.network.ApiService
import com.cymezo.baselibrary.network.HttpProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class BaseRepository {

    val primaryService: ApiService = HttpProvider.instance.getRetrofitPrimary(ApiService::class.java)

    val secondaryService: ApiService = HttpProvider.instance.getRetrofitSecondary(ApiService::class.java)

    protected suspend fun <T : Any> execute2(call: Call<T>): T = suspendCoroutine {
        call.enqueue(ResponseCallback(it))
    }

    class ResponseCallback<T>(
        private val continuation: Continuation<T>
    ) : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            LogUtils.logError("sfy::onFailure::$t")
            // A SocketTimeoutException gets the timeout toast, and every other Throwable gets the
            // generic network toast.
            if (t is SocketTimeoutException) {
                LogUtils.showMainThreadToast("连接超时，请重试！")
            } else {
                LogUtils.showMainThreadToast("未知异常，请检查网络后重试！")
            }
            ProgressDialogHelper.dismiss()
            // dismissGif is wrapped so that an exception there is logged and does not propagate
            // out of the Retrofit callback.
            try {
                GifDialog.instance.dismissGif()
            } catch (e: Exception) {
                LogUtils.logError("sfy::GifDialogException::$e")
            }
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Only a 200 with a non-null body resumes the continuation, so a 201 or 204, for
            // example, goes to the else branch.
            if (response.code() == 200) {
                response.body()?.run {
                    continuation.resume(this)
                } ?: run {
                    LogUtils.showMainThreadToast("服务器返回异常，请检查网络后重试！")
                    ProgressDialogHelper.dismiss()
                    try {
                        GifDialog.instance.dismissGif()
                    } catch (e: Exception) {
                        LogUtils.logError("sfy::GifDialogException::$e")
                    }
                }

            } else {
                ProgressDialogHelper.dismiss()
                try {
                    GifDialog.instance.dismissGif()
                } catch (e: Exception) {
                    LogUtils.logError("sfy::GifDialogException::$e")
                }
                LogUtils.showMainThreadToast("服务器异常，请检查网络后重试！")
            }

        }
    }
}
