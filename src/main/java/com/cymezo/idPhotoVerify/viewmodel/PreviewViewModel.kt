package com.cymezo.idPhotoVerify.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CustomSize
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.IdCutResponstAwaitBean
import com.cymezo.baselibrary.model.JingXiuAllStyleBean
import com.cymezo.baselibrary.model.PhotoSN
import com.cymezo.baselibrary.model.SmudgResponseBean
import com.cymezo.idPhotoVerify.respository.PreviewRepository
import org.koin.java.KoinJavaComponent

/**
 * The preview and print step: orders for the made photos (one serial number per image key), the
 * print shop's page address, and the beauty/refine tasks run by the functions beside it.
 */
class PreviewViewModel(val repository: PreviewRepository) : BaseViewModel() {

    /** The spec's custom size, sent with the requests of a custom spec (-4). */
    private val specInfo: CustomSize = KoinJavaComponent.get(CustomSize::class.java)
    /**
     * Empty until composePrint or startPrint sets it, so getSerialNumber returns "" before any
     * print is asked for.
     */
    private var serialNumber = ""

    val resultLiveData by lazy(CutResponseBeanLiveDataInit)
    private val cutResultsLiveData by lazy { MutableLiveData<List<IdCutResponstAwaitBean>>() }
    private val hdResultLiveData by lazy { MutableLiveData<CutResponseBean>() }
    val printBeautyResult by lazy(CutResponseBeanSpecInitializer)
    val refineAllStyleResult by lazy { MutableLiveData<JingXiuAllStyleBean>() }
    val makeOrderResult by lazy(RefineBeanProvider())
    val refineOrderLiveData by lazy(SmudgResponseBeanProvider())
    val textOrderLiveData by lazy(TextBeanProvider())
    val orderPrintLiveData by lazy { MutableLiveData<List<SmudgResponseBean>>() }
    val photoSNLiveData by lazy(PhotoSNFactory)
    val printLiveData by lazy(PrintPlatformFactory)
    val confirmElectronicOrderBean by lazy { ConfirmElectronicOrderBeanProvider.invoke() }

    fun specInfo(): CustomSize = specInfo
    fun cutResultsLiveData(): MutableLiveData<List<IdCutResponstAwaitBean>> = cutResultsLiveData
    fun hdResultLiveData(): MutableLiveData<CutResponseBean> = hdResultLiveData
    fun printOrderData(): MutableLiveData<List<SmudgResponseBean>> = orderPrintLiveData
    fun getComposingUri(): MutableLiveData<Uri.Builder> = printLiveData
    fun getPhotoSN(): MutableLiveData<PhotoSN> = photoSNLiveData
    fun getSerialNumber() = serialNumber

    /** Asks for one order (serial number) per image key; the list arrives in printOrderData. */
    fun createPrintOrder(specId: Int, originalKey: String, keys: List<String>, customText: String, customParams: CustomParams?) =
        launchRequest {
            // The view model itself goes along so the function can publish the order list into its
            // holders.
            makeOrderPrint(keys, this@PreviewViewModel, specId, originalKey, customText, customParams)
        }

    /** Sends the serial numbers to the print platform and builds the print shop's page address. */
    fun composePrint(
        serialNumbers: MutableList<String>, backNumber: Int, paymentType: Int, beautyLevelBean: BeautyLevelBean,
        clothIds: List<String>, customParams: CustomParams?, intensiveBeauty: Int, customText: String,
        deepBeautyTemplate: String
    ) = launchRequest {
        // The first serial number stands for the whole batch; an empty list leaves it "" instead
        // of throwing.
        serialNumber = serialNumbers.firstOrNull() ?: ""
        printPlatformSuspend(
            serialNumbers, beautyLevelBean, clothIds.toMutableList(), customParams, intensiveBeauty, customText,
            deepBeautyTemplate, this@PreviewViewModel, backNumber, paymentType
        )
    }

    /** The wedding photo's order: one serial number for the made photo, published in getPhotoSN. */
    fun submitTask(key: String, taskId: String) = launchRequest {
        makeSNWedding(key, taskId, this@PreviewViewModel)
    }

    /** The wedding photo to print: the order first, then startPrint with its serial number. */
    fun submitBeautySetting(key: String, taskId: String, intensiveBeauty: Boolean, paymentType: Int) = launchRequest {
        makePrintWedding(key, taskId, this@PreviewViewModel, intensiveBeauty, paymentType)
    }

    /** Sends one serial number to the print platform; the page address arrives in getComposingUri. */
    fun startPrint(serialNumber: String, intensiveBeauty: Boolean, paymentType: Int) = launchRequest {
        // Set before the request, so getSerialNumber already returns it even when the print call
        // does not finish.
        this@PreviewViewModel.serialNumber = serialNumber
        // Only the serial number, the intensive flag (1 or 0) and the payment type carry meaning
        // here: all beauty levels are 0, with no clothes, custom params, text, template or back
        // number.
        printPlatformSuspend(
            mutableListOf(serialNumber), BeautyLevelBean(0, 0, 0, 0, 0, 0, 0), mutableListOf(), null,
            if (intensiveBeauty) 1 else 0, "", "", this@PreviewViewModel, 0, paymentType
        )
    }

    /**
     * Like the other factories, this ignores modelClass and always returns a PreviewViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    class PreviewVMFactory(private val repository: PreviewRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PreviewViewModel(repository) as T
        }
    }
}
