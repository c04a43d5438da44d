/*
 * Combines a local spec database, reached through SpecDao, with remote calls made through
 * primaryService and secondaryService. Almost every remote method switches to Dispatchers.IO,
 * builds a call on primaryService and returns what execute2 yields for it. The spec catalogue is
 * downloaded by getSpecs, which writes each spec to the database and rebuilds two shared in-memory
 * lists: the injected groupNames and listSpecsInfoBean, which getListSpecInfo exposes. The choice
 * of spec is kept in the database, where selectedSpec clears earlier selections before marking
 * one. Hot specs are fetched once and then served from the injected HotSpecs object.
 */
package com.cymezo.idPhotoVerify.respository

import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.AigcTaskIdResponse
import com.cymezo.baselibrary.model.AigcTaskIdResultResponse
import com.cymezo.baselibrary.model.AppSwitchBean
import com.cymezo.baselibrary.model.BannerBeautyResult
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BodyBackgroundBean
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.BodySpecsBean
import com.cymezo.baselibrary.model.CartoonAvatarBean
import com.cymezo.baselibrary.model.CutHumanResponse
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.GroupNames
import com.cymezo.baselibrary.model.HotSpecs
import com.cymezo.baselibrary.model.JingXiuStyleBean
import com.cymezo.baselibrary.model.PhotographyBean
import com.cymezo.baselibrary.model.ProductResponse
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.Spec
import com.cymezo.baselibrary.model.SpecsInfo
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.model.UpOriginalBean
import com.cymezo.baselibrary.model.UserIDBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.idPhotoVerify.db.SpecDao
import com.cymezo.idPhotoVerify.db.SpecGroupBean
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import io.reactivex.Observable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.koin.java.KoinJavaComponent
import retrofit2.Response

/**
 * The constructor is private, so instances come only from getInstance, and the SpecDao passed to
 * the first call is the one every later caller uses.
 */
class MainRepository private constructor(private val specDao: SpecDao) : BaseRepository() {

    /**
     * Resolved from Koin on first access; requestSpecs clears and refills this object's names list
     * in place rather than replacing the object.
     */
    private val groupNamesDelegate: Lazy<GroupNames> = KoinJavaComponent.inject(GroupNames::class.java)
    private val groupNames by groupNamesDelegate
    /**
     * requestHot stores the downloaded hot specs in this object's specs field and reads them back
     * from there on later calls.
     */
    private val hotSpecsDelegate: Lazy<HotSpecs> = KoinJavaComponent.inject(HotSpecs::class.java)
    private val hotSpecs by hotSpecsDelegate

    /**
     * Holds the specs added by the most recent successful requestSpecs; it is cleared at the start
     * of that run and refilled as specs are stored.
     */
    private val listSpecsInfoBean = ArrayList<SpecsInfoBean>()

    /**
     * Scratch buffer reused for every spec: it is cleared before each spec, filled with copies of
     * that spec's colours and serialized to JSON straight away.
     */
    private val listBackgroundColorBean =
        ArrayList<SpecsInfo.ResultBean.SpecsInfoBean.BackgroundColorBean>()

    companion object {
        private var instance: MainRepository? = null

        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two first callers from each building one.
        fun getInstance(specDao: SpecDao) =
            instance ?: synchronized(MainRepository::class.java) {
                instance ?: MainRepository(specDao).also { instance = it }
            }
    }

    // 获取规格列表
    suspend fun getSpecInfos(groupName: String): List<SpecsInfoBean> {
        // Room-style DAO queries are run on the IO dispatcher so callers can invoke this from the
        // main thread.
        return withContext(Dispatchers.IO) { specDao.findByGroupName(groupName) }
    }


    /**
     * Returns the live list, not a copy, so it is empty until getSpecs has succeeded and callers
     * see it cleared and refilled by later downloads.
     */
    fun getListSpecInfo(): ArrayList<SpecsInfoBean> {
        return listSpecsInfoBean
    }

    suspend fun getGroupNames(): List<String> {
        return withContext(Dispatchers.IO) { specDao.getSpecSort() }
    }


    /**
     * The service call is created and handed to execute2 inside the IO context, so both run off
     * the caller's thread.
     */
    private suspend fun requesthAppSwitch(): AppSwitchBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getAppSwitch()
            execute2(call)
        }
    }

    /**
     * Public entry point that only delegates to the private requester; several methods below
     * follow the same pair pattern.
     */
    suspend fun getAppSwicth(): AppSwitchBean {
        return requesthAppSwitch()
    }

    //根据id 获取规格
    suspend fun findSpecById(specId: Int): SpecsInfoBean? {
        return withContext(Dispatchers.IO) { specDao.findBySpecId(specId) }
    }


    private suspend fun getSelectedSpec(): List<SpecsInfoBean> {
        return withContext(Dispatchers.IO) { specDao.findSelectedSpec() }
    }

    suspend fun findSelectedSpec(): List<SpecsInfoBean> {
        return getSelectedSpec()
    }


    // 修改选择的尺寸
    private suspend fun requestSelectedSpec(specId: Int): Int {
        return withContext(Dispatchers.IO) {
            val findSelectedSpec = specDao.findSelectedSpec()
            if (findSelectedSpec.isNotEmpty()) {
                specDao.upDateUnSelected(findSelectedSpec[0].specId)
            }

            // With more than one selected row, all of them are cleared, including the first one
            // again. For example, if 3 and 7 are selected, 3 is cleared, then 3 and 7 are cleared,
            // and then specId is set.
            if (findSelectedSpec.size > 1) {
                for (bean in findSelectedSpec) {
                    specDao.upDateUnSelected(bean.specId)

                }
            }

            specDao.upDateSelected(specId)


        }
    }

    suspend fun selectedSpec(specId: Int): Int {
        return requestSelectedSpec(specId)
    }


    //  删除所有数据
    suspend fun del() {
        // deleteAllSpecsInfo returns a value that is only logged; the in-memory lists are left
        // unchanged.
        withContext(Dispatchers.IO) {
            val deleteAllSpecsInfo = specDao.deleteAllSpecsInfo()

            LogUtils.logError("sfy::del::$deleteAllSpecsInfo")
        }

    }


    // 获取所有的规格
    suspend fun findSpecGroup(): List<SpecGroupBean> {
        return withContext(Dispatchers.IO) {
            specDao.getSpecGroupSort()
        }
    }

    // 获取规格
    private suspend fun requestSpecs(): Boolean {
        // Returns true only when the response code is 200 and the result is non-null. A different
        // code, a null result or any exception gives false.
        return withContext(Dispatchers.IO) {
            try {
                // The async job is awaited at once, so it adds no concurrency; an exception thrown
                // inside it surfaces at await and is caught below.
                val deferred: Deferred<SpecsInfo> = GlobalScope.async {
                    val call = primaryService.specsGroup()
                    return@async execute2(call)
                }

                LogUtils.logError("sfy::requestSpecs::specsGroup")
                val specsGroup = deferred.await()
                val code = specsGroup.code
                if (code == 200) {
                    if (specsGroup.result != null) {
                        // Group names and the spec list are rebuilt from scratch on each successful response. A
                        // group is only added when its specs_info is non-null, even if none of its
                        // specs ends up stored.
                        groupNames.names.clear()
                        listSpecsInfoBean.clear()
                        val result: List<SpecsInfo.ResultBean> = specsGroup.result!!
                        for (bean in result) {
                            val specsInfo: List<SpecsInfo.ResultBean.SpecsInfoBean>? = bean.specs_info
                            if (specsInfo != null) {
                                groupNames.names.add(bean.group_name)

                                for (infoBean in specsInfo) {
                                    listBackgroundColorBean.clear()

                                    val specsInfoBean = SpecsInfoBean()
                                    specsInfoBean.groupName = bean.group_name
                                    specsInfoBean.fileSize = infoBean.file_size
                                    specsInfoBean.print = infoBean.is_print
                                    specsInfoBean.selected = false
                                    specsInfoBean.photo_format = infoBean.photo_format
                                    specsInfoBean.ppi = infoBean.ppi
                                    specsInfoBean.pxSize = infoBean.px_size
                                    specsInfoBean.mmSize = infoBean.mm_size
                                    // A null spec_name throws here; the catch turns that into
                                    // false and leaves groupNames and listSpecsInfoBean partly
                                    // rebuilt.
                                    specsInfoBean.specName = infoBean.spec_name!!
                                    specsInfoBean.specId = infoBean.spec_id
                                    specsInfoBean.groupUrl = bean.group_pic_url
                                    specsInfoBean.insurance = infoBean.is_insurance

                                    // A spec without background_color is neither added to
                                    // listSpecsInfoBean nor inserted into the database, although
                                    // its group name was already added.
                                    if (infoBean.background_color != null) {
                                        for (backgroundColorBean in infoBean.background_color!!) {
                                            // Only color_name, enc_color and start_color are
                                            // copied, so any other fields of the server's colour
                                            // object are left out of the stored JSON.
                                            val bean = SpecsInfo.ResultBean.SpecsInfoBean.BackgroundColorBean()
                                            bean.color_name = backgroundColorBean.color_name
                                            bean.enc_color = backgroundColorBean.enc_color
                                            bean.start_color = backgroundColorBean.start_color
                                            listBackgroundColorBean.add(bean)
                                        }

                                        // Produces a JSON array with one element per colour of
                                        // this spec, for example two entries for a spec with two
                                        // background colours.
                                        val backColor = Gson().toJson(listBackgroundColorBean)

                                        specsInfoBean.backColor = backColor
                                        // listSpecsInfoBean was emptied with the group names, so it
                                        // holds the specs of this response only.
                                        listSpecsInfoBean.add(specsInfoBean)

                                        // Each stored spec is written with selected set to false,
                                        // so after a download the database may hold no selected
                                        // spec until selectedSpec is called again.
                                        specDao.insertSpec(specsInfoBean)
                                    }
                                }
                            }
                        }

                        return@withContext true
                    }
                }
                // Reached when the code is not 200 or the result is null.
                return@withContext false
            } catch (e: Exception) {
                LogUtils.logError("sfy::requestSpecs::Exception::$e")
            }
            return@withContext false
        }
    }

    suspend fun getSpecs(): Boolean {
        return requestSpecs()
    }


    /**
     * Only a null cached value triggers a request, so while execute2 keeps yielding null every
     * call goes back to the network.
     */
    suspend fun requestHot(): SearchSpecKeyBean? {

        return withContext(Dispatchers.IO) {

            if (hotSpecs.specs != null) {
                return@withContext hotSpecs.specs
            } else {
                val call = primaryService.getHotSpecsApp()
                hotSpecs.specs = execute2(call)

                LogUtils.logError("ssssss::${hotSpecs}.specs")

                return@withContext hotSpecs.specs
            }
        }

    }


    /**
     * The caller builds the request body; it is forwarded unchanged to getBodyPic.
     */
    suspend fun gerPic(requestBody: RequestBody): BodyPicBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getBodyPic(requestBody)
            execute2(call)
        }
    }


    suspend fun getBodyBg(): BodyBackgroundBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getBodyBackground()
            execute2(call)
        }
    }


    suspend fun getBodyModels(): BodyModelsBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getBodyModels()
            execute2(call)
        }
    }

    suspend fun getBodySpecs(): BodySpecsBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getBodySpecs()
            execute2(call)
        }
    }

    suspend fun getCancellation(): BaseCode {
        return withContext(Dispatchers.IO) {
            val call = primaryService.cancellation()
            execute2(call)
        }
    }

    suspend fun originAigcResult(taskId: String): AigcTaskIdResultResponse {
        return withContext(Dispatchers.IO) {
            val call = primaryService.originAigcResult(taskId)
            execute2(call)
        }
    }

    /**
     * The url and query map are passed through unchanged, so the caller chooses both the endpoint
     * and its parameters.
     */
    suspend fun getBeautifulPromotion(
        url: String,
        map: MutableMap<String, String>
    ): BannerBeautyResult {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getBeautifulPromotion(url, map)
            execute2(call)
        }
    }


    suspend fun getCartoonAvatar(requestBody: RequestBody): CartoonAvatarBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getCartoonAvatar(requestBody)
            execute2(call)
        }
    }


    suspend fun banner(): AdverBean {
        return withContext(Dispatchers.IO) {
            // The placement argument is fixed here, so this method can only request that one
            // banner slot.
            val call = primaryService.getAdverBean("bottom")
            execute2(call)
        }
    }

    suspend fun getRedemptionCode(coupon_type: String): BaseCode {
        return withContext(Dispatchers.IO) {
            val call = primaryService.redemptionCode(coupon_type)
            execute2(call)
        }
    }

    suspend fun getRefineStyle(requestBody: RequestBody): JingXiuStyleBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getRefineStyle(requestBody)
            execute2(call)
        }
    }

    suspend fun getSN(requestBody: RequestBody): BodySNBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getSN(requestBody)
            execute2(call)
        }
    }

    /**
     * Takes a task id string; the service call and execute2 decide how an unfinished task is
     * reported.
     */
    suspend fun getHumanPhoto(taskId: String): CutHumanResponse {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getHumanPhoto(taskId)
            execute2(call)
        }
    }

    suspend fun getPhoto(taskId: String): CutResponseBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getPhoto(taskId)
            execute2(call)
        }
    }

    suspend fun getWeddingPhoto(taskId: String): ProductResponse {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getWeddingPhoto(taskId)
            execute2(call)
        }
    }


    private suspend fun requestUserInfo(): UserInfoBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getUserInfo()
            execute2(call)
        }
    }

    suspend fun getUserInfo(): UserInfoBean {
        return requestUserInfo()
    }

    private suspend fun requestUserId(): UserIDBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getUserId()
            execute2(call)
        }
    }

    suspend fun getUserId(): UserIDBean {
        return requestUserId()
    }


    private suspend fun requestUpOss(): UpOriginalBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getUpOss()
            execute2(call)
        }
    }

    suspend fun getUpOss(): UpOriginalBean {
        return requestUpOss()
    }


    /**
     * Uses secondaryService and returns its Observable without subscribing to it, so the IO
     * context covers only creating the Observable; when the upload runs depends on whoever
     * subscribes.
     */
    private suspend fun upImage(
        imageUrl: String,
        requestBody: RequestBody
    ): Observable<Response<ResponseBody>> {
        return withContext(Dispatchers.IO) {
            secondaryService.upImage(imageUrl, requestBody)
        }
    }

    suspend fun goUpImage(
        imageUrl: String,
        requestBody: RequestBody
    ): Observable<Response<ResponseBody>> {
        return upImage(imageUrl, requestBody)
    }

    suspend fun getSpec(): Spec {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getSpec()
            execute2(call)
        }
    }

    /**
     * Private requester behind getLinkUrl; linkResourcesLrts and link11 below call other endpoints
     * but return the same PhotographyBean type.
     */
    private suspend fun linkResources(): PhotographyBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.linkResources()
            execute2(call)
        }
    }

    suspend fun getLinkUrl(): PhotographyBean {
        return linkResources()
    }

    suspend fun linkResourcesLrts(): PhotographyBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.linkResourcesLrts()
            execute2(call)
        }
    }


    suspend fun link11(): PhotographyBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.link11()
            execute2(call)
        }
    }

    /**
     * Same pass-through of url and map as getBeautifulPromotion, but the reply is read as a plain
     * BaseCode.
     */
    suspend fun getBeautifulPromotionSkip(url: String, map: MutableMap<String, String>): BaseCode {
        return withContext(Dispatchers.IO) {
            val call = primaryService.beautifulPromotionSkip(url, map)
            execute2(call)
        }
    }


    /**
     * Returns a TaskIdResponse rather than a finished photo.
     */
    private suspend fun makePhoto(requestBody: RequestBody): TaskIdResponse {
        return withContext(Dispatchers.IO) {
            val call = primaryService.makePhoto(requestBody)
            execute2(call)
        }
    }

    suspend fun goMakePhoto(requestBody: RequestBody): TaskIdResponse {
        return makePhoto(requestBody)
    }

    /**
     * Uses the AIGC endpoint and its own response type; originAigcResult takes a task id string
     * for this kind of request.
     */
    suspend fun goAigcMakePhoto(requestBody: RequestBody): AigcTaskIdResponse {
        return withContext(Dispatchers.IO) {
            val call = primaryService.aigcMakePhoto(requestBody)
            execute2(call)
        }
    }

    /**
     * Same request and response types as makePhoto, sent to the wedding endpoint.
     */
    suspend fun getWeddingTaskID(requestBody: RequestBody): TaskIdResponse {
        return withContext(Dispatchers.IO) {
            val call = primaryService.getWeddingTaskId(requestBody)
            execute2(call)
        }
    }

    /**
     * Same request and response types as makePhoto, sent to the human-photo endpoint;
     * getHumanPhoto accepts a task id string.
     */
    suspend fun makeHumanPhoto(requestBody: RequestBody): TaskIdResponse {
        return withContext(Dispatchers.IO) {
            val call = primaryService.makeHumanPhoto(requestBody)
            execute2(call)
        }
    }
}
