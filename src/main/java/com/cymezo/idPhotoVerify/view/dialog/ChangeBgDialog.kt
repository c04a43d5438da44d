/*
 * Shows a bottom-anchored dialog where the user chooses to save either one background colour of a
 * processed photo or all of them, sees the matching prices, and confirms through a listener.
 * Arguments built by instance() carry the result bean and the chosen colour index, and onCreate
 * reads them before any view exists. Tapping ll_multiple swaps the adapter list between that one
 * colour and every colour, and restyles and reprices the view. A view model supplies the
 * share-activity state, which sets the discount passed to goSave and the token that
 * WechatShareReceiver posts after a successful share; the state is then requested again.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonObject
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.ChangeBgResponseBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.BackColorAdapterBgMulti
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.EventTracker
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.ActivityViewModel
import kotlinx.android.synthetic.main.dialog_changebg.*
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class ChangeBgDialog : BaseDialogFragment() {

    private lateinit var mData: ChangeBgResponseBean.ResultBean
    /**
     * Index into mData.back_colors of the colour shown in single mode; it must be in range, or
     * listOf(...) in onCreate and single() throws.
     */
    private var position = 0
    private lateinit var mColors: List<SpecColorBean>
    /**
     * True when every background colour is to be saved; only the ll_multiple click flips it, and
     * the prices, the adapter list and goSave all read it.
     */
    private var isMultip = false
    /**
     * Set once a share submission has been sent; onViewCreated then skips its own activity request
     * and leaves refreshing to the share-result observer.
     */
    private var isActivity = false

    private var changeBgDialogListener: ChangeBgDialogListener? = null

    /**
     * Built on first access and scoped to this fragment, so the factory is only used when the
     * model is first needed.
     */
    private val mActivityModel: ActivityViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getActivityVMFactory()).get(ActivityViewModel::class.java)
    }

    /**
     * Each tap flips the mode, swaps the list and styling, then recomputes both price labels
     * because the single-price label depends on the mode.
     */
    private fun initCheck() {
        ll_multiple.setOnClickListener {
            isMultip = !isMultip

            if (isMultip) {
                multiple()
            } else {
                single()
            }

            initPrince()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isCancelable = true
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        // Arguments must be set, as instance() does; the !! throws otherwise.
        with(arguments!!) {
            mData = (getSerializable("data") ?: return) as ChangeBgResponseBean.ResultBean
            position = getInt("position", 0)
            // The dialog starts in single mode, so the list holds only the colour at position.
            mColors = listOf(mData.back_colors[position])
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before content is added, so this happens before the
        // layout is inflated.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_changebg, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Each time the dialog starts, its window is anchored at the bottom, spans the full width,
        // is as tall as its content and uses the bottom-sheet animation.
        dialog?.let {
            it.window!!.run {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.anim_bottom_dialog)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackPageEvent("保存电子照页")
        EventTracker.trackEvent("005")
        initPrince()
        initCheck()
        initRv()

        if (!isActivity) {
            mActivityModel.requestActivityFree()
        }

        txtShareHint.setOnNoMultiClick {
            setAction(WechatShareClickListener(this@ChangeBgDialog))
        }

        iv_close.setOnClickListener {
            dismissDialog()
        }

        // Saving only proceeds once a listener is registered; the dialog closes first, then the
        // listener gets the current mode and discount.
        tv_save.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                if (changeBgDialogListener != null) {
                    dismissDialog()
                    changeBgDialogListener!!.goSave(isMultip, shareDiscountPrice)
                }
            }
        })

        // activity_state sets the discount: "participate" gives 100 and shows the share row,
        // "not_participate" gives 0 and shows it, and any other value or null data gives 0 and
        // hides it.
        mActivityModel.getActivityFreeData().observe(this){
            // Kept for WechatShareReceiver, which submits it after a successful share.
            encryption_str = it.data?.encryption_str

            if(it.data?.activity_state == "not_participate"){
                linActivityShare.visibility = View.VISIBLE
                txtShareHint.text = ""
                shareDiscountPrice = 0
            }else if(it.data?.activity_state == "participate"){
                linActivityShare.visibility = View.VISIBLE
                txtShareHint.text = ""
                shareDiscountPrice = 100
            }else{
                shareDiscountPrice = 0
                linActivityShare.visibility = View.GONE
            }
        }

        // Any share result triggers a fresh activity request, so the discount and the share row
        // follow the new state.
        mActivityModel.getShareResult().observe(this){
            mActivityModel.requestActivityFree()
        }
    }

    // prices are kept in cents: shown as whole part and remainder
    private fun initPrince() {
        // The single label uses maxPhotoWidth in single mode and minPhotoHeight in multiple mode,
        // split into whole part and remainder; for example, 1990 is passed as "19" and 90.
        tv_single_price.text = String.format(
            Locale.CHINA,
            "",
            ((if (!isMultip) AppConfig.maxPhotoWidth else AppConfig.minPhotoHeight) / 100).toString(),
            (if (!isMultip) AppConfig.maxPhotoWidth else AppConfig.minPhotoHeight) % 100
        )
        // The multiple label gets the difference of the two values; with 2990 and 1990 it receives
        // "10" and 0.
        tv_multiple.text = String.format(
            Locale.CHINA,
            "",
            ((AppConfig.minPhotoHeight - AppConfig.maxPhotoWidth) / 100).toString(),
            (AppConfig.minPhotoHeight - AppConfig.maxPhotoWidth) % 100
        )
    }

    /**
     * Discount handed to goSave; it stays 0 until the activity observer sets it.
     */
    private var shareDiscountPrice = 0
    fun setClickListener(changeBgDialogListener: ChangeBgDialogListener) {
        this.changeBgDialogListener = changeBgDialogListener
    }

    interface ChangeBgDialogListener {
        fun goSave(isMultip: Boolean, sharePrice: Int = 0)
    }

    private var backColorAdapterBgMulti: com.cymezo.idPhotoVerify.adapter.BackColorAdapterBgMulti? = null

    /**
     * The adapter starts with the current mColors, and then the current mode is applied, so the
     * list and styling match isMultip when the view is rebuilt.
     */
    private fun initRv() {
        backColorAdapterBgMulti = BackColorAdapterBgMulti(
            requireContext(),
            mColors
        )
        rv_color.adapter = backColorAdapterBgMulti
        if (isMultip) {
            multiple()
        } else {
            single()
        }
    }

    /**
     * Text and line colours only change above API level M; on older levels only the list and the
     * row background change.
     */
    private fun multiple() {
        mColors = mData.back_colors
        backColorAdapterBgMulti?.setData(mColors)
        backColorAdapterBgMulti?.notifyDataSetChanged()
        ll_multiple.setBackgroundResource(R.drawable.detail_dialog_checked_bg)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            context?.run { tv_multi_save.setTextColor(getColor(R.color.meiyantextColor)) }
            line2.setBackgroundResource(R.color.meiyantextColor)
            context?.run { tv_multiple.setTextColor(getColor(R.color.meiyantextColor)) }
        }
    }

    /**
     * Restores the one colour at position and the unchecked styling, undoing multiple().
     */
    private fun single() {
        mColors = listOf(mData.back_colors[position])
        backColorAdapterBgMulti?.setData(mColors)
        backColorAdapterBgMulti?.notifyDataSetChanged()
        ll_multiple.setBackgroundResource(R.drawable.detail_dialog_bg)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            context?.run { tv_multi_save.setTextColor(getColor(R.color.textColorB)) }
            line2.setBackgroundResource(R.color.line_color)
            context?.run { tv_multiple.setTextColor(getColor(R.color.textColorB)) }
        }
    }

    /**
     * Dismisses only when a dialog exists and is showing, so a repeated call does nothing.
     */
    fun dismissDialog() {
        with(dialog) {
            if (this != null && isShowing) {
                dismiss()
            }
        }
    }

    companion object {
        /**
         * The position is stored with putSerializable and read back in onCreate with getInt; the
         * caller must still call setClickListener before the save button has any effect.
         */
        fun instance(data: ChangeBgResponseBean.ResultBean, position: Int): ChangeBgDialog {
            return ChangeBgDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("data", data)
                    putSerializable("position", position)
                }
            }
        }
    }

    /**
     * Token from the latest activity response; when it is null or empty, the receiver submits
     * nothing.
     */
    internal var encryption_str : String? = null

    //wxapi检测发送状态回调
    internal inner class WechatShareReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing errCode reads as -2, so only an explicit 0 counts as success.
            val errCode = intent.getIntExtra("errCode", -2)
            LogUtils.logError("sfy::onReceive::errCode" + errCode)
            if (errCode == 0) {
                //分享成功

                if (encryption_str.isNullOrEmpty()) {
                    return
                }

                AnalyticsTracker.trackEvent("", "")
                EventTracker.trackEvent("026")

                // The body is a single JSON object holding only encryption_str, sent as UTF-8
                // JSON.
                val jsonObject = JsonObject()
                jsonObject.addProperty("encryption_str", encryption_str)
                val jsonObjectString = jsonObject.toString()
                val requestBody = jsonObjectString.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )

                // Set before submitting, so a later onViewCreated does not send its own activity
                // request.
                isActivity = true
                mActivityModel.submitShare(requestBody)
            }
        }
    }
    internal var wechatShareReceiver : WechatShareReceiver? = null

}
