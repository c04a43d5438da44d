/*
 * Builds an editable business card from server templates and takes the user through login and
 * ordering. Templates fetched in initUI fill mCardUrlBgs and its adapter. Each redraw starts with
 * an Int posted on the "cardAdd" event bus, and rebuilds the card views in rl_bg from the selected
 * template plus the text and images the user has edited so far. Tapping a template uploads the
 * stored file and requests a cut-out portrait, whose URL is reused on the redraw. Login runs
 * through a one-tap phone number page with WeChat and QQ as alternatives, and order results pass
 * through a chain of ViewModel LiveData observers to the payment or order screens.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.android.library.YLCircleImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BadgeTemplateBean
import com.cymezo.baselibrary.model.BadgeTemplateBgUrl
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CutHumanResponse
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.baselibrary.model.OrderInfoEleBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter2.CardTemplateAdapter
import com.cymezo.idPhotoVerify.badge.view.CustomTextView
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AndroidUtils
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.DisplayUtil
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.activity.EleOrderActivity
import com.cymezo.idPhotoVerify.view.activity.LoginActivity
import com.cymezo.idPhotoVerify.view.activity.OrderDetailActivity
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity
import com.cymezo.idPhotoVerify.view.activity.RechargeActivity
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog
import com.cymezo.idPhotoVerify.viewmodel.BadgeTemplateViewModel
import com.cymezo.idPhotoVerify.viewmodel.CutoutViewModel
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.PayViewModel
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

/**
 * Overrides getView, changeWindowStyle, initUI and initEvent from BaseActivity to set up the
 * layout, observers and listeners. The user's edits live in fields that outlast a template switch,
 * so every redraw can rebuild all views from them.
 */
@Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST", "DEPRECATION")
class CardMakingActivity : BaseActivity() {

    /**
     * Each ViewModel is created lazily through an InjectorUtil factory and scoped to this
     * activity, so repeated access returns the same instance.
     */
    private val mMainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }

    private val mModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getBadgeTemplateVMFactory()).get(BadgeTemplateViewModel::class.java)
    }

    /**
     * Supplies the upload, serial number and order confirmation results that initViewModel chains
     * together.
     */
    internal val mCutoutModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getCutoutVMFactory()).get(CutoutViewModel::class.java)
    }

    private val mPaymentModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getPayVMFactory()).get(PayViewModel::class.java)
    }

    /**
     * Template entries shown in rv_card, in the same order as template_models. A list position
     * doubles as the Int posted on cardAdd, and hasSelected marks the entry currently drawn.
     */
    private val mCardUrlBgs = ArrayList<BadgeTemplateBgUrl>()

    private val mCardUrlBgAdapter by lazy {
        CardTemplateAdapter(this, R.layout.item_card_bg, mCardUrlBgs)
    }

    /**
     * Converts every template size and margin from dp to pixels.
     */
    private val mTools by lazy {
        DisplayHelper(this)
    }

    /**
     * One dialog instance serves all seven field editors. Each show*Dialog call looks up its views
     * again and overwrites the cancel and commit listeners, so only the handler of the field
     * opened last is active.
     */
    internal val mTextDialog by lazy {
        MaterialDialog(this).customView(R.layout.dialog_cut_text, noVerticalPadding = true)
    }

    /**
     * Card container rebuilt on each cardAdd event. It is first assigned inside that observer, so
     * reading it before the first redraw throws as an uninitialised lateinit.
     */
    private lateinit var rl: RelativeLayout

    /**
     * Path read from AppPrefs in initUI and uploaded whenever a template is tapped. The tap
     * handler requires it to be non-null.
     */
    private var fileName: String? = ""

    /**
     * Portrait URL drawn in the circular image of a "photo" element. It starts from the "data"
     * extra and is replaced by every successful cut-out reply.
     */
    private var mImageViewUrl = ""

    /**
     * Local path of a logo the user picked. While it is empty, the template's own logo image_url
     * is drawn instead.
     */
    private var mImageViewAndLogo = ""

    /**
     * Local path of a code image the user picked. While it is empty, the template's code image_url
     * is drawn instead.
     */
    private var mImageViewCode = ""

    /**
     * Edited text field values. A committed editor writes one of them, and every redraw passes it
     * back as the field's initial text, so switching templates keeps what the user typed.
     */
    internal var mTextCompany = ""

    internal var mTextName = ""

    internal var mTextPost = ""

    internal var mTextPhoto = ""

    private var mTextCellPhoto = ""

    internal var mTextMail = ""

    private var mTextAddress = ""

    private val mLoginModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory()).get(LoginViewModel::class.java)
    }

    /**
     * Injected through Koin. handleUserInfo copies each successful user info result into it, and
     * handleElectronicOrder reads its account binding flag.
     */
    private val userInfoBean: UserInfoBean by KoinJavaComponent.inject(UserInfoBean::class.java)

    /**
     * Set when order confirmation sends the user to log in first. handleUserInfo then keeps the
     * user on this screen instead of opening RechargeActivity.
     */
    private var constrainLogin = false

    /**
     * Login choice dialog, built on first need and reused by all three login result handlers. Each
     * handler rebinds its buttons to the latest result.
     */
    private var mDialog: MaterialDialog? = null

    /**
     * Registered by wechatLogin and unregistered on the next wechatLogin call or in onDestroy, so
     * at most one instance listens at a time.
     */
    private var wechatPayReceiver: WechatPayReceiver? = null

    private var mWX: IWXAPI? = null

    /**
     * Channel tag set by the latest login path: "QQ", "LOGIN_SHANYAN", or an empty string on the
     * WeChat path. handleUserInfo persists it once user info arrives.
     */
    private var mLoginChannel = ""

    private var mTencent: Tencent? = null

    private lateinit var mBadgeTemplateBean: BadgeTemplateBean

    private lateinit var mBackDialog: MessageDialog

    /**
     * Set to 0 by a WeChat tap and to 1 by a QQ tap. handleUserInfo treats 1 like constrainLogin.
     * It starts at 0, so the one-tap phone path behaves like WeChat unless a QQ tap came earlier.
     */
    private var loginType = 0

    /**
     * Receives the outcome of mTencent.login. Error and cancel only log, and warnings are ignored.
     */
    private val qqListerner = object : IUiListener {
        override fun onComplete(o: Any?) {
            ProgressDialogHelper.showProgressWithTip(this@CardMakingActivity, "")

            // The cast fails on any payload that is not a JSONObject, and getString throws
            // JSONException if openid or access_token is missing. Either failure happens after the
            // progress tip is already shown.
            val loginResponse = o as JSONObject
            val openid = loginResponse.getString("openid")
            val access_token = loginResponse.getString("access_token")

            LogUtils.logDebug("$openid::::***")

            // Hands the QQ credentials to the server login. The channel tag set next is read
            // later, when user info is stored.
            mLoginModel.qqLogin(openid, access_token)

            mLoginChannel = "QQ"
        }

        override fun onError(p0: UiError?) {
            LogUtils.logDebug("")
            LogUtils.logError("")
        }

        override fun onCancel() {
            LogUtils.logDebug("")
            LogUtils.logWarning("")
        }

        override fun onWarning(p0: Int) {
        }
    }

    /**
     * Receives the WeChat authorization result as a local broadcast with a "code" string and an
     * "errCode" int. A missing errCode defaults to -2, which takes the same branch as an explicit
     * -2. Only 0 starts the server login, with a progress tip shown until a later handler
     * dismisses it. Other codes fall into the empty else and are ignored.
     */
    private inner class WechatPayReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            val errCode = intent.getIntExtra("errCode", -2)
            LogUtils.logDebug("sfy::onReceive::code${if (code == null) "null" else "***"}")
            LogUtils.logDebug("sfy::onReceive::errCode$errCode")

            when (errCode) {

                0 -> {
                    ProgressDialogHelper.showProgressWithTip(this@CardMakingActivity, "")
                    mLoginModel.wechatLogin(code.toString())
                    mLoginChannel = ""
                }

                -4 -> {
                    LogUtils.logWarning("拒绝了微信授权")
                }

                -2 -> {
                    LogUtils.logWarning("取消了微信授权")
                }

                else -> {}
            }
        }
    }

    /**
     * Runs after the dialog is up. It sizes the window to the screen width and height from
     * DisplayUtil, through both setLayout and the window attributes, then dims what lies behind to
     * 0.8, focuses the EditText and forces the soft keyboard open. The cursor moves to
     * textValue.length, which stays in range because each caller passes the same string it just
     * put into the field.
     */
    private fun showCutTextWindow(text: EditText, textValue: String) {
        mTextDialog.window!!.setLayout(DisplayUtil.getScreenWidth(this), DisplayUtil.getScreenHeight(this))
        // 调整背景渐变透明度
        mTextDialog.window!!.setDimAmount(0.8f)
        val params = mTextDialog.window!!.attributes

        params.width = DisplayUtil.getScreenWidth(this)
        params.height = DisplayUtil.getScreenHeight(this)
        mTextDialog.window!!.attributes = params

        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(text, InputMethodManager.SHOW_FORCED)

        // 光标移到文字末尾
        text.setSelection(textValue.length)
    }

    /**
     * Opens the shared editor preset with textValue. Commit writes the edited text to the tapped
     * view and to mTextAddress, so later redraws keep it. Cancel closes the dialog without
     * touching either.
     */
    @SuppressLint("SetTextI18n")
    private fun showTextAddressDialog(view: TextView, textValue: String, max: Int) {
        mTextDialog.lifecycleOwner(this)

        val text = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val cancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val commit = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        val editString = textValue

        text.setText(editString)
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()

        cancel.setOnClickListener {
            mTextDialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        commit.setOnNoMultiClick {
            setAction {
                val textCompanyNew = text.text.toString()
                view.text = textCompanyNew
                this@CardMakingActivity.mTextAddress = textCompanyNew
                mTextDialog.dismiss()
            }
        }

        // 延迟显示弹窗
        mTextDialog.view.post {
            showCutTextWindow(text, editString)
        }

        // The block posted above runs on a later main-thread pass, after this show() call returns,
        // so the window it resizes is already showing.
        mTextDialog.show()
    }

    /**
     * Same flow as the address editor, but commit stores the text in mTextCellPhoto.
     */
    @SuppressLint("SetTextI18n")
    private fun showTextCellPhotoDialog(view: TextView, textValue: String, max: Int) {
        mTextDialog.lifecycleOwner(this)

        val text = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val cancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val commit = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        val editString = textValue

        text.setText(editString)
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()

        cancel.setOnClickListener {
            mTextDialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        commit.setOnNoMultiClick {
            setAction {
                val textCompanyNew = text.text.toString()
                view.text = textCompanyNew
                this@CardMakingActivity.mTextCellPhoto = textCompanyNew
                mTextDialog.dismiss()
            }
        }

        // 延迟显示弹窗
        mTextDialog.view.post {
            showCutTextWindow(text, editString)
        }

        mTextDialog.show()

    }

    /**
     * Same flow as the other editors, with two additions. This is the only editor that limits
     * input to max, through a TextWatcher, and commit also reapplies textSize to the card view.
     */
    @SuppressLint("SetTextI18n")
    private fun showTextCompanyDialog(
        view: CustomTextView,
        textValue: String,
        max: Int,
        textSize: Float
    ) {
        mTextDialog.lifecycleOwner(this)

        val text = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val cancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val commit = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        text.setText(textValue)
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()

        var selectionStart = 0
        var selectionEnd = 0

        // 输入超过最大字数时删除多出的字符，弹窗关闭时移除，不影响其他字段
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // After each edit, if the weighted length from getCountOfChars exceeds max, the
            // character before the cursor is removed, along with any selected range. With max 2,
            // "ab中" weighs 0.5 + 0.5 + 1 = 2 and is kept. Typing "d" brings it to 2.5, Math.round
            // makes that 3, so the "d" is deleted. The delete re-enters this method, which stops
            // once the text fits or the cursor reaches position 0.
            override fun afterTextChanged(s: Editable) {
                selectionStart = text.selectionStart
                selectionEnd = text.selectionEnd
                // The selectionStart > 0 check keeps the delete start from going negative when the
                // cursor is at the beginning.
                if (getCountOfChars(s) > max && selectionStart > 0) {
                    s.delete(selectionStart - 1, selectionEnd)
                }
            }
        }
        text.addTextChangedListener(watcher)
        mTextDialog.setOnDismissListener { text.removeTextChangedListener(watcher) }

        cancel.setOnClickListener {
            mTextDialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        commit.setOnNoMultiClick {
            setAction {
                val textCompanyNew = text.text.toString()
                view.text = textCompanyNew
                view.textSize = textSize
                this@CardMakingActivity.mTextCompany = textCompanyNew
                mTextDialog.dismiss()
            }
        }

        // 延迟显示弹窗
        mTextDialog.view.post {
            showCutTextWindow(text, textValue)
        }

        mTextDialog.show()

    }

    /**
     * Same flow as the address editor, but commit stores the text in mTextMail.
     */
    @SuppressLint("SetTextI18n")
    private fun showTextMailDialog(view: TextView, textValue: String, max: Int) {
        mTextDialog.lifecycleOwner(this)

        val text = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val cancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val commit = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        text.setText(textValue)
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()

        cancel.setOnClickListener {
            mTextDialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        commit.setOnNoMultiClick {
            setAction {
                val textCompanyNew = text.text.toString()
                view.text = textCompanyNew
                this@CardMakingActivity.mTextMail = textCompanyNew
                mTextDialog.dismiss()
            }
        }

        // 延迟显示弹窗
        mTextDialog.view.post {
            showCutTextWindow(text, textValue)
        }

        mTextDialog.show()

    }

    /**
     * Same preset, focus and cancel handling as the other editors. The commit tap is handed to
     * NameDialogBinder with the EditText, this activity, max and the card view.
     */
    @SuppressLint("SetTextI18n")
    private fun showTextNameDialog(view: TextView, textValue: String, max: Int) {
        mTextDialog.lifecycleOwner(this)

        val text = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val cancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val commit = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        text.setText(textValue)
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()

        cancel.setOnClickListener {
            mTextDialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        commit.setOnNoMultiClick(NameDialogBinder(text, this, max, view))

        // 延迟显示弹窗
        mTextDialog.view.post {
            showCutTextWindow(text, textValue)
        }

        mTextDialog.show()

    }

    /**
     * Same flow as the address editor, but commit stores the text in mTextPhoto, the field drawn
     * for the "phone" element.
     */
    @SuppressLint("SetTextI18n")
    private fun showTextPhotoDialog(view: TextView, textValue: String, max: Int) {
        mTextDialog.lifecycleOwner(this)

        val text = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val cancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val commit = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        text.setText(textValue)
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()

        cancel.setOnClickListener {
            mTextDialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        commit.setOnNoMultiClick {
            setAction {
                val textCompanyNew = text.text.toString()
                view.text = textCompanyNew
                this@CardMakingActivity.mTextPhoto = textCompanyNew
                mTextDialog.dismiss()
            }
        }

        // 延迟显示弹窗
        mTextDialog.view.post {
            showCutTextWindow(text, textValue)
        }

        mTextDialog.show()

    }

    /**
     * Same flow as the address editor, but commit stores the text in mTextPost.
     */
    @SuppressLint("SetTextI18n")
    private fun showTextPostDialog(view: TextView, textValue: String, max: Int) {
        mTextDialog.lifecycleOwner(this)

        val text = mTextDialog.findViewById<EditText>(R.id.et_cut_text)
        val cancel = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_cancel)
        val commit = mTextDialog.findViewById<TextView>(R.id.tv_cut_text_sure)

        text.setText(textValue)
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()

        cancel.setOnClickListener {
            mTextDialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        commit.setOnNoMultiClick {
            setAction {
                val textCompanyNew = text.text.toString()
                view.text = textCompanyNew
                this@CardMakingActivity.mTextPost = textCompanyNew
                mTextDialog.dismiss()
            }
        }

        // 延迟显示弹窗
        mTextDialog.view.post {
            showCutTextWindow(text, textValue)
        }

        mTextDialog.show()

    }

    /**
     * Builds a bold 14sp link placed in the body of the one-tap page, 296dp from the top and
     * horizontally centred. Tapping it opens LoginActivity.
     */
    private fun aliPhoneNumberAuthChangePhoneView(activity: FragmentActivity): View {
        val changePhoneView = TextView(activity)
        changePhoneView.text = ""
        changePhoneView.typeface = Typeface.DEFAULT_BOLD
        changePhoneView.setTextColor(Color.parseColor(""))
        changePhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val wrapParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        wrapParams.topMargin = DisplayHelper(activity).dp2px(296)
        wrapParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        changePhoneView.layoutParams = wrapParams
        changePhoneView.setOnClickListener {
            changeToNormalLogin()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        return changePhoneView
    }

    private var hintTextView: TextView? = null

    /**
     * Builds an 11sp padded hint placed 368dp from the top and 44dp from the left. It is kept in
     * hintTextView so that handleOptional can show it while the agreement box is unchecked and
     * hide it once checked.
     */
    private fun aliPhoneNumberAuthHintPhoneView(activity: FragmentActivity): View {
        val textView = TextView(activity)
        textView.text = ""
        textView.setTextColor(Color.parseColor(""))
        textView.setBackgroundResource(R.drawable.bg_ff78ac_8)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        textView.setPadding(
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6),
            DisplayHelper(activity).dp2px(11),
            DisplayHelper(activity).dp2px(6)
        )
        val wrapParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        wrapParams.topMargin = DisplayHelper(activity).dp2px(368)
        wrapParams.leftMargin = DisplayHelper(activity).dp2px(44)
        wrapParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        textView.layoutParams = wrapParams
        hintTextView = textView
        return textView
    }

    /**
     * Inflates the row of alternative login buttons 436dp from the top of the page body. The
     * WeChat and QQ buttons are looked up with R ids from the com.cymezo.zuimeiphoto package.
     * Because of the ?. calls, a layout lacking either id just leaves that button without a
     * handler.
     */
    private fun aliPhoneNumberAuthOtherLoginTypeView(activity: Activity): View {
        val oauthLoginTypeView: View = View.inflate(activity, R.layout.other_login_style, null)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = DisplayHelper(activity).dp2px(436)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        oauthLoginTypeView.layoutParams = layoutParams

        //微信跳转
        oauthLoginTypeView.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_wechat)?.setOnClickListener(::onWechatLoginClick)
        //qq跳转
        oauthLoginTypeView.findViewById<ImageView>(com.cymezo.zuimeiphoto.R.id.v_qq)?.setOnClickListener(::onQqLoginClick)
        return oauthLoginTypeView
    }

    /**
     * Opens the regular login screen with from = "main" without closing this activity. The
     * change-phone link and the token codes the auth listener does not handle itself both lead
     * here.
     */
    internal fun changeToNormalLogin() {
        Log.d("MineFragment", "跳转登陆页面")
        val intent = Intent(this, LoginActivity::class.java)
        val bundle = Bundle()
        bundle.putString("from", "main")
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * A new main-thread scope is created on each aliPhoneNumberAuth call. recycle cancels it and
     * clears the field, so a token that arrives after the page has closed finds null and launches
     * nothing.
     */
    private var aliPhoneNumberAuthCoroutineScope: CoroutineScope? = null

    /**
     * Mirrors the agreement checkbox on the one-tap page, fed by handleOptional. WeChat and QQ
     * taps are refused while it is false. It is reset on each aliPhoneNumberAuth call to match the
     * page's unchecked starting state, set through setPrivacyState(false).
     */
    private var aliPhoneNumberCheckedAgreement = false

    /**
     * Helper obtained in aliPhoneNumberAuth. recycle hides its loading view and closes its page.
     */
    var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Opens the one-tap phone number login. Order matters. getInstance attaches the token
     * listener. Custom views from an earlier call are removed before the three new ones are added,
     * so repeated calls don't stack them. The UI config and click listener are set next, and only
     * then do setAuthSDKInfo and checkEnvAvailable start the SDK.
     */
    @SuppressLint("RtlHardcoded")
    fun aliPhoneNumberAuth() {
        ProgressDialogHelper.showProgressWithTip(this, "")
        // 重置勾选框
        aliPhoneNumberCheckedAgreement = false
        aliPhoneNumberAuthCoroutineScope = CoroutineScope(Dispatchers.Main)

        authHelper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            // Branches on the "code" field of the JSON reply. On 600000, progress is dismissed and
            // a non-empty token goes to phoneNumberLogin inside the coroutine scope, followed by
            // recycle. recycle cancels that same scope as its last statement, so nothing is cut
            // off, and an empty token does nothing more. On 600001, progress is only dismissed. On
            // 600024, the login token is requested with a 5000 timeout while progress stays up.
            // Any other code dismisses progress and opens LoginActivity. A null reply is ignored.
            override fun onTokenSuccess(s: String?) {
                if (s != null) {
                    val obj = JSONObject(s)
                    val tokenCodeRaw = obj.optString("code")
                    when (tokenCodeRaw) {
                        "600000" -> {
                            ProgressDialogHelper.dismiss()
                            val token = obj.optString("token")
                            if (token.isNotEmpty()) {
                                aliPhoneNumberAuthCoroutineScope?.launch {
                                    phoneNumberLogin(token)
                                    recycle(authHelper)
                                }
                            }
                        }
                        "600001" -> {
                            ProgressDialogHelper.dismiss()
                        }
                        "600024" -> {
                            authHelper?.getLoginToken(this@CardMakingActivity, 5000)
                        }
                        else -> {
                            ProgressDialogHelper.dismiss()
                            changeToNormalLogin()
                        }
                    }
                }
            }

            // Always dismisses progress. With a non-null reply, its code decides between quitting
            // the auth page and opening LoginActivity. Here, and in onTokenSuccess, JSONObject
            // throws JSONException on a reply that is not JSON.
            override fun onTokenFailed(s: String?) {
                // 获取token失败
                ProgressDialogHelper.dismiss()
                if (s != null) {
                    val obj = JSONObject(s)
                    val tokenCodeRaw = obj.optString("code")
                    if (tokenCodeRaw == "") {
                        authHelper?.quitLoginPage()
                    } else {
                        changeToNormalLogin()
                    }
                }
            }
        })
        // Clears the custom views registered by an earlier call before the three below are added.
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        AndroidUtils.getColor(this, R.color.colorPrimaryDark)
        authHelper?.addAuthRegistViewConfig(
            "other_login",
            AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthOtherLoginTypeView(this)).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY).build()
        )
        authHelper?.addAuthRegistViewConfig(
            "other_phone", AuthRegisterViewConfig.Builder()
                .setView(aliPhoneNumberAuthChangePhoneView(this)).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY).build()
        )
        authHelper?.addAuthRegistViewConfig(
            "hint", AuthRegisterViewConfig.Builder().setView(aliPhoneNumberAuthHintPhoneView(this)).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY).build()
        )

        // Android 8.0 (API 26) alone gets SCREEN_ORIENTATION_BEHIND. All other versions use sensor
        // portrait.
        val screenOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        authHelper?.apply {
            // The vertical offsets here are logo 90, number field 180, login button 225 and
            // agreement row 323. They sit between and above the top margins of the custom views
            // added earlier (296, 368 and 436), so moving one set may require moving the other.
            setAuthUIConfig(
                AuthUIConfig.Builder()
                    .setPageBackgroundPath("login_dialog_bg")
                    .setScreenOrientation(screenOrientation)
                    .setLogoImgPath("ic_login_top")
                    .setLogoOffsetY(90)
                    .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    .setNavHidden(false)
                    .setSloganHidden(true)
                    .setStatusBarHidden(false)
                    .setStatusBarColor(AndroidUtils.getColor(this@CardMakingActivity, R.color.white)!!)
                    .setLightColor(true)
                    .setWebViewStatusBarColor(Color.WHITE)
                    // 网页导航栏颜色
                    .setWebNavColor(Color.WHITE)
                    // 网页导航栏文字大小
                    .setWebNavTextSizeDp(17)
                    // 网页导航栏文字颜色
                    .setWebNavTextColor(Color.BLACK)
                    .setNavColor(AndroidUtils.getColor(this@CardMakingActivity, R.color.transparent)!!)
                    .setNavText("")
                    .setNavReturnImgDrawable(AndroidUtils.getDrawable(this@CardMakingActivity, R.mipmap.icon_close))
                    .setNavReturnImgWidth(24)
                    .setNavReturnImgHeight(24)
                    .setNumberColor(Color.parseColor(""))
                    .setNumberSizeDp(24)
                    .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                    .setNumFieldOffsetY(180)
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextSizeDp(14)
                    .setLogBtnTextColor(Color.parseColor(""))
                    .setLogBtnHeight(44)
                    .setLogBtnBackgroundPath("empty_order_bg")
                    .setLogBtnWidth(-1)
                    .setLogBtnOffsetY(225)
                    .setSloganHidden(true)
                    .setSwitchAccHidden(true)
                    .setAppPrivacyOne(
                        "", if ("" != "" && "" != "sougou"
                        ) "https://operating.example/agreement.html?mark=YOUR_MARK&key=agreement-one"
                        else "https://operating.example/agreement.html?mark=YOUR_MARK&key=agreement-two"
                    )
                    .setAppPrivacyTwo(
                        "《用户协议》",
                        if ("" != "" && "" != "sougou"
                        ) "" else ""
                    )
                    .setPrivacyConectTexts(arrayOf("", ""))
                    .setAppPrivacyColor(Color.parseColor(""), Color.parseColor(""))
                    .setPrivacyTextSize(12)
                    .setUncheckedImgDrawable(AndroidUtils.getDrawable(this@CardMakingActivity, R.mipmap.checkbox2))
                    .setCheckedImgDrawable(AndroidUtils.getDrawable(this@CardMakingActivity, R.mipmap.checkbox1))
                    // 登陆页面协议栏右偏移
                    .setPrivacyOffsetX(0)
                    .setPrivacyOffsetY(323)
                    .setPrivacyState(false)
                    // 协议栏
                    .setProtocolLayoutGravity(Gravity.LEFT)
                    // 协议的左右边距
                    .setPrivacyMargin(32)
                    .setVendorPrivacyPrefix("")
                    .setVendorPrivacySuffix("")
                    // 协议的重心
                    .setProtocolGravity(Gravity.LEFT)
                    .create()
            )
        }
        // Every UI click event on the auth page goes to handleOptional with its code and JSON
        // payload. That is how the agreement checkbox state reaches this activity.
        authHelper?.setUIClickListener { code, context, jsonObj ->
            handleOptional(code, context, jsonObj)
        }
        authHelper?.setAuthSDKInfo(getString(R.string.sdk_info))
        authHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
    }

    /**
     * Opens this app's page in the system application settings, addressed by a package URI, in a
     * new task. That page is where a denied permission can be turned back on.
     */
    internal fun go2System() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Routes each login LiveData to its handler: bind results, first and retried login results,
     * user info and base code replies. The observers are tied to this activity's lifecycle, so
     * LiveData removes them when it is destroyed.
     */
    private fun initLogin() {
        mLoginModel.bindResult.observe(this, Observer(::handleBindResult))

        mLoginModel.loginResult.observe(this, Observer(::handleLoginResultDialog))

        mLoginModel.retryLoginResult.observe(this, Observer(::handleLoginResult))

        mLoginModel.userInfoResult.observe(this, Observer(::handleUserInfo))

        mLoginModel.codeResult.observe(this, Observer(::handleBaseCode))
    }

    /**
     * Replaces any earlier receiver before registering a new one for local broadcasts with action
     * "1", so repeated taps don't leave several receivers handling the same result. The WXAPI is
     * created and registered once per activity instance. An auth request with scope
     * snsapi_userinfo is then sent, and the receiver waits for the result broadcast.
     */
    private fun wechatLogin() {
        wechatPayReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatPayReceiver = WechatPayReceiver()
        val intentFilter = IntentFilter("1")
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver!!, intentFilter)
        if (mWX == null) {
            mWX = WXAPIFactory.createWXAPI(this, "")
            mWX!!.registerApp("")
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login_yicun"
        mWX!!.sendReq(req)
    }

    /**
     * Creates the Tencent instance once, with this app's file provider authority, and marks the
     * permission as granted. Login runs only when no valid session exists, so with a valid session
     * this call does nothing and no result reaches qqListerner.
     */
    private fun qqLogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("", this, "com.cymezo.zuimeiphoto.fileprovider")
            Tencent.setIsPermissionGranted(true)
        }
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", qqListerner)
            Log.d("QQLoginstep1", "")
        }
    }

    /**
     * Shows a non-cancelable dialog asking the user to enable album access in Settings. Its
     * buttons are handled by CardMakingPermissionAskListener, and it is shown under the tag
     * permissionAlbumAsk.
     */
    internal fun showAlbumAskDialog() {
        val dialog = PermissionAskDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText("是否允许使用相册权限")
            dialog.setContentText("用户使用相册原图制作证件照、形象照、结婚照、自定义抠图、群收照片。请前往\"设置\"自行打开权限。")
            dialog.setOnPermissionDialogListerner(CardMakingPermissionAskListener(dialog, this))
            dialog.show(supportFragmentManager, "permissionAlbumAsk")
        }
    }

    /**
     * Shows a non-cancelable dialog with the same title, explaining why photos are saved. Its
     * buttons are handled by CardMakingPermissionCameraListener, and it is shown under the tag
     * permissionAlbum.
     */
    private fun showAlbumDialog() {
        val dialog = PermissionCameraDialog()
        if (!dialog.isAdded && !dialog.isVisible && !dialog.isRemoving) {
            dialog.isCancelable = false
            dialog.setPermissionText("是否允许使用相册权限")
            dialog.setContentText("用户拍摄图片保存原图、及订单制作完成后保存证件照图片")
            dialog.setOnPermissionDialogListerner(CardMakingPermissionCameraListener(dialog, this))
            dialog.show(supportFragmentManager, "permissionAlbum")
        }
    }

    /**
     * Creates a fresh MessageDialog on each call. Its commit button only closes the dialog, so the
     * user keeps editing. Cancel logs an analytics event and finishes the activity. The listener
     * is attached right after show().
     */
    private fun showBackDialog() {
        mBackDialog = MessageDialog.newInstance(13)
        if (!mBackDialog.isAdded && !mBackDialog.isVisible && !mBackDialog.isRemoving) {
            mBackDialog.show(supportFragmentManager, "backBadgeDialog")
            mBackDialog.setClickListener(object : MessageDialog.MessageDialogListener {
                override fun commit() {
                    mBackDialog.dismissDialog()
                }

                override fun cancel() {
                    AnalyticsTracker.trackEvent("", "")
                    this@CardMakingActivity.finish()
                }
            })
        }
    }

    /**
     * The first time, while AppConfig.isShowAlbumTips is true, this shows showAlbumDialog and
     * clears the flag for later calls. After that, the choice follows
     * shouldShowRequestPermissionRationale for WRITE_EXTERNAL_STORAGE: false leads to the
     * Settings-oriented ask dialog, true leads to showAlbumDialog.
     */
    private fun showPermissionAlbumFirstDialog() {
        if (AppConfig.isShowAlbumTips) {
            showAlbumDialog()
            AppConfig.isShowAlbumTips = false
        } else if (AppConfig.isShowAlbumTips && !ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            showAlbumAskDialog()
            AppConfig.isShowAlbumTips = false
        } else if (AppConfig.isShowAlbumTips && ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            showAlbumDialog()
            AppConfig.isShowAlbumTips = false
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                showAlbumAskDialog()
            } else {
                showAlbumDialog()
            }
        }
    }

    /**
     * Wires two result chains. For template switching, the uploadData result reaches
     * handleCardUpload, which requests the cut-out that handleHumanPicResponse receives. For
     * ordering, uploadResult, serialNumberResult and confirmOrderResult run handleOrderGenerated,
     * handleSerialNumber and handleElectronicOrder in turn, each one starting the next request.
     * orderInfoEleBean is handled on its own by handleOrderInfo.
     */
    private fun initViewModel() {
        mMainViewModel.uploadData().observe(this, Observer(::handleCardUpload))

        mMainViewModel.cutHumanResult.observe(this, Observer(::handleHumanPicResponse))

        mCutoutModel.uploadResult.observe(this, Observer(::handleOrderGenerated))

        mCutoutModel.serialNumberResult.observe(this, Observer(::handleSerialNumber))

        mCutoutModel.confirmOrderResult.observe(this, Observer(::handleElectronicOrder))

        mPaymentModel.orderInfoEleBean.observe(this, Observer(::handleOrderInfo))
    }

    /**
     * Requests the "business_card" templates, then observes the reply. Observing after the request
     * still receives a value that is already set, because LiveData delivers its current value to a
     * newly active observer.
     */
    private fun initBadgeBg() {
        mModel.getTemplates("business_card")
        mModel.templateResult.observe(this, Observer(::handleBadgeTemplate))
    }

    /**
     * Appends one entry per item in template_models to mCardUrlBgs, marking only index 0 as
     * selected. It then attaches the adapter and posts 0 on cardAdd, so the first template is
     * drawn at once. A null or empty list hides ll_card and draws nothing.
     */
    private fun initBgData(bean: BadgeTemplateBean) {

        if (bean.result.template_models != null && bean.result.template_models.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.ll_card).visibility = View.VISIBLE

            bean.result.template_models.forEachIndexed { index, param ->
                if (index == 0) {
                    mCardUrlBgs.add(BadgeTemplateBgUrl(param.id, param.value, param.name, true))
                } else {
                    mCardUrlBgs.add(BadgeTemplateBgUrl(param.id, param.value, param.name, false))
                }
            }
            findViewById<RecyclerView>(R.id.rv_card).adapter = mCardUrlBgAdapter

            LiveEventBus.get<Int>("cardAdd").post(0)

        } else {
            findViewById<LinearLayout>(R.id.ll_card).visibility = View.GONE
        }
    }

    /**
     * Adds rl to rl_bg first so that rl receives RelativeLayout.LayoutParams from its parent,
     * which the cast below needs. rl is then sized from the template's dp values and centred.
     * Glide delivers the background bitmap asynchronously and it is set when ready, so a failed
     * load leaves rl without a background. The layoutParams are assigned again at the end so the
     * edited values take effect.
     */
    private fun setCardBg(rl: RelativeLayout, height: Int, width: Int, image_url: String) {
        findViewById<RelativeLayout>(R.id.rl_bg).addView(rl)
        val params = rl.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        Glide.with(this)
            .asBitmap()
            .load(image_url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    rl.background = BitmapDrawable(resources, resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

        rl.layoutParams = params
    }

    /**
     * Adds a plain ImageView to rl at the given dp size and margins and loads image_url into it.
     * The redraw uses it for the frame image of a "photo" element. Adding before the cast gives
     * the view RelativeLayout.LayoutParams, as in setCardBg.
     */
    private fun setImageView(
        rl: RelativeLayout,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        image_url: String
    ) {
        val iv = ImageView(this)
        rl.addView(iv)
        val params = iv.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        Glide.with(this)
            .load(image_url)
            .into(iv)

        iv.layoutParams = params

    }

    /**
     * Adds a YLCircleImageView with setCircle(true) and its radius converted from dp, then loads
     * image_url into it. The redraw passes mImageViewUrl here, so the cut-out portrait appears
     * inside the photo element.
     */
    private fun setCircleImageView(
        rl: RelativeLayout,
        corner_radius: Float,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        image_url: String
    ) {
        val ivCircle = YLCircleImageView(this, null)
        ivCircle.setRadius(mTools.dp2pxFloat(corner_radius))
        ivCircle.setCircle(true)
        rl.addView(ivCircle)
        val params = ivCircle.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        Glide.with(this)
            .load(image_url)
            .into(ivCircle)

        ivCircle.layoutParams = params

    }

    /**
     * Adds the company field as a single-line CustomTextView. align "center" centres it in the
     * card on both axes, while "left" and "right" align it to that edge with matching gravity. Any
     * other value keeps the default gravity and positions the field by margins alone. text_color
     * is also used for the hint and must be a colour string that Color.parseColor accepts, or it
     * throws IllegalArgumentException. A tap opens the company editor with the current text,
     * max_length and font_size.
     */
    private fun setTextViewCompany(
        rl: RelativeLayout,
        hint: String,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        text_color: String,
        font_size: Float,
        max_length: Int,
        align: String,
        text: String
    ) {
        val tvCompany = CustomTextView(this)
        rl.addView(tvCompany)
        val params = tvCompany.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        if (align == "center") {
            tvCompany.gravity = Gravity.CENTER
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else if (align == "left") {
            tvCompany.gravity = Gravity.LEFT
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else if (align == "right") {
            tvCompany.gravity = Gravity.RIGHT
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        tvCompany.text = text
        tvCompany.hint = hint

        tvCompany.setSingleLine(true)
        tvCompany.setHintTextColor(Color.parseColor(text_color))

        tvCompany.textSize = font_size
        tvCompany.setTextColor(Color.parseColor(text_color))
        tvCompany.setBackgroundResource(R.drawable.bg_badge_field)


        tvCompany.layoutParams = params

        tvCompany.setOnNoMultiClick {
            setAction {
                showTextCompanyDialog(tvCompany, tvCompany.text.toString(), max_length, font_size)
            }
        }
    }

    /**
     * Same alignment, colour and margin rules as the company field, but the view is a plain
     * TextView that is not forced to one line. A tap opens showTextNameDialog with its current
     * text.
     */
    private fun setTextViewName(
        rl: RelativeLayout,
        hint: String,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        text_color: String,
        font_size: Float,
        max_length: Int,
        align: String,
        text: String
    ) {
        val tvName = TextView(this)
        rl.addView(tvName)
        val params = tvName.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        if (align == "center") {
            tvName.gravity = Gravity.CENTER
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else if (align == "left") {
            tvName.gravity = Gravity.LEFT
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else if (align == "right") {
            tvName.gravity = Gravity.RIGHT
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        tvName.text = text
        tvName.hint = hint

        tvName.setHintTextColor(Color.parseColor(text_color))

        tvName.textSize = font_size
        tvName.setTextColor(Color.parseColor(text_color))
        tvName.setBackgroundResource(R.drawable.bg_badge_field)

        tvName.layoutParams = params

        tvName.setOnNoMultiClick {
            setAction {
                showTextNameDialog(tvName, tvName.text.toString(), max_length)
            }
        }
    }

    /**
     * Same layout rules as the name field. A tap opens showTextPostDialog, whose commit updates
     * mTextPost.
     */
    private fun setTextViewPost(
        rl: RelativeLayout,
        hint: String,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        text_color: String,
        font_size: Float,
        max_length: Int,
        align: String,
        text: String
    ) {
        val tvPost = TextView(this)
        rl.addView(tvPost)
        val params = tvPost.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        if (align == "center") {
            tvPost.gravity = Gravity.CENTER
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else if (align == "left") {
            tvPost.gravity = Gravity.LEFT
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else if (align == "right") {
            tvPost.gravity = Gravity.RIGHT
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        tvPost.text = text
        tvPost.hint = hint

        tvPost.setHintTextColor(Color.parseColor(text_color))

        tvPost.textSize = font_size
        tvPost.setTextColor(Color.parseColor(text_color))
        tvPost.setBackgroundResource(R.drawable.bg_badge_field)

        tvPost.layoutParams = params

        tvPost.setOnNoMultiClick {
            setAction {
                showTextPostDialog(tvPost, tvPost.text.toString(), max_length)
            }
        }
    }

    /**
     * Adds the logo image, stretched to its box with FIT_XY. A tap opens the photo picker through
     * boxingPick. The redraw passes either the template logo URL or the path the user picked last.
     */
    private fun setImageViewAndLogo(
        rl: RelativeLayout,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        image_url: String
    ) {
        val ivLogo = ImageView(this)
        rl.addView(ivLogo)
        val params = ivLogo.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        Glide.with(this)
            .load(image_url)
            .into(ivLogo)

        ivLogo.scaleType = ImageView.ScaleType.FIT_XY

        ivLogo.layoutParams = params

        ivLogo.setOnNoMultiClick {
            setAction {
                boxingPick(ivLogo)
            }
        }
    }

    /**
     * Same layout rules as the other text fields. A tap opens showTextAddressDialog, whose commit
     * updates mTextAddress.
     */
    private fun setTextViewAddress(
        rl: RelativeLayout,
        hint: String,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        text_color: String,
        font_size: Float,
        max_length: Int,
        align: String,
        text: String
    ) {
        val tvAddress = TextView(this)
        rl.addView(tvAddress)
        val params = tvAddress.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        if (align == "center") {
            tvAddress.gravity = Gravity.CENTER
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else if (align == "left") {
            tvAddress.gravity = Gravity.LEFT
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else if (align == "right") {
            tvAddress.gravity = Gravity.RIGHT
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        tvAddress.hint = hint

        tvAddress.setHintTextColor(Color.parseColor(text_color))

        tvAddress.text = text
        tvAddress.textSize = font_size
        tvAddress.setTextColor(Color.parseColor(text_color))
        tvAddress.setBackgroundResource(R.drawable.bg_badge_field)
        tvAddress.layoutParams = params

        tvAddress.setOnNoMultiClick {
            setAction {
                showTextAddressDialog(tvAddress, tvAddress.text.toString(), max_length)
            }
        }
    }

    /**
     * Builds the field for the "phone" element. A tap opens showTextPhotoDialog, whose commit
     * updates mTextPhoto.
     */
    private fun setTextViewPhoto(
        rl: RelativeLayout,
        hint: String,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        text_color: String,
        font_size: Float,
        max_length: Int,
        align: String,
        text: String
    ) {
        val tvPhoto = TextView(this)
        rl.addView(tvPhoto)
        val params = tvPhoto.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        if (align == "center") {
            tvPhoto.gravity = Gravity.CENTER
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else if (align == "left") {
            tvPhoto.gravity = Gravity.LEFT
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else if (align == "right") {
            tvPhoto.gravity = Gravity.RIGHT
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        tvPhoto.hint = hint

        tvPhoto.setHintTextColor(Color.parseColor(text_color))

        tvPhoto.text = text
        tvPhoto.textSize = font_size
        tvPhoto.setTextColor(Color.parseColor(text_color))
        tvPhoto.setBackgroundResource(R.drawable.bg_badge_field)
        tvPhoto.layoutParams = params

        tvPhoto.setOnNoMultiClick {
            setAction {
                showTextPhotoDialog(tvPhoto, tvPhoto.text.toString(), max_length)
            }
        }
    }

    /**
     * Builds the field for the "cell_phone" element. A tap opens showTextCellPhotoDialog, whose
     * commit updates mTextCellPhoto.
     */
    private fun setTextViewCellPhoto(
        rl: RelativeLayout,
        hint: String,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        text_color: String,
        font_size: Float,
        max_length: Int,
        align: String,
        text: String
    ) {
        val tvCell = TextView(this)
        rl.addView(tvCell)
        val params = tvCell.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        if (align == "center") {
            tvCell.gravity = Gravity.CENTER
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else if (align == "left") {
            tvCell.gravity = Gravity.LEFT
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else if (align == "right") {
            tvCell.gravity = Gravity.RIGHT
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        tvCell.hint = hint

        tvCell.setHintTextColor(Color.parseColor(text_color))

        tvCell.text = text
        tvCell.textSize = font_size
        tvCell.setTextColor(Color.parseColor(text_color))
        tvCell.setBackgroundResource(R.drawable.bg_badge_field)
        tvCell.layoutParams = params

        tvCell.setOnNoMultiClick {
            setAction {
                showTextCellPhotoDialog(tvCell, tvCell.text.toString(), max_length)
            }
        }
    }

    /**
     * Adds the code image, stretched with FIT_XY. A tap opens the picker through boxingPickCode,
     * and the redraw keeps whatever path the user picked last.
     */
    private fun setImageViewCode(
        rl: RelativeLayout,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        image_url: String
    ) {
        val ivCode = ImageView(this)
        rl.addView(ivCode)
        val params = ivCode.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        Glide.with(this)
            .load(image_url)
            .into(ivCode)

        ivCode.scaleType = ImageView.ScaleType.FIT_XY

        ivCode.layoutParams = params

        ivCode.setOnNoMultiClick {
            setAction {
                boxingPickCode(ivCode)
            }
        }
    }

    /**
     * Same layout rules as the other text fields. A tap opens showTextMailDialog, whose commit
     * updates mTextMail.
     */
    private fun setTextViewMail(
        rl: RelativeLayout,
        hint: String,
        height: Int,
        width: Int,
        padding_left: Int,
        padding_right: Int,
        padding_top: Int,
        text_color: String,
        font_size: Float,
        max_length: Int,
        align: String,
        text: String
    ) {
        val tvMail = TextView(this)
        rl.addView(tvMail)
        val params = tvMail.layoutParams as RelativeLayout.LayoutParams
        params.height = mTools.dp2px(height)
        params.width = mTools.dp2px(width)
        params.leftMargin = mTools.dp2px(padding_left)
        params.rightMargin = mTools.dp2px(padding_right)
        params.topMargin = mTools.dp2px(padding_top)

        if (align == "center") {
            tvMail.gravity = Gravity.CENTER
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else if (align == "left") {
            tvMail.gravity = Gravity.LEFT
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else if (align == "right") {
            tvMail.gravity = Gravity.RIGHT
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        tvMail.hint = hint

        tvMail.setHintTextColor(Color.parseColor(text_color))

        tvMail.text = text
        tvMail.textSize = font_size
        tvMail.setTextColor(Color.parseColor(text_color))
        tvMail.setBackgroundResource(R.drawable.bg_badge_field)
        tvMail.layoutParams = params

        tvMail.setOnNoMultiClick {
            setAction {
                showTextMailDialog(tvMail, tvMail.text.toString(), max_length)
            }
        }
    }


    /**
     * Weighted length used by the company editor to enforce max. Characters from U+0001 to U+007E
     * count 0.5, and every other character, including U+0000 and U+007F, counts 1. The sum is
     * rounded half up by Math.round. "abc" weighs 1.5 and returns 2, "名片" returns 2, and empty
     * input returns 0.
     */
    private fun getCountOfChars(str: CharSequence): Long {
        var valueLength = 0.0
        if (str.isNotEmpty()) {
            for (element in str) {
                // 获取一个字符
                val temp = element
                // ASCII字符计0.5，其他字符计1
                valueLength += if (temp > 0.toChar() && temp < 127.toChar()) {
                    0.5
                } else {
                    1.0
                }
            }
        }
        // Math.round on a double rounds .5 up, so an odd number of ASCII characters adds one to
        // the result.
        return Math.round(valueLength)
    }


    // ASCII characters count as half a character, others as one
    internal fun calculateLength(c: CharSequence): Long {
        var length = 0.0
        for (i in 0 until c.length) {
            val ch = c[i]
            length += if (ch > '\u0000' && ch < '\u007f') 0.5 else 1.0
        }
        return Math.round(length)
    }

    /**
     * Opens the photo picker through BitmapUtils.selectPhotos. On a non-empty result, the first
     * photo's path becomes mImageViewAndLogo and is loaded into view, so later redraws show it
     * instead of the template logo. A null or empty result only logs and keeps the current image,
     * and cancelling does nothing.
     */
    internal fun boxingPick(view: ImageView) {
        BitmapUtils.selectPhotos(
            this@CardMakingActivity,
            object : SelectCallback() {

                override fun onResult(list: ArrayList<Photo>?, b: Boolean) {
                    if (list.isNullOrEmpty()) {
                        LogUtils.logWarning("找不到图片路径或已删除！")
                    } else {
                        mImageViewAndLogo = list[0].path
                        Glide.with(this@CardMakingActivity)
                            .load(mImageViewAndLogo)
                            .into(view)
                    }
                }

                override fun onCancel() {
                }
            }
        )
    }

    /**
     * Same picker flow as boxingPick, but the first photo's path is stored in mImageViewCode and
     * drawn in every later redraw of the code element.
     */
    internal fun boxingPickCode(view: ImageView) {
        BitmapUtils.selectPhotos(
            this@CardMakingActivity,
            object : SelectCallback() {

                override fun onResult(list: ArrayList<Photo>?, b: Boolean) {
                    if (list.isNullOrEmpty()) {
                        LogUtils.logWarning("找不到图片路径或已删除！")
                    } else {
                        mImageViewCode = list[0].path
                        Glide.with(this@CardMakingActivity)
                            .load(mImageViewCode)
                            .into(view)
                    }
                }

                override fun onCancel() {
                }
            }
        )
    }

    /**
     * Handler for the WeChat button on the one-tap page. It goes ahead only when WeChat is
     * installed and the agreement box is checked. Then loginType becomes 0, the WeChat request is
     * sent and recycle closes the one-tap page. The click is reported to analytics either way.
     */
    private fun onWechatLoginClick(view: View) {
        if (!IDApplication.wxApi.isWXAppInstalled) {
            LogUtils.logWarning("")

        } else {
            if (aliPhoneNumberCheckedAgreement) {
                loginType = 0
                wechatLogin()
                recycle(authHelper)
            } else {
                LogUtils.logWarning("")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Handler for the QQ button. It needs only the agreement box checked. It sets loginType to 1,
     * starts the QQ login and closes the one-tap page. The click is reported to analytics either
     * way.
     */
    private fun onQqLoginClick(view: View) {
        if (aliPhoneNumberCheckedAgreement) {
            loginType = 1
            qqLogin()
            recycle(authHelper)
        } else {
            LogUtils.logWarning("")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Ends one auth session. It cancels and clears the scope so pending token handling stops, then
     * hides the SDK loading view and quits its page. With a null helper, only the scope is reset.
     */
    internal fun recycle(authHelper: PhoneNumberAuthHelper?) {
        aliPhoneNumberAuthCoroutineScope?.cancel()
        aliPhoneNumberAuthCoroutineScope = null

        authHelper?.hideLoginLoading()
        authHelper?.quitLoginPage()
    }

    /**
     * Sends the one-tap token to the server through the login ViewModel. The reply arrives through
     * the observers registered in initLogin.
     */
    internal fun phoneNumberLogin(token: String) {
        mLoginModel.phoneNumberLogin(token)
    }

    /**
     * Stores the bound user's key and id in AppConfig and AppPrefs, hands the key to HttpProvider
     * for later requests, then requests user info. AppPrefs receives user_key through setUserId
     * and user_id through setUserIdKey. The !! calls throw if bind_user_info, user_key or user_id
     * is null.
     */
    private fun saveAndGetInfo(bean: LoginResultBean) {
        AppConfig.setUserKey(bean.bind_user_info!!.user_key!!)
        AppConfig.setUserId(bean.bind_user_info!!.user_id!!)
        AppPrefs().setUserId(bean.bind_user_info!!.user_key!!)
        AppPrefs().setUserIdKey(bean.bind_user_info!!.user_id!!)
        LogUtils.logInfo("user_key: ***")
        LogUtils.logInfo("${AppConfig.getUserId()}")
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())
        mLoginModel.getUserInfo()
    }

    /**
     * Handles retried login results, dismissing progress first. Code 447 shows a new progress tip
     * and requests user info directly. Code 200 with a credential asks the user through mDialog,
     * where tv_login_sure retries with loginWithCredential and tv_login_cancel keeps the returned
     * account through saveAndGetInfo. Code 200 without a credential saves at once, and any other
     * code logs the error.
     */
    private fun handleLoginResult(result: LoginResultBean) {
        ProgressDialogHelper.dismiss()
        if (result.code == 447) {
            ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
            mLoginModel.getUserInfo()
        } else if (result.code == 200) {
            if (result.credential != null) {
                // The dialog is built only once. The lookups and setOnClickListener calls below
                // run on every call, so the buttons act on the result passed in this time.
                if (mDialog == null) {
                    mDialog = MaterialDialog(this).customView(R.layout.dialog_login, noVerticalPadding = true)
                    mDialog!!.cancelable(false)
                    mDialog!!.cornerRadius(5f)
                }
                val tvPositive = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                val tvNegative = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                tvNegative.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        mLoginModel.loginWithCredential(result.credential!!)
                        mDialog!!.dismiss()
                    }
                })
                tvPositive.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        saveAndGetInfo(result)
                        mDialog!!.dismiss()
                    }
                })
                mDialog!!.show()
            } else {
                saveAndGetInfo(result)
            }
        } else {
            LogUtils.logError(result.error ?: "")
        }
    }

    /**
     * Handles first login results. It offers the same credential dialog flow as handleLoginResult
     * but does not dismiss progress and has no 447 case.
     */
    private fun handleLoginResultDialog(result: LoginResultBean) {
        if (result.code == 200) {
            if (result.credential != null) {
                if (mDialog == null) {
                    mDialog = MaterialDialog(this).customView(R.layout.dialog_login, noVerticalPadding = true)
                    mDialog!!.cancelable(false)
                    mDialog!!.cornerRadius(5f)
                }
                val tvPositive = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                val tvNegative = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                tvNegative.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        mLoginModel.loginWithCredential(result.credential!!)
                        mDialog!!.dismiss()
                    }
                })
                tvPositive.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        saveAndGetInfo(result)
                        mDialog!!.dismiss()
                    }
                })
                mDialog!!.show()
            } else {
                saveAndGetInfo(result)
            }
        } else {
            LogUtils.logError(result.error ?: "")
        }
    }

    /**
     * On code 200, shows a progress tip and sets mLoginChannel to "LOGIN_SHANYAN" before anything
     * else. The same credential dialog is offered. Keeping the account copies user_id and user_key
     * from bind_user_info into a new LoginResultBean, because saveAndGetInfo reads them from that
     * type. Other codes log the error.
     */
    private fun handleBindResult(result: BindResult) {
        if (result.code == 200) {
            ProgressDialogHelper.showProgressWithTip(this, "正在获取用户信息...")
            mLoginChannel = "LOGIN_SHANYAN"
            if (result.credential != null) {
                if (mDialog == null) {
                    mDialog = MaterialDialog(this).customView(R.layout.dialog_login, noVerticalPadding = true)
                    mDialog!!.cancelable(false)
                    mDialog!!.cornerRadius(5f)
                }
                val tvPositive = mDialog!!.findViewById<TextView>(R.id.tv_login_cancel)
                val tvNegative = mDialog!!.findViewById<TextView>(R.id.tv_login_sure)
                tvNegative.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        mLoginModel.loginWithCredential(result.credential!!)
                        mDialog!!.dismiss()
                    }
                })
                tvPositive.setOnClickListener(object : NoMultiClickListener() {
                    override fun onNoMultiClick(v: View) {
                        val bean = LoginResultBean()
                        val userInfo = LoginResultBean.BindUserInfoBean()
                        userInfo.user_id = result.bind_user_info.user_id
                        userInfo.user_key = result.bind_user_info.user_key
                        bean.bind_user_info = userInfo
                        bean.credential = result.credential
                        saveAndGetInfo(bean)
                        mDialog!!.dismiss()
                    }
                })
                mDialog!!.show()
            } else {
                val bean = LoginResultBean()
                val userInfo = LoginResultBean.BindUserInfoBean()
                userInfo.user_id = result.bind_user_info.user_id
                userInfo.user_key = result.bind_user_info.user_key
                bean.bind_user_info = userInfo
                bean.credential = result.credential
                saveAndGetInfo(bean)
            }
        } else {
            LogUtils.logError(result.error ?: "")
        }
    }

    /**
     * Handles userInfoResult, dismissing progress first. On code 200, the channel tag is saved to
     * AppPrefs and AppConfig and the result is copied into the injected userInfoBean. After a QQ
     * login (loginType 1) or a login forced by order confirmation (constrainLogin), it sets result
     * code 1 and stays on this screen. Otherwise it opens RechargeActivity.
     */
    private fun handleUserInfo(bean: UserInfoBean) {
        ProgressDialogHelper.dismiss()
        if (bean.code == 200) {
            AppPrefs().setLogin(mLoginChannel)
            AppConfig.setLoginChannel(mLoginChannel)
            LogUtils.logDebug("$mLoginChannel")
            this.userInfoBean.result = bean.result

            if (loginType == 1 || constrainLogin) {
                setResult(1)
                onResume()
            } else {
                startActivity(Intent(this, RechargeActivity::class.java))
            }

        } else {
            LogUtils.logError(bean.error ?: "")
        }
    }

    /**
     * Dismisses progress, then requests user info on code 200 or logs the error otherwise.
     */
    private fun handleBaseCode(code: BaseCode) {
        ProgressDialogHelper.dismiss()
        if (code.code == 200) {
            mLoginModel.getUserInfo()
        } else {
            LogUtils.logError(code.error ?: "")
        }
    }

    /**
     * Position of the template tapped last. handleCardUpload sends it with the cut-out request,
     * and handleHumanPicResponse posts it on cardAdd so that template is drawn.
     */
    private var template_index = 0

    /**
     * true means the stored image was uploaded, so the cut-out for template_index is requested
     * while progress stays visible. false dismisses progress and logs the error.
     */
    private fun handleCardUpload(bool: Boolean) {
        if (bool) {
            Log.d("123456CardPosition", "$template_index")
            mMainViewModel.cutHuman("business_card", template_index)
        } else {
            ProgressDialogHelper.dismiss()
            LogUtils.logError("图片上传出错，请重试！")
        }
    }

    /**
     * A code 200 reply with a non-empty URL replaces mImageViewUrl and posts template_index, so
     * the tapped template is drawn with the new portrait. Any other reply logs the error and
     * leaves the current card and list selection unchanged.
     */
    private fun handleHumanPicResponse(it: CutHumanResponse) {
        ProgressDialogHelper.dismiss()
        if (it.code == 200 && it.result.human_pic_url.isNotEmpty()) {
            mImageViewUrl = it.result.human_pic_url
            LiveEventBus.get<Int>("cardAdd").post(template_index)
        } else {
            LogUtils.logError(it.error ?: "Image upload error. Please try again！")
        }
    }

    /**
     * On success, replaces the progress tip with the order one and asks for a serial number. On
     * failure, dismisses progress and logs.
     */
    private fun handleOrderGenerated(bool: Boolean) {
        if (bool) {
            ProgressDialogHelper.dismiss()
            ProgressDialogHelper.showProgressWithTip(this, "正在生成订单...")
            mCutoutModel.getSerialNumber()
        } else {
            ProgressDialogHelper.dismiss()
            LogUtils.logError("")
        }
    }

    /**
     * Requires code 200 and a non-null result. serial_number must also be non-null, because !!
     * throws otherwise, and it is passed to confirmOrder, whose reply reaches
     * handleElectronicOrder.
     */
    private fun handleSerialNumber(serialBean: BodySNBean) {
        if (serialBean.code == 200 && serialBean.result != null) {
            mCutoutModel.confirmOrder(serialBean.result!!.serial_number!!)
        } else {
            ProgressDialogHelper.dismiss()
            LogUtils.logError("生成订单号失败,请重试！")
        }
    }

    /**
     * On code 200, opens PaymentActivity with the confirmed order_id and fromWhere "Cutout",
     * unless the branch below first sends the user to the one-tap login with constrainLogin set.
     * Any other code dismisses progress and logs.
     */
    private fun handleElectronicOrder(eleOrder: ConfirmElectronicOrderBean) {
        if (eleOrder.code == 200) {
            val brand = "".toLowerCase()
            if (brand.contains("vivo") && AppConfig.isLoginRequired()) {
                if (AppConfig.getUserPhone().isEmpty()) {
                    constrainLogin = true
                    ProgressDialogHelper.dismiss()
                    aliPhoneNumberAuth()
                    return
                }
                if (userInfoBean.result?.whether_bind_account == false) {
                    constrainLogin = true
                    ProgressDialogHelper.dismiss()
                    aliPhoneNumberAuth()
                    return
                }
            }
            // Progress is dismissed just before the payment screen opens. This activity stays in
            // the back stack.
            ProgressDialogHelper.dismiss()
            val intent = Intent(this, PaymentActivity::class.java)
            intent.putExtra("fromWhere", "Cutout")
            intent.putExtra("", AppConfig.getPayInfo())
            intent.putExtra("orderId", eleOrder.order_id)
            intent.putExtra("pay_type", "")
            startActivity(intent)
        } else {
            ProgressDialogHelper.dismiss()
            LogUtils.logError("生成订单失败,请重试！")
        }
    }

    /**
     * Dismisses progress, then finishes this activity in both cases. A code 200 reply with a
     * result opens OrderDetailActivity with the data and fromPay true. Anything else opens the
     * EleOrderActivity list instead.
     */
    private fun handleOrderInfo(bean: OrderInfoEleBean) {
        ProgressDialogHelper.dismiss()
        if (bean.code == 200 && bean.result != null) {
            Log.d("123456", "")
            val intent = Intent(this, OrderDetailActivity::class.java)
            intent.putExtra("data", bean.result!!)
            intent.putExtra("fromPay", true)
            startActivity(intent)
            finish()
        } else {
            startActivity(Intent(this, EleOrderActivity::class.java))
            finish()
        }
    }

    /**
     * Keeps only code 200 replies. mBadgeTemplateBean is assigned before initBgData posts on
     * cardAdd, so the redraw observer finds the templates it reads.
     */
    private fun handleBadgeTemplate(bean: BadgeTemplateBean) {
        if (bean.code == 200) {
            mBadgeTemplateBean = bean
            initBgData(mBadgeTemplateBean)
        }
    }


    /**
     * Handles click events from the one-tap page. For the code compared here, the JSON isChecked
     * flag is copied into aliPhoneNumberCheckedAgreement and sets the hint's visibility: shown
     * while unchecked, hidden once checked. A null payload, malformed JSON or a missing key throws
     * inside the try and is dropped, leaving the previous state.
     */
    private fun handleOptional(a: String?, b: Context?, s: String?) {
        if (a == "") {
            try {
                val jsonObj = JSONObject(s!!)
                val isChecked = jsonObj.getBoolean("isChecked")
                aliPhoneNumberCheckedAgreement = isChecked
                hintTextView?.visibility = if (!isChecked) View.VISIBLE else View.GONE
            } catch (e: java.lang.Exception) {
            }
        }

    }

    /**
     * Sets up template taps, the redraw observer and the save button. The permission check reads
     * READ_MEDIA_IMAGES above API 32 and READ_EXTERNAL_STORAGE otherwise, and openPhotoSettings
     * runs only when that permission is already granted.
     */
    override fun initEvent() {
        val aryPermission = arrayOf(
            if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val denyPermission = ContextCompat.checkSelfPermission(this, aryPermission[0])
        // 已允许
        if (denyPermission == PackageManager.PERMISSION_GRANTED) {
            BitmapUtils.openPhotoSettings(this)
        }
        mCardUrlBgAdapter.setOnItemClickListener(object : OnItemClickListener<BadgeTemplateBgUrl> {
            // A tap does not redraw directly. It uploads the stored file, and the template is
            // drawn only after the cut-out reply posts template_index. fileName must be non-null
            // here because of the !!.
            override fun onItemClick(view: View, position: Int, item: BadgeTemplateBgUrl) {
                AnalyticsTracker.trackEvent("", "${item.name}")

                ProgressDialogHelper.showProgressWithTip(this@CardMakingActivity, "")
                mMainViewModel.uploadImage(fileName!!)
                template_index = position
            }
        })

        // 根据选中的模板重新绘制名片
        LiveEventBus.get("cardAdd", Int::class.java).observe(this, Observer {
            if (mCardUrlBgs.isNotEmpty()) {
                findViewById<RelativeLayout>(R.id.rl_bg).removeAllViews()
                for (param in mCardUrlBgs) {
                    val index = mCardUrlBgs.indexOf(param)
                    // Only the entry at the posted position stays selected. Posting 2 selects the
                    // third entry and clears the others, and a null payload clears them all, so
                    // nothing is drawn.
                    param.hasSelected = it != null && index == it
                    if (param.hasSelected) {
                        val id = param.id
                        for (param1 in mBadgeTemplateBean.result.templates) {
                            if (id == param1.id) {

                                // Each matching template gets a new container, which setCardBg
                                // attaches to rl_bg and sizes from the template.
                                rl = RelativeLayout(this)
                                setCardBg(
                                    rl,
                                    param1.height,
                                    param1.width,
                                    param1.image_url
                                )

                                // Each child element is matched by name, and names not listed here
                                // are skipped. Text fields receive the values saved from earlier
                                // edits. Image fields fall back to the template's image_url until
                                // the user picks their own.
                                for (param2 in param1.child) {
                                    if (param2.name == "photo") {
                                        setImageView(
                                            rl,
                                            param2.height,
                                            param2.width,
                                            param2.padding_left,
                                            param2.padding_right,
                                            param2.padding_top,
                                            param2.image_url
                                        )
                                        // Each nested child of "photo" becomes a circular image
                                        // showing the current portrait URL over the frame image
                                        // added just before.
                                        for (param3 in param2.child) {
                                            setCircleImageView(
                                                rl, param3.corner_radius, param3.height,
                                                param3.width,
                                                param3.padding_left,
                                                param3.padding_right,
                                                param3.padding_top,
                                                mImageViewUrl
                                            )
                                        }
                                    } else if (param2.name == "logo_company") {
                                        // "logo_company" nests the logo and company elements one
                                        // level deeper, and each is matched by its own name.
                                        for (param4 in param2.child) {
                                            if (param4.name == "logo") {
                                                if (mImageViewAndLogo.isEmpty()) {
                                                    setImageViewAndLogo(
                                                        rl, param4.height, param4.width,
                                                        param4.padding_left,
                                                        param4.padding_right,
                                                        param4.padding_top,
                                                        param4.image_url
                                                    )
                                                } else {
                                                    setImageViewAndLogo(
                                                        rl, param4.height, param4.width,
                                                        param4.padding_left,
                                                        param4.padding_right,
                                                        param4.padding_top,
                                                        mImageViewAndLogo
                                                    )
                                                }
                                            } else if (param4.name == "company") {
                                                setTextViewCompany(
                                                    rl, "请输入公司名称", param4.height,
                                                    param4.width,
                                                    param4.padding_left,
                                                    param4.padding_right,
                                                    param4.padding_top,
                                                    param4.text_color,
                                                    param4.font_size,
                                                    param4.max_length,
                                                    param4.align,
                                                    mTextCompany
                                                )
                                            }
                                        }
                                    } else if (param2.name == "name") {
                                        setTextViewName(
                                            rl, "", param2.height,
                                            param2.width,
                                            param2.padding_left,
                                            param2.padding_right,
                                            param2.padding_top,
                                            param2.text_color,
                                            param2.font_size,
                                            param2.max_length,
                                            param2.align,
                                            mTextName
                                        )
                                    } else if (param2.name == "post") {
                                        setTextViewPost(
                                            rl,
                                            "",
                                            param2.height,
                                            param2.width,
                                            param2.padding_left,
                                            param2.padding_right,
                                            param2.padding_top,
                                            param2.text_color,
                                            param2.font_size,
                                            param2.max_length,
                                            param2.align,
                                            mTextPost
                                        )
                                    } else if (param2.name == "code") {
                                        // An empty mImageViewCode means no code image has been
                                        // picked yet, so the template's default is drawn.
                                        if (mImageViewCode.isEmpty()) {
                                            setImageViewCode(
                                                rl, param2.height, param2.width,
                                                param2.padding_left,
                                                param2.padding_right,
                                                param2.padding_top,
                                                param2.image_url
                                            )
                                        } else {
                                            setImageViewCode(
                                                rl, param2.height, param2.width,
                                                param2.padding_left,
                                                param2.padding_right,
                                                param2.padding_top,
                                                mImageViewCode
                                            )
                                        }
                                    } else if (param2.name == "phone") {
                                        setTextViewPhoto(
                                            rl,
                                            "",
                                            param2.height,
                                            param2.width,
                                            param2.padding_left,
                                            param2.padding_right,
                                            param2.padding_top,
                                            param2.text_color,
                                            param2.font_size,
                                            param2.max_length,
                                            param2.align,
                                            mTextPhoto
                                        )
                                    } else if (param2.name == "cell_phone") {
                                        setTextViewCellPhoto(
                                            rl,
                                            "请输入手机号",
                                            param2.height,
                                            param2.width,
                                            param2.padding_left,
                                            param2.padding_right,
                                            param2.padding_top,
                                            param2.text_color,
                                            param2.font_size,
                                            param2.max_length,
                                            param2.align,
                                            mTextCellPhoto
                                        )
                                    } else if (param2.name == "mail") {
                                        setTextViewMail(
                                            rl,
                                            "",
                                            param2.height,
                                            param2.width,
                                            param2.padding_left,
                                            param2.padding_right,
                                            param2.padding_top,
                                            param2.text_color,
                                            param2.font_size,
                                            param2.max_length,
                                            param2.align,
                                            mTextMail
                                        )
                                    } else if (param2.name == "address") {
                                        setTextViewAddress(
                                            rl,
                                            "",
                                            param2.height,
                                            param2.width,
                                            param2.padding_left,
                                            param2.padding_right,
                                            param2.padding_top,
                                            param2.text_color,
                                            param2.font_size,
                                            param2.max_length,
                                            param2.align,
                                            mTextAddress
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Refreshes the list so the new hasSelected flags show in rv_card.
                mCardUrlBgAdapter.notifyDataSetChanged()
            }
        })

        // The save tap is handed to CardMakingDialogClickListener with this activity.
        findViewById<TextView>(R.id.tv_card_save).setOnNoMultiClick {
            setAction(CardMakingDialogClickListener(this@CardMakingActivity))
        }

    }

    /**
     * Reports the CardMaking click event to Umeng each time the layout id is requested, then
     * returns that id.
     */
    override fun getView(): Int {
        MobclickAgent.onEvent(this, CountClick.CardMaking.key)
        return R.layout.activity_making_card
    }

    /**
     * Applies AppTheme_Custom after the base class's window changes.
     */
    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }

    /**
     * Reads the starting portrait URL from the "data" extra, using an empty string when it is
     * absent, and the upload file name from AppPrefs. It then requests the templates and registers
     * the ViewModel and login observers.
     */
    override fun initUI() {
        // 禁止截屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        val header = intent.getStringExtra("data")
        mImageViewUrl = header ?: ""

        fileName = AppPrefs().getFileName()

        initBadgeBg()
        initViewModel()
        initLogin()
    }

    /**
     * Unregisters the WeChat receiver if one is still registered, so no broadcast reaches this
     * activity after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver!!)
            wechatPayReceiver = null
        }
    }

    /**
     * The back key opens the leave-confirmation dialog instead of closing the screen. Returning
     * true means every key-down event is consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog()
        }
        return true
    }

    /**
     * The toolbar home button opens the same leave-confirmation dialog. Every menu item is
     * reported to analytics and reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            showBackDialog()
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return true
    }


}
