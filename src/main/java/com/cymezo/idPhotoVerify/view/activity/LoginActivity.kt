/*
 * Runs a phone login whose server answers arrive through four observed results of LoginViewModel.
 * Requesting a code hands off to ShortMessageActivity. A login answer either asks in a dialog
 * whether to link a new account or stores the bound account's key, and the success routes shown
 * here end in getUserInfo. The user-info answer is the single exit: it records the login channel
 * and the user info, then opens DiscountChooseActivity or returns result 109 to the caller. A 109
 * coming back from the SMS screen is passed on the same way.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.blankj.utilcode.util.SpanUtils
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import org.koin.java.KoinJavaComponent

/**
 * Login with the phone number: the SMS code is requested here and entered in ShortMessageActivity,
 * which is opened with the phone number and where this screen came from ("from", e.g. "main").
 * A login result that carries a credential asks whether to link the new account.
 */
class LoginActivity : BaseActivity() {

    /**
     * Created lazily through the injected factory and scoped to this activity.
     */
    val mModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory()).get(LoginViewModel::class.java)
    }
    /**
     * Resolved through Koin; a successful user-info answer writes its result into this instance.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)
    /**
     * Compared with "main" after login. initUI overwrites this default, and a missing extra
     * becomes an empty string, which takes the setResult route.
     */
    private var mFrom = "main"
    /**
     * Read from the phone field when the code is requested, so the SMS screen gets the text
     * entered at that moment.
     */
    private var mPhone = ""
    /**
     * Built on the first bind prompt and reused after that.
     */
    private var mDialog: MaterialDialog? = null
    /**
     * Stored as the login channel in both AppPrefs and AppConfig once the user info loads.
     */
    private val mLoginChannel = "LOGIN_DUANXIN"

    override fun getView(): Int = R.layout.activity_login

    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }

    override fun initUI() {
        mFrom = intent.getStringExtra("from") ?: ""
        // Builds the agreement line with two clickable spans, one for each agreement.
        SpanUtils.with(findViewById(R.id.tv_agreement))
            .append("我已阅读并同意")
            .append("《用户协议》").setClickSpan(UserAgreementClickSpan())
            .append("|")
            .append("《隐私协议》").setClickSpan(PrivacyProtocolClickSpan())
            .create()
    }

    override fun initEvent() {
        findViewById<View>(R.id.ll_login_message).setOnNoMultiClick(MessageLoginPanelClick.INSTANCE)
        findViewById<View>(R.id.tv_get_code).setOnNoMultiClick {
            setAction {
                // Captured before SendCodeClick runs, so mPhone holds the field's text at the
                // moment of the tap.
                mPhone = findViewById<TextView>(R.id.et_phone).text.toString()
                SendCodeClick(this@LoginActivity).invoke(it)
            }
        }
        findViewById<View>(R.id.tv_other_login).setOnNoMultiClick {
            setAction(OtherLoginClick(this@LoginActivity))
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        // Only a 200 moves on to the SMS screen, started with request code 108, which
        // onActivityResult checks.
        mModel.sendCodeResult.observe(this, Observer {
            if (it.code == 200) {
                val intent = Intent(this, ShortMessageActivity::class.java)
                intent.putExtra("phone", mPhone)
                intent.putExtra("main", mFrom)
                startActivityForResult(intent, 108)
            } else {
                LogUtils.showMainThreadToast(it.error ?: "短信验证码发送失败")
            }
        })
        // A 200 with a credential waits for the user's choice in the bind dialog. A 200 without
        // one keeps the bound account. A 447 goes straight to loading the user info without
        // storing any key, and any other code reports the error.
        mModel.retryLoginResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            when (it.code) {
                200 -> if (it.credential != null) showBindDialog(it) else saveAndGetInfo(it)
                447 -> {
                    ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                    mModel.getUserInfo()
                }
                else -> LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        })
        // Answer of the account-linking request; success continues to the user info like the other
        // routes.
        mModel.codeResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mModel.getUserInfo()
            } else {
                LogUtils.showMainThreadToast(it.error ?: "关联新账号出错，请重试！")
            }
        })
        // Common last step. On 200 the channel is recorded before navigating, and the screen
        // closes only on success, so after a failure the user can try again.
        mModel.userInfoResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                AppPrefs().setLogin(mLoginChannel)
                AppConfig.setLoginChannel(mLoginChannel)
                userInfoBean.result = it.result
                if (mFrom == "main") {
                    startActivity(Intent(this, DiscountChooseActivity::class.java))
                } else {
                    // A caller other than "main" gets 109, the same code onActivityResult passes
                    // through from the SMS screen.
                    setResult(109)
                }
                finish()
            } else {
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        })
    }

    /**
     * The dialog is created once, but its buttons are rebound on every call so they act on the
     * latest login result.
     */
    private fun showBindDialog(it: LoginResultBean) {
        if (mDialog == null) {
            mDialog = MaterialDialog(this)
                .customView(R.layout.dialog_login, noVerticalPadding = true)
                .cancelable(false)
                .cornerRadius(5f)
        }
        mDialog!!.findViewById<TextView>(R.id.tv_login_sure).setOnClickListener(LinkNewAccountClickListener(this, it))
        mDialog!!.findViewById<TextView>(R.id.tv_login_cancel).setOnClickListener(KeepAccountClickListener(this, it))
        mDialog!!.show()
    }

    /** Keeps the account the login answered with, then loads its user info. */
    fun saveAndGetInfo(it: LoginResultBean) {
        // Dismisses the bind prompt when this is reached from it, and does nothing when no dialog
        // was built.
        mDialog?.dismiss()
        // Each !! requires bind_user_info and its key and id to be present, or this throws. The
        // key is handed to HttpProvider before getUserInfo is called.
        AppConfig.setUserKey(it.bind_user_info!!.user_key!!)
        AppConfig.setUserId(it.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(it.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(it.bind_user_info!!.user_id!!)
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
        mModel.getUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The SMS step reports a login for a caller other than "main" with 109.
        if (requestCode == 108 && resultCode == 109) {
            // Passes 109 up and closes, so the caller sees the same result as a login finished on
            // this screen.
            setResult(109)
            finish()
        }
    }
}
