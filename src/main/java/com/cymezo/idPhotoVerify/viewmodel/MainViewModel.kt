package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.AigcTaskIdResponse
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BannerBeautyResult
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.baselibrary.model.BodyPicBean
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.CustomSize
import com.cymezo.baselibrary.model.CartoonAvatarBean
import com.cymezo.baselibrary.model.CutHumanResponse
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.HumanBean
import com.cymezo.baselibrary.model.JingXiuStyleBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.UpOriginalBean
import com.cymezo.baselibrary.model.UserIDBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.db.SpecGroupBean
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.respository.MainRepository
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.koin.java.KoinJavaComponent
import retrofit2.Response
import java.io.File

/**
 * The home screen's model: the selected spec, the hot specs, the banner, and the photo job
 * (upload the photo, start the task, poll its result through GetResponseBlock).
 */
class MainViewModel(val repository: MainRepository) : BaseViewModel() {

    private val adsBanner by lazy(BannerParamLiveDataInit)
    private val selectedSpecData by lazy { MutableLiveData<SpecsInfoBean>() }
    private val loadingData by lazy(CutEventLiveDataInit)
    private val aigcTaskData by lazy { MutableLiveData<AigcTaskIdResponse>() }
    private val uploadData by lazy(AppSwitchLiveDataInit)
    private val cutNoRefineData by lazy(CutNoRefineResponseBeanLiveDataInit)
    private val cutResultData by lazy(CutResponseBeanLiveDataInit)
    private val hotSpecsData by lazy { MutableLiveData<SearchSpecKeyBean>() }
    private val noticeData by lazy { MutableLiveData<Boolean>() }
    private val selectedSpecList by lazy { MutableLiveData<List<SpecsInfoBean>>() }
    @get:JvmName("specKeyResultData")
    private val specKeyResult by lazy { MutableLiveData<SearchSpecKeyBean>() }

    // the spec picker (SpecSearchDialog): groups, the specs of a group, the chosen spec
    val groupList by lazy { MutableLiveData<List<SpecGroupBean>>() }
    val filteredSpecs by lazy { MutableLiveData<List<SpecsInfoBean>>() }
    val selectedSpec by lazy { MutableLiveData<SpecsInfoBean?>() }
    /** Set once the spec table was fetched again from the server. */
    val refreshSignal by lazy { MutableLiveData<Boolean>() }

    // written by the extracted functions getPic, getPicBody, getBodySN and getRefineStyle
    val picLiveData by lazy(BodyPicBeanLiveDataInit)
    val picBodyLiveData by lazy(BodyPicBeanBodyLiveDataInit)
    val bodySNLiveData by lazy(BodySNBeanLiveDataInit)
    val refineStyleLiveData: MutableLiveData<JingXiuStyleBean> by lazy { MutableLiveData<JingXiuStyleBean>() }

    // the body photo screen (BodyActivity): its specs and backgrounds
    val bodySpecs by lazy(BodySpecsLiveDataInit)
    val bodyBackgrounds by lazy(BodyBgLiveDataInit)
    // the badge and card screens: the person cut out of the uploaded photo
    val cutHumanResult by lazy { MutableLiveData<CutHumanResponse>() }
    // the pose picker (ModelFragment): the pose chosen last
    val selectedModel by lazy { MutableLiveData<BodyModelsBean.ResultBean.ValueBean>() }
    @get:JvmName("cartoonAvatarLiveData")
    private val cartoonAvatarData by lazy(CartoonAvatarResponseLiveDataInit)

    // the personal centre (MineFragment): user info, log out, redemption code
    val mIsLogonOut by lazy(UserGetLiveData)
    val mUserId by lazy { MutableLiveData<UserIDBean?>() }
    val mCancellation by lazy { MutableLiveData<BaseCode?>() }
    val mRedemptionCode by lazy { MutableLiveData<BaseCode>() }
    // the link resources: the photography course (PhotographActivity) and the lrts ad (OrderDetailActivity)
    val linkUrl by lazy(LinkUrlProvider.INSTANCE)
    val linkUrlLrts by lazy(LinkUrlLrtsProvider.INSTANCE)
    /** The signed-in user's info, shared by every screen. */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    /** The key of the last uploaded photo, sent with the body requests. */
    var picKey: String = ""

    private var photoKey: String = ""
    private var photoName: String = ""
    private var ossPath: String = ""
    private val specParams = CustomSize()

    /** Where GetResponseBlock posts the task result: the plain cut first, the final one after. */
    private var resultLiveData: MutableLiveData<CutResponseBean> = cutResultData

    fun adsBanner(): MutableLiveData<BannerBeautyResult> = adsBanner
    fun selectedSpecData(): MutableLiveData<SpecsInfoBean> = selectedSpecData
    fun loadingData(): MutableLiveData<Boolean> = loadingData
    fun aigcTaskData(): MutableLiveData<AigcTaskIdResponse> = aigcTaskData
    fun uploadData(): MutableLiveData<Boolean> = uploadData
    fun refineStyleResult(): MutableLiveData<JingXiuStyleBean> = refineStyleLiveData
    fun noRefineCutResult(): MutableLiveData<CutResponseBean> = cutNoRefineData
    fun cutResult(): MutableLiveData<CutResponseBean> = cutResultData
    fun hotSpecsData(): MutableLiveData<SearchSpecKeyBean> = hotSpecsData
    fun noticeData(): MutableLiveData<Boolean> = noticeData
    fun getSpecKeyResult(): MutableLiveData<SearchSpecKeyBean> = specKeyResult
    fun selectedSpecList(): MutableLiveData<List<SpecsInfoBean>> = selectedSpecList
    fun getCartoonAvatarData(): MutableLiveData<CartoonAvatarBean> = cartoonAvatarData

    fun getResultLiveData(): MutableLiveData<CutResponseBean> = resultLiveData
    fun uploadKey() = photoKey
    fun getPhotoName() = photoName
    fun getKeyPath() = photoKey
    fun getOssPath() = ossPath
    fun getSpecParams() = specParams

    /** Fetches the user's info into the shared UserInfoBean; mIsLogonOut tells it is there. */
    fun requestUserInfo() = launchRequest {
        val info = repository.getUserInfo()
        userInfoBean.code = info.code
        userInfoBean.error = info.error
        userInfoBean.result = info.result
        mIsLogonOut.value = true
    }

    /** Logging out gets a new anonymous user key and id (null when that fails). */
    fun logout() = launchCatching({
        mUserId.value = repository.getUserId()
    }, {
        mUserId.value = null
    })

    /** Cancels the account on the server (null when the request fails). */
    fun cancellation() = launchCatching({
        mCancellation.value = repository.getCancellation()
    }, {
        mCancellation.value = null
    })

    fun exchangeRedemptionCode(code: String) = launchRequest {
        mRedemptionCode.value = repository.getRedemptionCode(code)
    }

    fun requestLinkUrl() = launchRequest {
        linkUrl.value = repository.getLinkUrl()
    }

    fun requestLinkUrlLrts() = launchRequest {
        linkUrlLrts.value = repository.linkResourcesLrts()
    }

    fun requestAdsBanner(url: String, headers: HashMap<String, String>) = launchRequest {
        adsBanner.value = repository.getBeautifulPromotion(url, headers)
    }

    fun requestHotSpecs() = launchRequest {
        hotSpecsData.value = repository.requestHot()
    }

    /** The server's settings (app_switch) give AppConfig the prices that the screens show. */
    fun requestPrices() = launchCatching({ AppConfig.setPrices(requestAppSwitch()) })

    /** Marks the spec as the selected one in the spec table and hands it on in selectedSpec and selectedSpecList(). */
    fun selectSpec(specId: Int) = launchRequest {
        repository.selectedSpec(specId)
        selectedSpec.value = repository.findSpecById(specId)
        selectedSpecList.value = repository.findSelectedSpec()
    }

    /** Reads the selected spec(s) of the spec table again into selectedSpecList(). */
    fun refreshData() = launchRequest {
        selectedSpecList.value = repository.findSelectedSpec()
    }

    /** The hot specs, for the first page of the spec picker. */
    fun loadTitles() = launchRequest {
        repository.requestHot()?.let { specKeyResult.value = it }
    }

    /** The spec groups of the spec table. */
    fun loadSpecs() = launchRequest {
        groupList.value = repository.findSpecGroup()
    }

    fun loadGroup(groupName: String) = launchRequest {
        filteredSpecs.value = repository.getSpecInfos(groupName)
    }

    /**
     * Fetches the spec table again from the server (after emptying it) together with the hot
     * specs; refreshSignal tells when the table is stored.
     */
    fun loadDefaultSpecs() = launchRequest {
        val hot = CompletableDeferred<SearchSpecKeyBean>()
        val specs = CompletableDeferred<Boolean>()
        // a failure of either request reaches the awaits below
        launch {
            try { GetSResult1Block(this@MainViewModel, hot)() } catch (e: Exception) { hot.completeExceptionally(e) }
        }
        launch {
            try { GetSResult2Block(this@MainViewModel, specs)() } catch (e: Exception) { specs.completeExceptionally(e) }
        }
        specKeyResult.value = hot.await()
        refreshSignal.value = specs.await()
    }

    /** Reads the spec with this id (e.g. -4, the custom size just saved) and hands it on. */
    fun loadSpecInfo(specId: Int) = launchRequest {
        repository.findSpecById(specId)?.let { selectedSpecData.value = it }
    }

    /**
     * Asks for an upload address, sends the photo file there, and posts true once it is stored
     * (false on any failure); the key is kept for the task requests.
     */
    fun uploadImage(fileName: String) = launchCatching({
        val upOriginalBean = repository.getUpOss() as UpOriginalBean
        if (upOriginalBean.code != 200) {
            uploadData.value = false
            return@launchCatching
        }
        val file = File(fileName)
        val body = file.asRequestBody("image/jpeg".toMediaType())
        val key = upOriginalBean.key
        val rxUp: Observable<Response<ResponseBody>> = repository.goUpImage(upOriginalBean.url, body)
        rxUp.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    photoKey = key
                    picKey = key
                    photoName = file.name
                    uploadData.value = true
                } else {
                    uploadData.value = false
                }
            }, {
                LogUtils.logError("upload failed: $it")
                uploadData.value = false
            })
    }, {
        uploadData.value = false
    })

    /** The refine templates for the uploaded photo; they arrive in styleData(). */
    fun requestRefineStyle(key: String) = launchRequest {
        getRefineStyle(key)
    }

    /** Starts the photo task for the uploaded key; the answer arrives in aigcTaskData. */
    fun startCutting() = launchCatching({
        val json = JsonObject().apply { addProperty("key", photoKey) }
        val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        aigcTaskData.value = repository.goAigcMakePhoto(body)
    }, {
        loadingData.value = false
    })

    /** Makes the photo without refinement; the result goes to cutResultData when final, else to cutNoRefineData. */
    fun requestCutNoRefine(specId: Int, intensiveBeauty: Int, template: String, final: Boolean = false) = launchCatching({
        resultLiveData = if (final) cutResultData else cutNoRefineData
        GetResponseBlock(false, this@MainViewModel, specId, intensiveBeauty, template)()
    }, {
        loadingData.value = false
    })

    /** Makes the refined photo; the result goes to cutResultData. */
    fun requestRefineCut(specId: Int, intensiveBeauty: Int, template: String) = launchCatching({
        resultLiveData = cutResultData
        GetResponseBlock(false, this@MainViewModel, specId, intensiveBeauty, template)()
    }, {
        loadingData.value = false
    })

    /** Marks this pose as the chosen one and unmarks the pose chosen before it (in any group). */
    fun selectModel(item: BodyModelsBean.ResultBean.ValueBean) {
        selectedModel.value?.selected = false
        item.selected = true
        selectedModel.value = item
    }

    /** The body photo of the uploaded photo (picKey) in this spec; it arrives in picLiveData. */
    fun requestPic(specId: String) = launchRequest {
        getPic(specId)
    }

    fun loadBodySpecs() = launchRequest {
        bodySpecs.value = repository.getBodySpecs()
    }

    fun loadBackgrounds() = launchRequest {
        bodyBackgrounds.value = repository.getBodyBg()
    }

    /** The body photo of the uploaded key in this spec; it arrives in picBodyLiveData. */
    fun selectSpec(specId: String, key: String) = launchRequest {
        getPicBody(specId, key)
    }

    /** The serial number (order) of the body photo; it arrives in bodySNLiveData. */
    fun createOrder(specId: String, key: String, number: Int) = launchRequest {
        getBodySN(specId, key, number)
    }

    /**
     * Cuts the person out of the uploaded photo for this template (type and its index), polling
     * the task once a second for at most 40 seconds; the answer arrives in cutHumanResult.
     */
    fun cutHuman(type: String, templateIndex: Int) = launchCatching({
        val json = JsonObject().apply {
            addProperty("key", photoKey)
            addProperty("type", type)
            addProperty("template_index", templateIndex)
        }
        val task = repository.makeHumanPhoto(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        if (task.code != 200) {
            cutHumanResult.value = CutHumanResponse(HumanBean()).apply { code = task.code; error = task.error }
            return@launchCatching
        }
        for (i in 0 until 40) {
            delay(1000)
            val res = repository.getHumanPhoto(task.task_id)
            // 482: the result is not ready yet
            if (res.code != 482) {
                cutHumanResult.value = res
                return@launchCatching
            }
        }
        cutHumanResult.value = CutHumanResponse(HumanBean()).apply { code = 408; error = "请求超时..." }
    }, {
        cutHumanResult.value = CutHumanResponse(HumanBean()).apply { code = -1; error = it.message }
    })

    /** Makes the cartoon avatar of the uploaded photo in this style; it arrives in getCartoonAvatarData(). */
    fun makeCartoonAvatar(style: String) = launchCatching({
        val json = JsonObject().apply {
            addProperty("key", photoKey)
            addProperty("style", style)
        }
        cartoonAvatarData.value =
            repository.getCartoonAvatar(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
    }, {
        loadingData.value = false
    })

    @Suppress("UNCHECKED_CAST")
    class MainVMFactory(private val repository: MainRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MainViewModel(repository) as T
        }
    }
}
