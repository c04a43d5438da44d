package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.PaidBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.idPhotoVerify.respository.LoginRepository
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sign-in: WeChat, QQ, one-tap phone number, SMS code; binding a credential to an account; the
 * signed-in user's info. The requests themselves are the LoginViewModel*.kt functions beside it.
 */
class LoginViewModel(val repository: LoginRepository) : BaseViewModel() {

    /** Result of a WeChat or QQ login. */
    val loginResult by lazy { MutableLiveData<LoginResultBean>() }
    /** Result of the one-tap phone number login. */
    val bindResult by lazy { MutableLiveData<BindResult>() }
    /** Result of the SMS code login (447: already signed in, fetch the user info). */
    val retryLoginResult by lazy { MutableLiveData<LoginResultBean>() }
    /** Result of binding a credential (OAuth2/bind). */
    val codeResult by lazy { MutableLiveData<BaseCode>() }
    /** Result of asking for an SMS code. */
    val sendCodeResult by lazy { MutableLiveData<BaseCode>() }
    val userInfoResult by lazy { MutableLiveData<UserInfoBean>() }
    /** The recharge offers of a type. */
    val paidOffers by lazy { MutableLiveData<PaidBean>() }
    private val couponsResult by lazy { MutableLiveData<CouponBean>() }

    fun getCoupons(): MutableLiveData<CouponBean> = couponsResult

    /** The user's coupons, from the server. */
    fun requestCoupons() = launchRequest {
        // A null answer posts nothing, so the coupons posted last stay in place.
        repository.getCoupons()?.let { couponsResult.value = it }
    }

    /** WeChat login with the code of the WeChat auth answer. */
    fun wechatLogin(code: String) = loginWX(code)

    fun qqLogin(openid: String, accessToken: String) = launchRequest {
        // The qualified this passes the model itself, not any receiver of the launchRequest block.
        loginQQ(openid, accessToken, this@LoginViewModel)
    }

    /** One-tap login with the token of the number-auth SDK. */
    fun phoneNumberLogin(token: String) = launchRequest {
        // The body is {"token": ...}. Gson escapes the token inside the JSON string.
        val body = JsonObject().apply { addProperty("token", token) }.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        bindResult.value = repository.aliPhoneNumberAuth(body)
    }

    fun sendCode(phone: String) = launchRequest {
        loginSms(phone, this@LoginViewModel)
    }

    fun loginByCode(phone: String, code: String) = launchRequest {
        loginPhone(phone, code, this@LoginViewModel)
    }

    /** Binds the credential of a login result to the current user. */
    fun loginWithCredential(credential: String) = launchRequest {
        loginBind(credential, this@LoginViewModel)
    }

    fun getUserInfo() = launchRequest {
        userInfoResult.value = repository.getUserInfo()
        // The progress dialog closes only after observers have been given the info, and only when
        // getUserInfo returned.
        ProgressDialogHelper.dismiss()
    }

    fun getPaidList(type: String) = launchRequest {
        paidOffers.value = repository.getPaidList(type)
    }

    @Suppress("UNCHECKED_CAST")
    class LoginVMFactory(private val repository: LoginRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LoginViewModel(repository) as T
        }
    }
}
