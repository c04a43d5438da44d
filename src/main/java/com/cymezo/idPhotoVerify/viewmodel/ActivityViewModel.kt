/*
 * Holds the share activity's two results and fills them from ActivityRepository:
 * requestActivityFree posts the activity bean, and submitShare posts the server's code for a
 * reported share, each inside launchRequest.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.ActivityFreeBean
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.idPhotoVerify.respository.ActivityRepository
import okhttp3.RequestBody

/**
 * The share-for-a-free-photo activity: its state for this user, and the report of a share.
 */
class ActivityViewModel(private val repository: ActivityRepository) : BaseViewModel() {

    /**
     * A delegated private property still gets a JVM getter named getActivityFreeData, which would
     * clash with the public function below; JvmName renames it.
     */
    @get:JvmName("activityFreeLiveData")
    private val activityFreeData by lazy { MutableLiveData<ActivityFreeBean>() }
    /**
     * Renamed for the same clash, with getShareResult().
     */
    @get:JvmName("shareResultLiveData")
    private val shareResult by lazy(BannerResultParamLiveDataInit)

    fun getActivityFreeData(): MutableLiveData<ActivityFreeBean> = activityFreeData
    fun getShareResult(): MutableLiveData<BaseCode> = shareResult

    fun requestActivityFree() = launchRequest {
        activityFreeData.value = repository.getActivityInfo()
    }

    /** Reports a finished share; the body holds the activity's encryption_str. */
    fun submitShare(requestBody: RequestBody) = launchRequest {
        shareResult.value = repository.getShareInfo(requestBody)
    }

    @Suppress("UNCHECKED_CAST")
    class ActivityVMFactory(private val repository: ActivityRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory must only be asked for ActivityViewModel.
            return ActivityViewModel(repository) as T
        }
    }
}
