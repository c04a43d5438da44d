/*
 * Loads person info into a LiveData and queues a file download with the system DownloadManager.
 * getVer fetches from the repository inside launchRequest and sets taskCode. downLoadFile builds
 * and enqueues the request in an Rx callable passed through RxSchedulers.ioToMainTransformer, then
 * shows a toast for success or failure. Each download subscription is added to one
 * CompositeDisposable, and the nested factory supplies the repository.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.TaskCode
import com.cymezo.baselibrary.network.RxSchedulers
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.respository.WebRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class WebViewModel(private val webRepository: WebRepository) : BaseViewModel() {
    /**
     * Holds every subscription added by downLoadFile.
     */
    private var mCompositeDisposable = CompositeDisposable()

    val taskCode: MutableLiveData<TaskCode> by lazy { MutableLiveData<TaskCode>() }

    fun getVer() = launchRequest {
        taskCode.value = webRepository.getPersonInfo()
    }

    @Suppress("UNCHECKED_CAST")
    class WebVMFactory(private val webRepository: WebRepository) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked: a WebViewModel is returned whatever modelClass asks for.
            return WebViewModel(webRepository) as T
        }
    }

    fun downLoadFile(url: String, context: Context) {
        mCompositeDisposable.add(
            Observable
                .fromCallable {
                    val downloadManager: DownloadManager =
                            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val request = DownloadManager.Request(Uri.parse(url)).apply {
                        //指定在什么网络下进行下载，可以同时指定几个，默认任何网络都可以下载
                        setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
                        //在手机下载栏可以看到，默认显示
                        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                        setTitle("下载")
                        setDescription("个人信息正在下载")
                        //漫游的时候是否允许下载 默认是可以的
                        setAllowedOverRoaming(false)
                        // The file is saved in the public Pictures directory and named after the
                        // app name, followed by the fixed suffix and an .xls extension.
                        setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "${context.getString(R.string.app_name)}个人信息.xls")
                    }
                    // enqueue only queues the download, so the success toast means the request was
                    // accepted, not that the file has finished downloading.
                    downloadManager.enqueue(request)
                    // Returning Unit discards the download id that enqueue gives back.
                    Unit
                }
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe({
                    LogUtils.showInfoToast("个人信息已存放Pictures文件目录下")
                }, {
                    // Any exception thrown in the callable ends up here, such as a URI that
                    // DownloadManager.Request rejects.
                    LogUtils.showInfoToast("个人信息保存失败")
                })
        )
    }
}
