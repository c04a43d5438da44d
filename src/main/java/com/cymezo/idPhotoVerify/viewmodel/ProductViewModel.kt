package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.ClothesBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CustomSize
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.SearchSpecIdBean
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.respository.ProductRepository
import org.koin.java.KoinJavaComponent

/**
 * The product screen (ProductRefineActivity): the made photo again with other beauty levels,
 * clothes or refinement, the clothes list, and the spec being made. The photo tasks are the
 * functions beside it (getLocalResponse*, getNoRefineBeautyResponse, BeautyResponseTask).
 */
class ProductViewModel(val repository: ProductRepository) : BaseViewModel() {

    /** The custom size of spec -4, used when a request brings none. */
    val cutParams: CustomSize = KoinJavaComponent.get(CustomSize::class.java)

    // results of getLocalResponse / getLocalResponseRefine
    val mCutResponse by lazy(CutResponseBeanNoInitializer)
    val mCutResponseRefine by lazy(CutResponseRefineBeanLiveDataInit)
    // results of getNoRefineBeautyResponse, by its responseType 0 / 1
    val localResponseBeanSpec by lazy(LocalResponseBeanSpecLiveData)
    val localResponseRefineBeanSpec by lazy(LocalResponseRefineBeanSpecLiveData)
    val aigccutResponseBean by lazy(AigccutResponseBeanInitializer)
    // results of BeautyResponseTask, by its pollIndex 0 / 1 / 3 / other
    private val refineData by lazy(CutResponseBeanInitializer)
    private val noClothesData by lazy(CutResponseBeanCloseInitializer)
    private val specChangeData by lazy(CutNoRefineResponseBeanInitializer)
    private val clothesCutData by lazy(CutNoRefineResponseBeanNoInitializer)

    private val clothesData by lazy(ClothesBeanInitializer)
    private val specListData by lazy(FirstGetSelectedSpecInitializer)
    private val specInfoData by lazy { MutableLiveData<SpecsInfoBean?>() }
    private val searchSpecData by lazy(SearchSpecIdBeanProvider())
    /** The spec found by search that the photo was made in last (refreshSearchedSpecs). */
    val searchedSpec by lazy { SearchedSpecInitializer.searchedSpecLiveDataFactory() }

    /** The last photo request of makeBeauty, made again in another spec by changeSpec. */
    private var remakeInSpec: ((Int) -> BeautyResponseTask)? = null

    fun previewNoRefineData(): MutableLiveData<CutResponseBean> = mCutResponse
    fun previewRefineData(): MutableLiveData<CutResponseBean> = mCutResponseRefine
    fun clothesNoRefineData(): MutableLiveData<CutResponseBean> = localResponseBeanSpec
    fun noClothesNoRefineData(): MutableLiveData<CutResponseBean> = localResponseRefineBeanSpec
    fun refineData(): MutableLiveData<CutResponseBean> = refineData
    fun noClothesData(): MutableLiveData<CutResponseBean> = noClothesData
    fun specChangeData(): MutableLiveData<CutResponseBean> = specChangeData
    fun clothesCutData(): MutableLiveData<CutResponseBean> = clothesCutData
    fun clothesData(): MutableLiveData<ClothesBean> = clothesData
    fun specListData(): MutableLiveData<List<SpecsInfoBean>> = specListData
    fun specInfoData(): MutableLiveData<SpecsInfoBean?> = specInfoData
    fun searchSpecData(): MutableLiveData<SearchSpecIdBean> = searchSpecData

    // where BeautyResponseTask publishes, by its pollIndex
    fun resultLiveData(): MutableLiveData<CutResponseBean> = refineData
    /**
     * These return the same holders as refineData(), noClothesData(), specChangeData() and
     * clothesCutData(), so observers of either name get the same values.
     */
    fun secondLiveData(): MutableLiveData<CutResponseBean> = noClothesData
    fun thirdLiveData(): MutableLiveData<CutResponseBean> = specChangeData
    fun fourthLiveData(): MutableLiveData<CutResponseBean> = clothesCutData

    fun loadClothes() = launchRequest {
        clothesData.value = repository.getClothes()
    }

    /** The selected spec(s) in the spec table. */
    fun loadSpecs() = launchRequest {
        specListData.value = repository.findSelectedSpec()
    }

    fun searchSpec(specId: Int) = launchRequest {
        searchSpecData.value = repository.searchSpecById(specId)
    }

    /** The custom size spec (-4) of the spec table, null when there is none. */
    fun searchCustomSpec() = launchRequest {
        specInfoData.value = repository.searchCustomSpec()
    }

    /** Makes the photo with these beauty levels; with refinement also the refined one. */
    fun makeBeauty(
        specId: Int, key: String, beautyLevel: BeautyLevelBean, clothesIds: List<String>, intensiveBeauty: Int,
        customParams: CustomParams?, hasRefine: Int, refineStyle: String?
    ) = launchRequest {
        // Stored before the first request, so changeSpec can remake the photo while this one still
        // runs. It keeps the key, levels, clothes and custom params and swaps only the spec id. It
        // never reads an OSS path, uses "" for a null refine style, and passes 3, which lands the
        // result in specChangeData.
        remakeInSpec = { id ->
            BeautyResponseTask(
                beautyLevel, false, key, id, clothesIds, customParams, intensiveBeauty, refineStyle ?: "",
                this@ProductViewModel, 3
            )
        }
        // The refined photo is asked for only after the plain one returns, and only when hasRefine
        // is exactly 1.
        getLocalResponse(beautyLevel, key, specId, clothesIds, customParams, intensiveBeauty, refineStyle)
        if (hasRefine == 1) {
            getLocalResponseRefine(beautyLevel, key, specId, clothesIds, customParams, intensiveBeauty, refineStyle)
        }
    }

    /**
     * Makes the photo with other clothes (or none); the plain result arrives in
     * clothesNoRefineData (type 0) or noClothesNoRefineData (type 1).
     */
    fun changeClothes(
        specId: Int, key: String, beautyLevel: BeautyLevelBean, clothesIds: List<String>, type: Int,
        customParams: CustomParams?, intensiveBeauty: Int, deepBeautyTemplate: String
    ) = launchRequest {
        // type goes on as the responseType: 0 fills clothesNoRefineData, 1 fills
        // noClothesNoRefineData.
        getNoRefineBeautyResponse(
            beautyLevel, key, specId, clothesIds, customParams, intensiveBeauty, deepBeautyTemplate,
            this@ProductViewModel, type
        )
    }

    /**
     * Refines a made photo (path is its key, or its OSS path when useOss); the result arrives in
     * refineData (type 0) or noClothesData (type 1).
     */
    fun makeRefine(
        specId: Int, path: String, beautyLevel: BeautyLevelBean, clothesIds: List<String>, type: Int,
        customParams: CustomParams?, intensiveBeauty: Int, deepBeautyTemplate: String, useOss: Boolean
    ) = launchRequest {
        // A new task per call; type is its pollIndex, so 0 goes to refineData and 1 to
        // noClothesData.
        BeautyResponseTask(
            beautyLevel, useOss, path, specId, clothesIds, customParams, intensiveBeauty, deepBeautyTemplate,
            this@ProductViewModel, type
        ).run()
    }

    /** Makes the last photo again in this spec; the result arrives in specChangeData. */
    fun changeSpec(specId: Int) = launchRequest {
        // This does nothing until makeBeauty has run once in this view model. After that it always
        // remakes the latest makeBeauty request.
        remakeInSpec?.invoke(specId)?.run()
    }

    /** The photo is in this spec now: it becomes the selected one of the spec table. */
    fun refreshSpecs(specId: Int) = launchRequest {
        // The selection is written first and then read back, so the list shows the new spec and
        // not the old one.
        repository.selectedSpec(specId)
        specListData.value = repository.findSelectedSpec()
    }

    /** The photo is in this searched spec now; it arrives in searchedSpec. */
    fun refreshSearchedSpecs(specId: Int) = launchRequest {
        searchedSpec.value = repository.findSpecById(specId)
    }

    /** The spec change failed: the screen takes the spec table's selection again. */
    fun restoreSpec() = launchRequest {
        specListData.value = repository.findSelectedSpec()
    }

    /**
     * The beauty levels travel with each photo request (fair_level), so there is nothing to fetch
     * for them: the settings count as loaded.
     */
    fun loadBeautyConfig() {
        // This is set at once, on the calling thread, without a request, so observers of the flag
        // never wait on the network.
        AppConfig.setBeautyConfigLoaded(true)
    }

    /**
     * This ignores modelClass and always returns a ProductViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    class ProductVMFactory(private val repository: ProductRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ProductViewModel(repository) as T
        }
    }
}
