/*
 * Serves photo spec data from a local database and forwards photo service requests, and each
 * suspend method moves its work onto the IO dispatcher. Most network results pass through execute2
 * from the base repository. Only requestSpecs turns the server's spec groups into database rows,
 * storing each spec's background colours as a JSON string. Selection state lives in the database,
 * and requestSelectedSpec clears existing selected flags before setting the new one. The two list
 * fields are scratch buffers that only requestSpecs uses, and it reuses them on every call.
 */
package com.cymezo.idPhotoVerify.respository

import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.AppSwitchBean
import com.cymezo.baselibrary.model.ClothesBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.JingXiuStyleBean
import com.cymezo.baselibrary.model.SearchSpecIdBean
import com.cymezo.baselibrary.model.SpecsInfo
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.model.UpOriginalBean
import com.cymezo.baselibrary.model.UserIDBean
import com.cymezo.idPhotoVerify.db.SpecDao
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.util.InjectorUtil
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

/**
 * Repository for photo specs stored in the database and the photo service requests.
 */
class ProductRepository private constructor(private val specDao: SpecDao) : BaseRepository() {

    companion object {
        // For Singleton instantiation
        private var instance: ProductRepository? = null

        /**
         * Returns the one shared instance. Once it exists, the specDao passed on later calls is
         * ignored. The second null check inside the lock stops two threads that both saw null from
         * building two repositories.
         */
        fun getInstance(specDao: SpecDao) =
            instance ?: synchronized(ProductRepository::class.java) {
                instance ?: ProductRepository(specDao).also { instance = it }
            }
    }

    /**
     * Rows collected by requestSpecs before one batch insert. It is a field rather than a local,
     * so every call works on the same list.
     */
    private val listSpecsInfoBean = ArrayList<SpecsInfoBean>()

    /**
     * Colour buffer for one spec, cleared before each spec's colours are copied in.
     */
    private val listBackgroundColorBean =
        ArrayList<SpecsInfo.ResultBean.SpecsInfoBean.BackgroundColorBean>()

    suspend fun getSpecInfos(groupName: String) = withContext(Dispatchers.IO) {
        specDao.findByGroupName(groupName)
    }

    suspend fun getSpecs() = requestSpecs()

    suspend fun getUpOss() = requestUpOss()

    suspend fun getUserId() = requestUserId()

    suspend fun goMakePhoto(requestBody: RequestBody) = makePhoto(requestBody)

    suspend fun goUpImage(imageUrl: String, requestBody: RequestBody) = upImage(imageUrl, requestBody)

    /**
     * Blocks the calling thread for the whole network round trip, so it must not run on the main
     * thread. body() gives null when the response is not successful.
     */
    @Throws(IOException::class)
    fun goMakePhotoSync(requestBody: RequestBody) =
        primaryService.makePhoto(requestBody).execute().body()

    suspend fun searchCustomSpec() = withContext(Dispatchers.IO) {
        // Queries the database obtained from InjectorUtil, not the specDao given to the
        // constructor.
        InjectorUtil.database.specDao().findBySpecId(-4)
    }

    suspend fun searchSpecById(specId: Int) = requestSearchSpecById(specId)

    suspend fun selectedSpec(specId: Int) = requestSelectedSpec(specId)

    suspend fun del() {
        withContext(Dispatchers.IO) {
            val deleteAllSpecsInfo = specDao.deleteAllSpecsInfo()
            // Logs the value returned by deleteAllSpecsInfo.
            LogUtils.logError("sfy::del::${deleteAllSpecsInfo}")
        }
    }

    suspend fun findSelectedSpec() = getSelectedSpec()

    suspend fun findSpecById(specId: Int) = withContext(Dispatchers.IO) {
        specDao.findBySpecId(specId)
    }

    suspend fun getAppSwicth() = requesthAppSwitch()

    suspend fun getClothes() = withContext(Dispatchers.IO) {
        execute2(primaryService.getClothes())
    }

    suspend fun getGroupNames() = withContext(Dispatchers.IO) {
        specDao.getSpecSort()
    }

    suspend fun getPhoto(taskId: String) = withContext(Dispatchers.IO) {
        execute2(primaryService.getPhoto(taskId))
    }

    suspend fun getRefineStyle(requestBody: RequestBody) = withContext(Dispatchers.IO) {
        execute2(primaryService.getRefineStyle(requestBody))
    }

    // Fetches all spec groups from the server and caches them in the database.
    private suspend fun requestSpecs() = withContext(Dispatchers.IO) {
        var result = true
        // This call sits outside the try, so its exceptions reach the caller instead of becoming a
        // false result.
        val specsGroup = execute2(primaryService.specsGroup())
        LogUtils.logError("sfy::requestSpecs::specsGroup")
        try {
            if (specsGroup.code == 200 && specsGroup.result != null) {
                // The list is a field: emptied first, so a second call stores only this response.
                listSpecsInfoBean.clear()
                for (resultBean in specsGroup.result!!) {
                    if (resultBean.specs_info == null) continue
                    for (specsInfoBean in resultBean.specs_info!!) {
                        listBackgroundColorBean.clear()
                        val dbSpecsInfoBean = SpecsInfoBean()
                        dbSpecsInfoBean.groupName = resultBean.group_name
                        dbSpecsInfoBean.fileSize = specsInfoBean.file_size
                        dbSpecsInfoBean.print = specsInfoBean.is_print
                        dbSpecsInfoBean.selected = false
                        dbSpecsInfoBean.photo_format = specsInfoBean.photo_format
                        dbSpecsInfoBean.ppi = specsInfoBean.ppi
                        dbSpecsInfoBean.pxSize = specsInfoBean.px_size
                        dbSpecsInfoBean.mmSize = specsInfoBean.mm_size
                        // A null spec name throws here. The catch turns that into false, and
                        // because the insert comes after the loops, no row from this response is
                        // stored.
                        dbSpecsInfoBean.specName = specsInfoBean.spec_name!!
                        dbSpecsInfoBean.specId = specsInfoBean.spec_id
                        dbSpecsInfoBean.groupUrl = resultBean.group_pic_url
                        // A spec with no colour list is skipped entirely rather than stored with
                        // empty colours. For example, with two specs where one lacks
                        // background_color, only one row is inserted.
                        if (specsInfoBean.background_color == null) continue
                        for (backgroundColorBean in specsInfoBean.background_color!!) {
                            val background_color_bean =
                                SpecsInfo.ResultBean.SpecsInfoBean.BackgroundColorBean()
                            background_color_bean.color_name = backgroundColorBean.color_name
                            background_color_bean.enc_color = backgroundColorBean.enc_color
                            background_color_bean.start_color = backgroundColorBean.start_color
                            listBackgroundColorBean.add(background_color_bean)
                        }
                        // Serialises the copied colours to a JSON string so the whole list can be
                        // kept in the single backColor field.
                        val colorBeanString = Gson().toJson(listBackgroundColorBean)
                        dbSpecsInfoBean.backColor = colorBeanString
                        listSpecsInfoBean.add(dbSpecsInfoBean)
                    }
                }
                // One batch insert after all groups are mapped. A code other than 200, or a null
                // result, skips it and returns false.
                specDao.insertSpecsInfos(listSpecsInfoBean)
            } else {
                result = false
            }
        } catch (e: Exception) {
            LogUtils.logError("sfy::requestSpecs::Exception::$e")
            result = false
        }
        result
    }

    private suspend fun makePhoto(requestBody: RequestBody) = withContext(Dispatchers.IO) {
        execute2(primaryService.makePhoto(requestBody))
    }

    private suspend fun getSelectedSpec() = withContext(Dispatchers.IO) {
        specDao.findSelectedSpec()
    }

    private suspend fun requestSearchSpecById(specId: Int) = withContext(Dispatchers.IO) {
        execute2(primaryService.searchSpecById(specId))
    }

    private suspend fun requestSelectedSpec(specId: Int) = withContext(Dispatchers.IO) {
        // The first selected row is cleared. If several rows were selected, the loop clears all of
        // them, including the first again, so no earlier selection is left when specId is set. An
        // empty list clears nothing.
        var selectedSize = specDao.findSelectedSpec()
        if (selectedSize.isNotEmpty()) {
            specDao.upDateUnSelected(selectedSize[0].specId)
        }
        if (selectedSize.size > 1) {
            for (specInfo in selectedSize) {
                specDao.upDateUnSelected(specInfo.specId)
            }
        }
        // The value returned by this update is what the method returns.
        specDao.upDateSelected(specId)
    }

    private suspend fun requesthAppSwitch() = withContext(Dispatchers.IO) {
        execute2(primaryService.getAppSwitch())
    }

    private suspend fun requestUpOss() = withContext(Dispatchers.IO) {
        execute2(primaryService.getUpOss())
    }

    private suspend fun requestUserId() = withContext(Dispatchers.IO) {
        execute2(primaryService.getUserId())
    }

    private suspend fun upImage(imageUrl: String, requestBody: RequestBody) =
        withContext(Dispatchers.IO) {
            // Uses the secondary service and returns its result directly, without passing it
            // through execute2.
            secondaryService.upImage(imageUrl, requestBody)
        }
}
