/*
 * Holds the payment and order screens' state as LiveData and turns each user action into one
 * repository call whose result is posted to a matching stream. Each public method wraps its work
 * in launchRequest from BaseViewModel. Some methods first build a JSON request body with Gson, and
 * all of them assign the repository's reply to a LiveData field. Several methods share one stream:
 * both WeChat methods write wechatPayBean, both Alipay methods write aliPayBean, and both state
 * queries write the same two state streams. An observer therefore cannot tell from the value alone
 * which call produced it.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.AliPayBean
import com.cymezo.baselibrary.model.BalancePay
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CropBean
import com.cymezo.baselibrary.model.CropGenerateOrders
import com.cymezo.baselibrary.model.EleOrderBean
import com.cymezo.baselibrary.model.GroupAddBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.OrderStateEleBean
import com.cymezo.baselibrary.model.PaidOrder
import com.cymezo.baselibrary.model.PaymentReductionBean
import com.cymezo.baselibrary.model.WechatPayBean
import com.cymezo.idPhotoVerify.respository.PayRepository
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class PayViewModel(private val payRepository: PayRepository) : BaseViewModel() {
    /**
     * Each stream is wrapped in lazy, so its MutableLiveData is created on the first read of the
     * matching getter below. Every later read returns that same instance, which keeps observers
     * attached across calls.
     */
    private val confirmElectronicOrderBeanLazy = lazy { MutableLiveData<ConfirmElectronicOrderBean>() }
    private val orderStateEleBeanLazy = lazy { MutableLiveData<OrderStateEleBean>() }
    private val orderStateEleBeanAgainLazy = lazy { MutableLiveData<OrderStateEleBean>() }
    private val wechatPayBeanLazy = lazy { MutableLiveData<WechatPayBean>() }
    private val aliPayBeanLazy = lazy { MutableLiveData<AliPayBean>() }
    private val orderInfoEleBeanLazy = lazy { MutableLiveData<OrderInfoEleBean>() }
    private val cropBeanLazy = lazy { MutableLiveData<CropBean>() }
    private val addBeanLazy = lazy { MutableLiveData<BaseCode>() }
    private val paidOrderLazy = lazy { MutableLiveData<PaidOrder>() } //套餐型订单
    private val overPaidLazy = lazy { MutableLiveData<BalancePay>() }  //余额支付结果
    private val paymentReductionLazy = lazy { MutableLiveData<PaymentReductionBean>() } //优惠减免

    val paymentReduction: MutableLiveData<PaymentReductionBean>
        get() = paymentReductionLazy.value
    val paidOrder: MutableLiveData<PaidOrder>
        get() = paidOrderLazy.value
    val overPaid: MutableLiveData<BalancePay>
        get() = overPaidLazy.value
    val addBean: MutableLiveData<BaseCode>
        get() = addBeanLazy.value
    val confirmElectronicOrderBean: MutableLiveData<ConfirmElectronicOrderBean>
        get() = confirmElectronicOrderBeanLazy.value
    val cropBean: MutableLiveData<CropBean>
        get() = cropBeanLazy.value
    val orderInfoEleBean: MutableLiveData<OrderInfoEleBean>
        get() = orderInfoEleBeanLazy.value

    val orderStateEleBean: MutableLiveData<OrderStateEleBean>
        get() = orderStateEleBeanLazy.value
    val orderStateEleBeanAgain: MutableLiveData<OrderStateEleBean>
        get() = orderStateEleBeanAgainLazy.value
    val wechatPayBean: MutableLiveData<WechatPayBean>
        get() = wechatPayBeanLazy.value
    val aliPayBean: MutableLiveData<AliPayBean>
        get() = aliPayBeanLazy.value

    /**
     * Ignores modelClass and always builds a PayViewModel around the given repository.
     */
    class PayVMFactory(private val payRepository: PayRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The unchecked cast only holds when the provider asks for PayViewModel.
            return PayViewModel(payRepository) as T
        }
    }

    /**
     * 添加照片组
     */
    fun addPhotoGroup(shareCode: String, infoValue: List<String>, orderId: String) = launchRequest {
        // Only info_value and order_id go into the JSON body; shareCode is passed to the
        // repository separately.
        val bean = GroupAddBean()
        bean.info_value = infoValue
        bean.order_id = orderId
        val json = Gson()
        val j = json.toJson(bean)
        // toJson already returns a String, so toString here does not change the body.
        val body = j.toString()
        val requestBody =
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                body
            )
        // The results are written with value rather than postValue, so LiveData requires this
        // assignment to run on the main thread.
        addBean.value = payRepository.addPhotoReuqest(shareCode, requestBody)
    }

    /**
     * 微信支付    电子版
     */
    fun wechatPayEle(orderId: String) =
        launchRequest { wechatPayBean.value = payRepository.wechatPayEle(orderId) }

    /**
     * 微信支付  套餐型
     */
    fun wechatPayPaid(orderId: String)= launchRequest { wechatPayBean.value = payRepository.wechatPayPaid(orderId) }

    //支付宝支付  电子版
    fun aliPayEle(orderId: String) =
        launchRequest { aliPayBean.value = payRepository.aliPayEle(orderId) }
    //支付宝支付  套餐型
    fun aliPayPaid(orderId: String) = launchRequest { aliPayBean.value = payRepository.aliPayPaid(orderId) }
    //余额支付
    fun balancePay(orderId: String) = launchRequest { overPaid.value = payRepository.balance(orderId) }

    /**
     * 电子版提交订单
     *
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
        deep_beauty_template_list: List<String>?,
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
        // Converts the Int flag to a Boolean: 0 becomes false, and any other value, such as 1 or
        // 2, becomes true.
        bean.intensive_beauty_all = intensive_beauty_all != 0
        bean.deep_beauty_template_list = deep_beauty_template_list
        // Set to true on every electronic order, whatever the caller passes.
        bean.diminishing_preferential = true
        // A couponId of -1 means no coupon, so coupon_id keeps the bean's default. For example, a
        // couponId of 15 is sent as the string "15".
        if (couponId != -1) {
            bean.coupon_id = couponId.toString()
        }
        val str = Gson().toJson(bean)
        val requestBody =
            str.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        confirmElectronicOrderBean.value =
            payRepository.confirmEleOrder(requestBody)
    }

    /**
     * 裁切照片
     *
     */
    fun crop(targetWidth: Int, targetHeight: Int, targetMinSize: Int, targetMaxSize: Int, dpi: Int, mKey: String) =
        launchRequest {
            val bean = CropGenerateOrders().apply {
                key = mKey
                change_bg_and_cut = false
                // Width and height travel as a two-element list, so a 295 by 413 target is sent as
                // [295, 413].
                crop_size = listOf(targetWidth, targetHeight)
                // The file-size bounds are also a two-element list, with the minimum first and the
                // maximum second.
                file_size = listOf(targetMinSize, targetMaxSize)
                // A dpi of 0 leaves ppi at the bean's default instead of sending 0.
                if (dpi != 0) {
                    this.ppi = dpi
                }
            }
            val jsonObject = Gson().toJson(bean)
            // Logs the full request body before it is sent.
            LogUtils.logDebug("jsonObject::$jsonObject")
            val requestBody = jsonObject.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            cropBean.value = payRepository.goCrop(requestBody)
        }

    /**
     * 订单详情
     */
    fun orderDetail(orderId: String) =
        launchRequest { orderInfoEleBean.value = payRepository.orderDetail(orderId) }

    /**
     *  电子版订单状态查询
     *  flag 为 0 时结果发到 orderStateEleBean，否则发到 orderStateEleBeanAgain
     */
    fun orderStateEle(orderId: String, flag: Int) = launchRequest {
        // Only a flag of exactly 0 goes to orderStateEleBean; any other value, such as 1 or -1,
        // goes to orderStateEleBeanAgain. This lets a first query and a repeat query be observed
        // separately.
        if (flag == 0) {
            orderStateEleBean.value = payRepository.orderStateEle(orderId)
        } else {
            orderStateEleBeanAgain.value = payRepository.orderStateEle(orderId)
        }

    }

    /**
     * 套餐型订单支付状态查询
     */
    fun orderStatePaid(orderId: String, flag: Int) = launchRequest {
        // Uses the same flag rule and the same two streams as orderStateEle, so package-order and
        // electronic-order states arrive on the same LiveData.
        if (flag == 0) {
            orderStateEleBean.value = payRepository.orderStatePaid(orderId)
        } else {
            orderStateEleBeanAgain.value = payRepository.orderStatePaid(orderId)
        }

    }

    /**
     * 套餐型提交订单
     */
    fun payPaid(
        type: String,//paid_group 的值
        activity: String
    ) = launchRequest {
        // Builds the body by hand as {"paid_group": type, "activity": activity}, with both values
        // added as JSON strings.
        val jsonObject = JsonObject()
        jsonObject.addProperty("paid_group", type)
        jsonObject.addProperty("activity", activity)
        val requestBody =
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                jsonObject.toString()
            )
        paidOrder.value = payRepository.paidOrder(requestBody)
    }

    //优惠减免
    fun paymentReduction(promotion_code: String) =
        launchRequest {
            // Inside the lambda, paymentReduction refers to the LiveData property, not to this
            // function of the same name. The promotion code goes to the repository as a plain
            // String rather than a JSON body.
            paymentReduction.value = payRepository.paymentReduction(promotion_code)
        }


}
