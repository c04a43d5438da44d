/*
 * Runs the SMS-code login screen. A single edit text, et_code, is mirrored into four digit cells,
 * and the code is submitted through LoginViewModel once four characters are typed. A 60-second
 * countdown must end before a new code can be requested. The server's replies come back through
 * LiveData observers registered in initEvent, and they chain: a login reply may open a dialog to
 * choose between linking the new account and keeping the bound one; either choice then fetches
 * user info. A successful user-info reply stores the login channel and leaves the screen.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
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
import kotlinx.android.synthetic.main.activity_message_short.*
import org.koin.java.KoinJavaComponent

class ShortMessageActivity : BaseActivity() {

    /**
     * Filled from the "phone" extra in initUI; login and the resend click use phone!!, so a
     * missing extra throws at that moment rather than on entry.
     */
    private var phone: String? = ""
    /**
     * Created lazily, so the ViewModel is built on first access from initEvent and is never built
     * before the activity exists.
     */
    private val mModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory())
            .get(LoginViewModel::class.java)
    }
    /**
     * Built once and reused on later login replies; its two button listeners are replaced each
     * time so they act on the latest result.
     */
    private var mDialog: MaterialDialog? = null
    /**
     * "main" sends the user on to DiscountChooseActivity after login; any other value returns
     * result 109 to the caller instead.
     */
    private var mFrom = "main"
    /**
     * Saved to AppPrefs and AppConfig only after user info has loaded successfully.
     */
    private var mLoginChannel = "LOGIN_DUANXIN"
    /**
     * Injected through Koin; the fetched user info result is written into this instance.
     */
    private val userInfoBean : UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }


    override fun initUI() {
        phone = intent.getStringExtra("phone")
        // Replaces the default "main" with the extra of the same key, or with "" when it is
        // absent, so a missing extra takes the setResult(109) path.
        mFrom = intent.getStringExtra("main") ?: ""
        tv_phone.text = "短信验证码至 " + phone
        // Starts the countdown right away; tv_timer only gets its resend click in onFinish, so no
        // resend is possible during the first 60 seconds.
        initTimer()
    }

    override fun initEvent() {
        // Each length from 1 to 4 fills that many cells from the typed text and blanks the rest.
        // The underlines of the filled cells turn #4710ED and the others #6B62CB; for example,
        // "12" fills tv1 and tv2 and colours view1 and view2. A length above 4 matches no branch
        // and leaves the cells unchanged.
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    if (et_code.text.length == 1) {
                        tv1.text = et_code.text[0].toString()
                        tv2.text = ""
                        tv3.text = ""
                        tv4.text = ""

                        tv1.setTextColor(Color.parseColor("#4710ED"))
                        view1.setBackgroundColor(Color.parseColor("#4710ED"))
                        view2.setBackgroundColor(Color.parseColor("#6B62CB"))
                        view3.setBackgroundColor(Color.parseColor("#6B62CB"))
                        view4.setBackgroundColor(Color.parseColor("#6B62CB"))
                    } else if (et_code.text.length == 2) {
                        tv1.text = et_code.text[0].toString()
                        tv2.text = et_code.text[1].toString()
                        tv3.text = ""
                        tv4.text = ""

                        tv1.setTextColor(Color.parseColor("#4710ED"))
                        tv2.setTextColor(Color.parseColor("#4710ED"))

                        view1.setBackgroundColor(Color.parseColor("#4710ED"))
                        view2.setBackgroundColor(Color.parseColor("#4710ED"))
                        view3.setBackgroundColor(Color.parseColor("#6B62CB"))
                        view4.setBackgroundColor(Color.parseColor("#6B62CB"))
                    } else if (et_code.text.length == 3) {
                        tv1.text = et_code.text[0].toString()
                        tv2.text = et_code.text[1].toString()
                        tv3.text = et_code.text[2].toString()
                        tv4.text = ""

                        tv1.setTextColor(Color.parseColor("#4710ED"))
                        tv2.setTextColor(Color.parseColor("#4710ED"))
                        tv3.setTextColor(Color.parseColor("#4710ED"))

                        view1.setBackgroundColor(Color.parseColor("#4710ED"))
                        view2.setBackgroundColor(Color.parseColor("#4710ED"))
                        view3.setBackgroundColor(Color.parseColor("#4710ED"))
                        view4.setBackgroundColor(Color.parseColor("#6B62CB"))
                    } else if (et_code.text.length == 4) {

                        tv1.text = et_code.text[0].toString()
                        tv2.text = et_code.text[1].toString()
                        tv3.text = et_code.text[2].toString()
                        tv4.text = et_code.text[3].toString()

                        tv1.setTextColor(Color.parseColor("#4710ED"))
                        tv2.setTextColor(Color.parseColor("#4710ED"))
                        tv3.setTextColor(Color.parseColor("#4710ED"))
                        tv4.setTextColor(Color.parseColor("#4710ED"))

                        view1.setBackgroundColor(Color.parseColor("#4710ED"))
                        view2.setBackgroundColor(Color.parseColor("#4710ED"))
                        view3.setBackgroundColor(Color.parseColor("#4710ED"))
                        view4.setBackgroundColor(Color.parseColor("#4710ED"))

                        // Runs every time the text reaches four characters, so deleting and
                        // retyping the last digit submits the code again.
                        login()
                    }
                } else {
                    // An empty field clears all four cells and resets every underline to #6B62CB.
                    tv1.text = ""
                    tv2.text = ""
                    tv3.text = ""
                    tv4.text = ""

                    view1.setBackgroundColor(Color.parseColor("#6B62CB"))
                    view2.setBackgroundColor(Color.parseColor("#6B62CB"))
                    view3.setBackgroundColor(Color.parseColor("#6B62CB"))
                    view4.setBackgroundColor(Color.parseColor("#6B62CB"))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // A code of 200 with a credential asks which account to use; 200 without one stores the
        // bound account's keys; 447 fetches user info directly without storing keys; anything else
        // shows the error or a default message. The progress dialog is dismissed first in every
        // case.
        mModel.retryLoginResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            when {
                it.code == 200 -> {
                    if (it.credential != null) {
                        // Ask whether to link the new account or keep the bound one
                        if(mDialog==null){
                            mDialog = MaterialDialog(this)
                                .customView(R.layout.dialog_login, noVerticalPadding = true)
                                .cancelable(false)
                                .cornerRadius(5f)
                        }
                        // Cancel keeps the already bound account: it stores bind_user_info from
                        // this result and then loads user info.
                        mDialog!!.findViewById<TextView>(R.id.tv_login_cancel).setOnClickListener(object :
                            NoMultiClickListener() {
                            override fun onNoMultiClick(v: View) {
                                mDialog?.dismiss()
                                saveAndGetInfo(it)
                            }
                        })

                        // Confirm links the new account; the reply to loginWithCredential arrives
                        // through the codeResult observer below, not through this one.
                        mDialog!!.findViewById<TextView>(R.id.tv_login_sure).setOnClickListener(object :
                            NoMultiClickListener() {
                            override fun onNoMultiClick(v: View) {
                                mDialog?.dismiss()
                                ProgressDialogHelper.showProgressWithTip(
                                    this@ShortMessageActivity,
                                    "正在关联新账号..."
                                )
                                mModel.loginWithCredential(
                                    it.credential!!
                                )
                            }
                        })
                        mDialog!!.show()
                    } else {
                        saveAndGetInfo(it)
                    }
                }
                it.code == 447 -> {
                    ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                    mModel.getUserInfo()
                }
                else -> {
                    LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
                }
            }
        })

        // On success the progress dialog is left open because the activity finishes right away; on
        // failure it is dismissed so the user can retry.
        mModel.userInfoResult.observe(this, Observer {
            if (it.code == 200) {
                AppPrefs().setLogin(mLoginChannel)
                AppConfig.setLoginChannel(mLoginChannel)
                LogUtils.logError("sssss===$mLoginChannel")
                userInfoBean.result = it.result
                if (mFrom == "main") {
                    startActivity(
                        Intent(
                            this,
                            DiscountChooseActivity::class.java
                        )
                    )
                    finish()
                } else {
                    // 109 is the result code the calling screen receives after a successful login
                    // in the non-"main" flow.
                    setResult(109)
                    finish()
                }
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(it.error ?: "登录出错，请重试！")
            }
        })

        // Handles the reply to loginWithCredential. On 200 it requests user info directly, without
        // going through saveAndGetInfo.
        mModel.codeResult.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
                mModel.getUserInfo()
            } else {
                LogUtils.showMainThreadToast(it.error ?: "关联新账号出错，请重试！")
            }
        })
        // Restarts the countdown whether or not the new code was sent, and then reports the
        // outcome in a toast.
        mModel.sendCodeResult.observe(this, Observer {
            initTimer()
            if (it.code == 200) {
                LogUtils.showLongToast("短信验证码发送成功")
            } else {
                LogUtils.showMainThreadToast("短信验证码发送失败")
            }
        })
    }

    /**
     * Requires bind_user_info and both of its user_key and user_id to be non-null; otherwise the
     * !! calls throw.
     */
    private fun saveAndGetInfo(it: LoginResultBean) {
        AppConfig.setUserKey(it.bind_user_info!!.user_key!!)
        AppConfig.setUserId(it.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(it.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(it.bind_user_info!!.user_id!!)
        LogUtils.logDebug("登录中userKey====***")
        LogUtils.logDebug("登录中userID====${AppConfig.getUserId()}")
        // The key is passed to HttpProvider before getUserInfo runs, so that request goes out with
        // the new key.
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
        mModel.getUserInfo()
    }

    /**
     * Called only from the text watcher when the length reaches 4, so the submitted code always
     * has four characters.
     */
    private fun login() {
        val code = et_code.text.toString()
        mModel.loginByCode(phone!!, code)
    }

    //倒计时
    private fun initTimer() {
        // Counts 60 s in 1 s ticks. The label shows whole seconds through integer division; for
        // example, 59980 ms remaining shows "59".
        val time = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_timer.text = "${millisUntilFinished / 1000}秒后重新发送"
            }

            override fun onFinish() {
                tv_timer.text = "重新获取验证码"
                // Only after the countdown ends does the label become clickable. A click restarts
                // the countdown and asks the ViewModel to send a new code to the same phone.
                tv_timer.setOnNoMultiClick {
                    setAction {
                        initTimer()
                        mModel.sendCode(phone!!)
                    }
                }
            }
        }
        time.start()
    }


    /**
     * Layout inflated for this screen; the synthetic views such as et_code, tv1 to tv4 and
     * tv_timer come from it.
     */
    override fun getView() = R.layout.activity_message_short

    override fun initStatus() {
        // Sets the navigation bar to colorPrimary through ImmersionBar.
        ImmersionBar.with(this).navigationBarColor(R.color.colorPrimary).init()
    }
}
