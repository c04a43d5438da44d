/*
 * Handles the outcome of QQ authorization as a Tencent IUiListener. Cancel and error only log and
 * show a toast. Completion reads openid and access_token from the JSON response, shows a progress
 * dialog and passes both to LoginViewModel.qqLogin. The view model is obtained lazily from the
 * hosting activity on first use, so the context given here must be a MainActivity or the cast
 * fails.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.view.activity.MainActivity
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

class QQListener(context: Context) : IUiListener{

    var context = context

    private var tencent : Tencent? = null

    private var loginChannel: String = ""

    private val loginModelLazy   by lazy {
        ViewModelProviders.of(this.context as MainActivity,
            InjectorUtil.getLoginVMFactory()
        ).get(LoginViewModel::class.java)
    }

    private val mLoginModel: LoginViewModel
        get() = loginModelLazy

    override fun onCancel() {
        LogUtils.logError("sss:取消了")
        LogUtils.showInfoToast("取消了QQ授权")
    }

    override fun onWarning(p0: Int) {
    }

    override fun onComplete(response: Any?) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context.applicationContext,"com.cymezo.zuimeiphoto.fileprovider")
        Log.d("QQLoginstep2", "授权登录")
        ProgressDialogHelper.showProgressWithTip(context as MainActivity,"正在登录...")
        // The response must be a JSONObject; getString throws if either key is missing, and by
        // then the progress dialog is already showing.
        val jsonObject = response as JSONObject
        val openid = jsonObject.getString("openid")
        val accessToken = jsonObject.getString("access_token")
        Tencent.setIsPermissionGranted(true)
        mLoginModel.qqLogin(openid, accessToken)
        loginChannel = "QQ"
    }

    override fun onError(error: UiError?) {
        LogUtils.logError("sss:失败了")
        LogUtils.showMainThreadToast("QQ授权出错！")
    }
}
