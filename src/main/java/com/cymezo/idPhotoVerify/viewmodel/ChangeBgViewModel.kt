/*
 * Uploads image bytes for the background change and sends the JSON requests that use them,
 * publishing each result through its own LiveData. Each upload first asks the repository for an
 * address and key, then sends the bytes through an Rx subscription on a cached executor, which is
 * kept in mCompositeDisposable. Two keys are shared state: upChangeBg sets mKey, which changBg
 * sends, and upMaskBg sets maskKey, which makeChangBgPhoto sends when mIsEmpty is false. So those
 * uploads must get their addresses before the dependent calls run. Failures show a toast and
 * dismiss the progress dialog.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.ChangeBgResponseBean
import com.cymezo.baselibrary.model.ChangeRequestBean
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.EleOrderBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.SmudgResponseBean
import com.cymezo.baselibrary.model.SmudgeBgRequestBean
import com.cymezo.baselibrary.network.RxSchedulers
import com.cymezo.idPhotoVerify.respository.ChangeBgRepository
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class ChangeBgViewModel constructor(private val changeBgRepository: ChangeBgRepository) : BaseViewModel() {


    /**
     * Collects the upload subscriptions from upChangeBg, upMaskBg and upOriginBg.
     */
    private var mCompositeDisposable = CompositeDisposable()

    val specs: MutableLiveData<SearchSpecKeyBean> by lazy {
        MutableLiveData<SearchSpecKeyBean>()
    }

    /**
     * 换底上传图片是否成功
     */
    val upResponse: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * 换底上传原图 返回的结果
     */
    val upOriginResponse by lazy {
        MutableLiveData<String>()
    }

    /**
     * 换底上传蒙版图 返回的结果
     */
    val upMaskResponse by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * 换底返回的结果
     */
    val changeBG by lazy {
        MutableLiveData<ChangeBgResponseBean>()
    }

    /**
     * 换底返回的结果
     */
    val makeChangBgPhoto by lazy {
        MutableLiveData<SmudgResponseBean>()
    }

    /**
     * 换底底色列表
     */
    val bgColor by lazy {
        MutableLiveData<ColorBean>()
    }

    /**
     * 换底确认电子档
     */
    val confirmElectronicOrderBean by lazy {
        MutableLiveData<ConfirmElectronicOrderBean>()
    }

    /**
     * 换底获取订单状态
     */
    val orderInfoEleBean by lazy {
        MutableLiveData<OrderInfoEleBean>()
    }

    /**
     * Key from upChangeBg, sent by changBg. It stays empty until an upload address arrives. It is
     * set before the bytes are sent, so it can hold the key of an upload that later reports false.
     */
    var mKey = ""
    /**
     * Key from upMaskBg, used by makeChangBgPhoto only when mIsEmpty is false. It stays empty
     * until a mask upload address arrives.
     */
    var maskKey = ""


    /**
     * Ignores modelClass and always builds a ChangeBgViewModel, cast unchecked to T.
     */
    class ChangeBgVMFactory(private val changeBgRepository: ChangeBgRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChangeBgViewModel(changeBgRepository) as T
        }
    }




    /**
     * 换背景
     */
    fun changBg() = launchRequest {
        // Only the key is filled, so changBg sends whatever mKey holds at call time.
        val bean = ChangeRequestBean()
        bean.key = mKey
        val s = Gson().toJson(bean)
        // The JSON is sent as a UTF-8 body, the same way in every request method below.
        val requestBody = s.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        changeBG.value = changeBgRepository.changeBG(requestBody)
    }

    /**
     * 下单
     */
    fun confirmEleOrder(
        serialNumber: String,
        isOn: Boolean,
        backNumber: Int,
        promotionCode: String,
        changeClothes: Boolean,
        couponId: Int,
        insurance: Boolean,
        cartoon: Boolean,
        intensiveBeauty: Boolean,
        intensive_beauty_all: Int,
        deep_beauty_template_list: List<String>
    ) = launchRequest {
        val bean = EleOrderBean()
        bean.serial_number = serialNumber
        bean.is_fair = isOn
        bean.back_number = backNumber
        bean.promotion_code = promotionCode
        bean.change_clothes = changeClothes
        bean.insurance_service = insurance
        bean.cartoon_headimg = cartoon
        bean.intensive_beauty = intensiveBeauty
        // Any nonzero value means true: 0 gives false, while 1 or -1 gives true.
        bean.intensive_beauty_all = intensive_beauty_all != 0
        bean.deep_beauty_template_list = deep_beauty_template_list
        // Always sent as true, whatever the arguments are.
        bean.diminishing_preferential = true
        // -1 means no coupon and leaves coupon_id at the bean's default. For example, 15 is sent
        // as "15".
        if (couponId != -1) {
            bean.coupon_id = couponId.toString()
        }
        val s = Gson().toJson(bean)
        val requestBody = s.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        confirmElectronicOrderBean.value = changeBgRepository.confirmEleOrder(requestBody)
    }

    /**
     * @description 获取底色列表
     * @return Job
     */
    fun getBgColor() = launchRequest {
        bgColor.value = changeBgRepository.getBg()
    }

    /**
     * 换背景后获取最新底图
     */
    fun makeChangBgPhoto(
        mIsEmpty: Boolean,
        key: String,
        originalKey: String,
        isFair: Boolean,
        pic_key: String,
    ) = launchRequest {
        val bean = SmudgeBgRequestBean().apply {
            // mIsEmpty picks the mask key. If true, the caller's key is used. If false, the
            // maskKey stored by upMaskBg is used.
            if (mIsEmpty) {
                mask_key = key
            } else {
                mask_key = maskKey
            }
            original_key = originalKey
            is_fair = isFair
            // An empty pic_key leaves the bean's own default value in place.
            if (pic_key.isNotEmpty()) {
                this.pic_key = pic_key
            }
        }
        val s = Gson().toJson(bean)
        val requestBody = s.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        makeChangBgPhoto.value = changeBgRepository.makeChangBgPhoto(requestBody)
    }

    /**
     * 获取订单详情, 使用换底订单详情
     */
    fun orderDetail(orderId: String) = launchRequest {
        orderInfoEleBean.value = changeBgRepository.orderDetail(orderId)
    }


    /**
     * 获取换底上传地址并上传图片，保存返回的 key
     */
    fun upChangeBg(croppedFileByte: ByteArray) = launchCatching({
        val data = changeBgRepository.getUpOss()
        // On a non-200 code the method returns before mKey is touched, so the previous key is
        // kept.
        if (data.code != 200) {
            LogUtils.showMainThreadToast("获取文件上传地址失败！")
            ProgressDialogHelper.dismiss()
            return@launchCatching
        }
        mKey = data.key

        // The raw bytes are sent with no media type.
        val body = croppedFileByte.toRequestBody()

        val observable = changeBgRepository.goUpImage(data.url, body)

        // upResponse becomes true only when the HTTP status is 200 and the response reports
        // success. An Rx error posts false, shows a toast and dismisses the dialog.
        mCompositeDisposable.add(
            RxSchedulers.subscribeWithHandlers(
                source = observable,
                scheduler = RxSchedulers.getCachedExecutor(),
                onSuccess = {
                    upResponse.value = it.code() == 200 && it.isSuccessful
                },
                onError = {
                    upResponse.value = false
                    LogUtils.showMainThreadToast("图片上传出错，请重试！")
                    ProgressDialogHelper.dismiss()
                }
            )
        )
    }, { error ->
        LogUtils.showMainThreadToast("图片上传出错，请重试！")
        // This handler covers exceptions thrown in the block above, such as a failing getUpOss
        // call, and does not change upResponse.
        ProgressDialogHelper.dismiss()
    })


    /**
     * @description 上传蒙版
     * @return Job
     */
    fun upMaskBg(croppedFileByte: ByteArray) = launchCatching({
        // This step mirrors upChangeBg but uses the mask upload address, and its outcome goes to
        // upMaskResponse.
        val data = changeBgRepository.getMaskUpOss()
        if (data.code != 200) {
            LogUtils.showMainThreadToast("获取文件上传地址失败！")
            ProgressDialogHelper.dismiss()
            return@launchCatching
        }
        // Set before the upload finishes, so a later failed upload still leaves this key in place.
        this@ChangeBgViewModel.maskKey = data.key

        val body = croppedFileByte.toRequestBody()

        val observable = changeBgRepository.goUpImage(data.url, body)

        mCompositeDisposable.add(
            RxSchedulers.subscribeWithHandlers(
                source = observable,
                scheduler = RxSchedulers.getCachedExecutor(),
                onSuccess = {
                    upMaskResponse.value = it.code() == 200 && it.isSuccessful
                },
                onError = {
                    upMaskResponse.value = false
                    LogUtils.showMainThreadToast("图片上传出错，请重试！")
                    ProgressDialogHelper.dismiss()
                }
            )
        )
    }, { error ->
        LogUtils.showMainThreadToast("图片上传出错，请重试！")
        // Exceptions from getMaskUpOss or goUpImage end here, and upMaskResponse is left
        // unchanged.
        ProgressDialogHelper.dismiss()
    })

    /**
     * 上传原图
     */
    fun upOriginBg(croppedFileByte: ByteArray) = launchCatching({

        // Uses the same address source as upChangeBg but never writes mKey. The key reaches
        // observers only through upOriginResponse.
        val data = changeBgRepository.getUpOss()

        if (data.code != 200) {
            LogUtils.showMainThreadToast("获取文件上传地址失败！")
            ProgressDialogHelper.dismiss()
            return@launchCatching
        }

        val body = croppedFileByte.toRequestBody()

        val observable = changeBgRepository.goUpImage(data.url, body)

        mCompositeDisposable.add(
            RxSchedulers.subscribeWithHandlers(
                source = observable,
                scheduler = RxSchedulers.getCachedExecutor(),
                onSuccess = {
                    if (it.code() == 200 && it.isSuccessful) {
                        // The key is published only after its upload succeeds, so observers get a
                        // key whose image is stored.
                        upOriginResponse.value = data.key
                    } else {
                        // null tells observers the upload failed. Unlike the onError path, this
                        // branch shows no toast and leaves the dialog open.
                        upOriginResponse.value = null
                    }
                },
                onError = {
                    upOriginResponse.value = null
                    LogUtils.showMainThreadToast("图片上传出错，请重试！")
                    ProgressDialogHelper.dismiss()
                }
            )
        )
    }, { error ->
        LogUtils.showMainThreadToast("图片上传出错，请重试！")
        // Exceptions before the subscription leave upOriginResponse unchanged, so observers get no
        // null here.
        ProgressDialogHelper.dismiss()
    })





}
