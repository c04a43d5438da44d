/*
 * Keeps five LiveData for the message centre, each read through an accessor function and filled by
 * its own request method. requestInformation and requestNews post the repository's beans as they
 * are; the three count requests post only the size of the result list from getCountAsyncNews,
 * getNewsCountAsyncNews and getInformationsCountAsync.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.Information
import com.cymezo.idPhotoVerify.respository.NewsRepository

/**
 * The message centre's model: the user's feedback answers (informations) and the news articles,
 * with their counts, which the screen keeps to show a dot while they change.
 */
class NewsViewModel(val repository: NewsRepository) : BaseViewModel() {

    /**
     * Each lazy initializer creates its LiveData on first access, so observers and requests share
     * one instance.
     */
    private val informationData by lazy(InformationLiveData)
    private val newsData by lazy(AdverBeanLiveDataInit)
    private val newsCountData by lazy(SizeLiveData)
    private val newsSizeData by lazy(SizeNewsLiveData)
    private val informationSizeData by lazy(SizeInformationLiveData)

    fun informationData(): MutableLiveData<Information> = informationData
    fun newsData(): MutableLiveData<AdverBean> = newsData
    fun newsCountData(): MutableLiveData<Int> = newsCountData
    fun newsSizeData(): MutableLiveData<Int> = newsSizeData
    fun informationSizeData(): MutableLiveData<Int> = informationSizeData

    fun requestInformation() = launchRequest {
        informationData.value = repository.informations()
    }

    fun requestNews() = launchRequest {
        newsData.value = repository.articles()
    }

    fun requestNewsCount() = launchRequest {
        // A result list of 3 posts 3; a null result posts 0, so the observer still gets a number.
        newsCountData.value = getCountAsyncNews().result?.size ?: 0
    }

    fun requestNewsSize() = launchRequest {
        newsSizeData.value = getNewsCountAsyncNews().result?.size ?: 0
    }

    fun requestInformationSize() = launchRequest {
        informationSizeData.value = getInformationsCountAsync().result?.size ?: 0
    }

    @Suppress("UNCHECKED_CAST")
    class NewsVMFactory(private val repository: NewsRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only NewsViewModel comes out of this factory; modelClass is not read.
            return NewsViewModel(repository) as T
        }
    }
}
