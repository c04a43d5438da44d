/*
 * Holds the spec-search data layer: it fetches hot specs, keyword search results and the default
 * background from primaryService, and stores a user-defined size spec in the local database. Each
 * remote call runs on Dispatchers.IO and passes the service result through execute2. insertSpec
 * builds the new spec from the stored spec with id 1, clears earlier selections and then inserts
 * it as selected. getInstance hands out one shared instance.
 */
package com.cymezo.idPhotoVerify.respository

import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.HotSpecsBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.util.InjectorUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchRepository : BaseRepository() {


    companion object {
        private var instance: SearchRepository? = null

        /**
         * Returns the shared repository, creating it under a lock on the class the first time no
         * instance exists.
         */
        fun getInstance() =
            instance
                ?: synchronized(SearchRepository::class.java) {
                    instance
                        ?: SearchRepository().also {
                            instance = it
                        }
                }
    }

    suspend fun getHotSpecs() = requestHotSpecs()

    suspend fun getSpecs(keyWord: String) = requestSpecs(keyWord)

    /**
     * Returns true once the custom spec is inserted. It returns false, after showing a toast, when
     * spec 1 is not stored yet or when any step throws.
     */
    suspend fun insertSpec(customParams: CustomParams): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                var checkSpecs = SpecsInfoBean()
                val specDao = InjectorUtil.database.specDao()
                // spec id reserved for the user-defined size
                val menu_id = -4
                // Spec 1 supplies the group name, group URL and photo format. If it is null, the
                // size data is not loaded yet, so nothing is inserted.
                val defaultBg = specDao.findBySpecId(1)

                if (defaultBg == null) {
                    LogUtils.showMainThreadToast("尺寸数据还未初始化完成，请稍后添加！")
                    return@withContext false
                } else {
                    checkSpecs.specId = menu_id
                    checkSpecs.specName = "自定义尺寸"
                    checkSpecs.groupName = defaultBg.groupName
                    checkSpecs.groupUrl = defaultBg.groupUrl
                    checkSpecs.print = false
                    checkSpecs.selected = true
                    checkSpecs.ppi = customParams.dpi
                    checkSpecs.photo_format = defaultBg.photo_format
                    checkSpecs.pxSize = customParams.custom_size
                    if (customParams.file_size == null) {
                        // A missing file size is stored as a two-entry list of nulls rather than
                        // null.
                        checkSpecs.fileSize = listOf(null, null)
                    } else {
                        checkSpecs.fileSize = customParams.file_size
                    }
                    // A null custom_size throws here, and the catch below turns that into a false
                    // result.
                    checkSpecs.mmSize =
                        BitmapUtils.mmToPixels(customParams.dpi, customParams.custom_size!!)
                    // The background colour is stored as a JSON string.
                    val gson = Gson().toJson(customParams.background_color)
                    checkSpecs.backColor = gson

                    val lastCheckSpec = specDao.findSelectedSpec()
                    // Every spec currently marked selected is unselected first, so the new spec,
                    // which is inserted with selected true, is not left alongside earlier
                    // selections.
                    for (i in lastCheckSpec) specDao.upDateUnSelected(i.specId)

                    specDao.insertSpec(checkSpecs)
                    return@withContext true
                }
            } catch (e: Exception) {
                LogUtils.logError("ssss:::$e")
                LogUtils.showMainThreadToast("尺寸添加出错，请稍后重试！")
                return@withContext false
            }

        }
    }

    suspend fun getBg(): ColorBean {
        return withContext(Dispatchers.IO) {
            // The service call and execute2 both run on the IO dispatcher.
            execute2(primaryService.getDefaultBg())
        }
    }

    private suspend fun requestHotSpecs(): HotSpecsBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.getHotSpecs())
        }
    }

    private suspend fun requestSpecs(keyWord: String): SearchSpecKeyBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.getSpecs(keyWord))
        }
    }
}
