/*
 * Runs the last step of a background change. initUI reads the extras and shows a local preview,
 * then either uploads the edited mask (upMaskBg, followed by makePhoto on success) or calls
 * makePhoto at once. The serial number from makeChangBgPhoto gates saving; without it the save
 * button only shows a toast. Saving opens ChangeBgDialog, whose choice is sent to confirmEleOrder,
 * and a returned order_id opens PaymentActivity.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.ChangeBgResponseBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.ChangeBgDialog
import com.cymezo.idPhotoVerify.viewmodel.ChangeBgViewModel

/**
 * Change the background (last step): the mask painted in ChangeBgProductActivity is uploaded (when
 * it was edited), the server makes the photo on the chosen colour and answers a serial number; the
 * save sheet (ChangeBgDialog: one colour or all) makes the electronic order, paid in PaymentActivity.
 */
class ChangeBgPreviewActivity : BaseActivity() {

    private val mModel: ChangeBgViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.changeBgViewModel()).get(ChangeBgViewModel::class.java)
    }
    /**
     * Set in initUI; if the "data" extra is missing, the activity finishes before anything reads
     * it.
     */
    private lateinit var mData: ChangeBgResponseBean.ResultBean
    private var mPosition = 0
    private var mKey = ""
    private var mMaskKey = ""
    private var mIsEmpty = true
    private var mIsFair = false
    /**
     * Stays empty until makeChangBgPhoto answers with code 200, so a failed make leaves saving
     * blocked.
     */
    private var mSerialNumber = ""

    override fun getView(): Int = R.layout.activity_change_bg_preview

    override fun initUI() {
        // A missing extra shows a toast, finishes and returns from initUI, so no image is loaded
        // and no request is sent.
        mData = (intent.getSerializableExtra("data") ?: run {
            LogUtils.showMainThreadToast("出现未知错误，请重新选择！")
            finish()
            return
        }) as ChangeBgResponseBean.ResultBean
        mPosition = intent.getIntExtra("position", 0)
        mKey = intent.getStringExtra("mKey") ?: ""
        mMaskKey = intent.getStringExtra("maskKey") ?: ""
        mIsEmpty = intent.getBooleanExtra("isEmpty", true)
        // mIsFair comes from the "isFail" extra. It selects beauty_original over
        // no_beauty_original below and is sent with the make and order requests.
        mIsFair = intent.getBooleanExtra("isFail", false)

        val mask = intent.getStringExtra("mask")
        // the photo on the chosen colour, as the editor composes it from the (edited) mask
        Glide.with(this).asBitmap().load(if (mIsFair) mData.beauty_original else mData.no_beauty_original)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The mask travels as NO_WRAP Base64; with no mask, or with a position outside
                    // back_colors, the plain downloaded photo is shown instead of the composed
                    // one.
                    val cover = mask?.let { Base64.decode(it, Base64.NO_WRAP) }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    val color = mData.back_colors.getOrNull(mPosition)
                    findViewById<ImageView>(R.id.iv_preview).setImageBitmap(
                        if (cover == null || color == null) resource else BitmapUtils2.buildMaskBitmap(resource, cover, color))
                }
            })
        mData.back_colors.getOrNull(mPosition)?.let {
            findViewById<TextView>(R.id.tv_color).text = it.color_name
        }

        // Observers are attached before the first request so that its answer is handled; the
        // dialog is closed by a failed upload or by the make result.
        initViewModel()
        ProgressDialogHelper.showProgressWithTip(this, "正在制作...")
        // isEmpty defaults to true, so the mask is uploaded only when isEmpty was passed as false
        // and a non-empty mask came with it.
        if (!mIsEmpty && !mask.isNullOrEmpty()) {
            mModel.upMaskBg(Base64.decode(mask, Base64.NO_WRAP))
        } else {
            makePhoto()
        }
    }

    private fun makePhoto() {
        mModel.makeChangBgPhoto(mIsEmpty, mMaskKey, mKey, mIsFair, "")
    }

    private fun initViewModel() {
        mModel.upMaskResponse.observe(this) {
            if (it) {
                makePhoto()
            } else {
                ProgressDialogHelper.dismiss()
            }
        }
        mModel.makeChangBgPhoto.observe(this) {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result != null) {
                mSerialNumber = it.result!!.serial_number
            } else {
                LogUtils.showMainThreadToast(it.error ?: "制作失败，请重试！")
            }
        }
        mModel.confirmElectronicOrderBean.observe(this) {
            ProgressDialogHelper.dismiss()
            // An answer of 200 without an order_id counts as a failure and shows the error toast.
            if (it.code == 200 && !it.order_id.isNullOrEmpty()) {
                val intent = Intent(this, PaymentActivity::class.java)
                intent.putExtra("fromWhere", "ChangeBg")
                intent.putExtra("orderId", it.order_id)
                intent.putExtra("fee", it.pay_fee)
                intent.putExtra("pay_type", "换底色支付订单页")
                startActivity(intent)
            } else {
                LogUtils.showMainThreadToast(it.error ?: "生成订单失败,请重试！")
            }
        }
    }

    override fun initEvent() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_save).setOnNoMultiClick {
            setAction {
                if (mSerialNumber.isEmpty()) {
                    LogUtils.showInfoToast("图片还没准备好！")
                    return@setAction
                }
                val dialog = ChangeBgDialog.instance(mData, mPosition)
                dialog.setClickListener(object : ChangeBgDialog.ChangeBgDialogListener {
                    override fun goSave(isMultip: Boolean, sharePrice: Int) {
                        ProgressDialogHelper.showProgressWithTip(this@ChangeBgPreviewActivity, "正在生成订单...")
                        // Ordering all colours is sent as index -1 and ordering one colour as
                        // mPosition; the other arguments are fixed values here.
                        mModel.confirmEleOrder(
                            mSerialNumber, mIsFair, if (isMultip) -1 else mPosition, "", false, -1,
                            false, false, false, 0, emptyList()
                        )
                    }
                })
                dialog.show(supportFragmentManager, "changeBgDialog")
            }
        }
    }
}
