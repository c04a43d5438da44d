/*
 * Wraps the login, user info, coupon, paid offer and login switch requests made through
 * primaryService, running each one on the IO dispatcher and passing its result through execute2
 * from BaseRepository. Callers share one instance, which getInstance creates lazily under a class
 * lock. Some public methods delegate to private request functions that switch dispatcher. Others
 * switch inline. Every public method suspends, so it must be called from a coroutine.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.CouponBean
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.OneClickPhoneBean
import com.cymezo.baselibrary.model.PaidBean
import com.cymezo.baselibrary.model.PhotographyBean
import com.cymezo.baselibrary.model.UserInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class LoginRepository : BaseRepository() {

    companion object {
        /**
         * Assigned only inside getInstance; being lateinit lets isInitialized report whether the
         * single instance exists yet.
         */
        private lateinit var instance: LoginRepository

        fun getInstance(): LoginRepository {
            // The unlocked check skips the lock once the instance exists. The second check inside
            // the lock stops two threads that both saw it unset from each creating an instance.
            if (!::instance.isInitialized) {
                synchronized(LoginRepository::class.java) {
                    if (!::instance.isInitialized) {
                        instance = LoginRepository()
                    }
                }
            }
            return instance
        }
    }

    /**
     * The type string goes unchanged to primaryService.paidOffer; getPaidList is the only caller.
     */
    private suspend fun paidOffer(type:String): PaidBean = withContext(Dispatchers.IO) {
        execute2(primaryService.paidOffer(type))
    }

    private suspend fun requestCoupons(): CouponBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.getCoupons())
    }


    private suspend fun requestLoginBind(requestBody: RequestBody): BaseCode = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.loginBind(requestBody))
    }

    private suspend fun requestLoginQQ(requestBody: RequestBody): LoginResultBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.loginQQ(requestBody))
    }

    private suspend fun requestLoginWX(requestBody: RequestBody): LoginResultBean = withContext(Dispatchers.IO) {
        execute2(primaryService.loginWX(requestBody))
    }

    private suspend fun requestLoginWeibo(requestBody: RequestBody): LoginResultBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.loginWeibo(requestBody))
    }


    private suspend fun requestUserInfo(): UserInfoBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.getUserInfo())
    }


    /**
     * These public login methods return the private non-null result widened to a nullable type and
     * add no handling of their own.
     */
    suspend fun loginQQ(requestBody: RequestBody): LoginResultBean? = requestLoginQQ(requestBody)

    suspend fun loginWX(requestBody: RequestBody): LoginResultBean? = requestLoginWX(requestBody)

    suspend fun loginWeibo(requestBody: RequestBody): LoginResultBean? = requestLoginWeibo(requestBody)


    suspend fun loginBind(requestBody: RequestBody): BaseCode? = requestLoginBind(requestBody)

    /**
     * Unlike the other login calls, the SMS request yields a BaseCode rather than a
     * LoginResultBean.
     */
    suspend fun loginSms(requestBody: RequestBody): BaseCode =
        withContext(Dispatchers.IO) {
            return@withContext execute2(primaryService.loginSms(requestBody))
        }

    suspend fun loginOneClick(requestBody: RequestBody): LoginResultBean = withContext(Dispatchers.IO) {
         return@withContext execute2(primaryService.loginOneClick(requestBody))
    }

    suspend fun loginPhone(requestBody: RequestBody): LoginResultBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.loginPhone(requestBody))
    }

    suspend fun getCoupons(): CouponBean? {
        return requestCoupons()
    }
    suspend fun getUserInfo(): UserInfoBean? {
        return requestUserInfo()
    }
    /**
     * Switches to the IO dispatcher inline rather than through a private helper.
     */
    suspend fun loginOneClickPhone(requestBody: RequestBody): OneClickPhoneBean? = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.loginOneClickPhone(requestBody))
    }

    suspend fun aliPhoneNumberAuth(requestBody: RequestBody): BindResult? = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.aliPhoneNumberAuth(requestBody))
    }

    suspend fun getPaidList(type: String): PaidBean? {
        return paidOffer(type)
    }

    /**
     * Fetches the login switch from primaryService; getLinkLogin is the only caller.
     */
    private suspend fun linkResources(): PhotographyBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.getLoginSwitch())
    }

    suspend  fun getLinkLogin():PhotographyBean?{
        return linkResources()
    }

}
