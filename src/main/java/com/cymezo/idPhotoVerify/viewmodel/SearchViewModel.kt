package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.HotSpecsBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.idPhotoVerify.respository.SearchRepository
import com.cymezo.idPhotoVerify.util.CacheUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The spec search: hot specs, the words searched before (kept in the cache), the search by
 * key word, and the custom size the user enters (stored as spec -4).
 */
class SearchViewModel(private val repository: SearchRepository) : BaseViewModel() {

    private val hotSpecs by lazy { MutableLiveData<HotSpecsBean>() }
    private val cacheWords by lazy { MutableLiveData<List<String>>() }
    private val searchResult by lazy { MutableLiveData<SearchSpecKeyBean>() }
    private val customSpecResult by lazy(AppSwitchLiveDataInit)

    fun hotSpecs(): MutableLiveData<HotSpecsBean> = hotSpecs
    fun cacheWords(): MutableLiveData<List<String>> = cacheWords
    fun searchResult(): MutableLiveData<SearchSpecKeyBean> = searchResult
    fun customSpecResult(): MutableLiveData<Boolean> = customSpecResult

    fun loadHotSpecs() = launchRequest {
        hotSpecs.value = repository.getHotSpecs()
    }

    fun loadCacheWords() {
        val json = CacheUtil.getString(CACHE_WORDS)
        // An empty stored string gives a new empty list without parsing. Otherwise the TypeToken
        // keeps the element type, which plain List::class would lose to erasure.
        cacheWords.value = if (json.isEmpty()) ArrayList()
        else Gson().fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type)
    }

    fun saveCacheWords(words: List<String>) {
        // The whole list is replaced with the words in the order given. Nothing is removed as a
        // duplicate or cut off here.
        CacheUtil.put(CACHE_WORDS, Gson().toJson(words))
    }

    /** Forgets the words searched before. */
    fun clearSearchCache() {
        CacheUtil.remove(CACHE_WORDS)
    }

    fun search(keyWord: String) = launchRequest {
        searchResult.value = repository.getSpecs(keyWord)
    }

    /** Stores the custom size as the selected spec; true once it is stored. */
    fun searchCustomSpec(customParams: CustomParams) = launchRequest {
        // The holder gets whatever insertSpec returns; only a later resetCustomSpec sets it back
        // to false.
        customSpecResult.value = repository.insertSpec(customParams)
    }

    /** Forgets the last custom size result, so an old one is not replayed to a new dialog. */
    fun resetCustomSpec() {
        // setValue must run on the main thread, so this may only be called from there.
        customSpecResult.value = false
    }

    @Suppress("UNCHECKED_CAST")
    class SearchVMFactory(private val repository: SearchRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SearchViewModel(repository) as T
        }
    }

    companion object {
        /**
         * Renaming this key orphans the words already stored under the old one.
         */
        private const val CACHE_WORDS = "searchCacheWords"
    }
}
