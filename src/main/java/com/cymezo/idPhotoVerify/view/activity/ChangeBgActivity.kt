/*
 * Runs the first step of a background change. The album picker returns a file, loadPath decodes it
 * and re-encodes it as JPEG, and the view model uploads the bytes. A successful upload triggers
 * changBg, and a result with code 200 opens ChangeBgProductActivity with the result and
 * mModel.mKey. The progress dialog shown before the upload is dismissed by a failed upload or by
 * the final answer.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.ChangeBgViewModel
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Change the background (first step): a photo is picked from the album and uploaded, the server
 * cuts out the person (ChangeBgResponseBean), and ChangeBgProductActivity edits the mask.
 */
class ChangeBgActivity : BaseActivity() {

    private val mModel: ChangeBgViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.changeBgViewModel()).get(ChangeBgViewModel::class.java)
    }

    /**
     * Only the first picked photo is used; no photos, or a null list, shows a toast and nothing is
     * uploaded.
     */
    private val mSelectCallBack = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            if (photos != null && photos.isNotEmpty()) {
                loadPath(photos[0].path)
            } else {
                LogUtils.showInfoToast("找不到图片路径或已删除！")
            }
        }

        override fun onCancel() {
        }
    }

    override fun getView(): Int = R.layout.activity_change_bg

    override fun initUI() {
        mModel.upResponse.observe(this) {
            if (it) {
                mModel.changBg()
            } else {
                // A failed upload only closes the dialog; no toast is shown here.
                ProgressDialogHelper.dismiss()
            }
        }
        mModel.changeBG.observe(this) {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result != null) {
                val intent = Intent(this, ChangeBgProductActivity::class.java)
                intent.putExtra("data", it.result)
                intent.putExtra("key", mModel.mKey)
                startActivity(intent)
            } else {
                LogUtils.showMainThreadToast(it.error ?: "换底失败，请重试！")
            }
        }
    }

    override fun initEvent() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_select).setOnNoMultiClick {
            setAction { BitmapUtils.selectPhotos(this@ChangeBgActivity, mSelectCallBack) }
        }
    }

    private fun loadPath(path: String) {
        val file = File(path)
        // A missing file and an undecodable one both end here with a toast, before the progress
        // dialog is shown.
        val bitmap: Bitmap? = if (file.exists()) BitmapFactory.decodeFile(path) else null
        if (bitmap == null) {
            LogUtils.showLongToast("选择的文件为空文件，请重新选择")
            return
        }
        val out = ByteArrayOutputStream()
        // Whatever the source format, the upload is a JPEG at quality 95 of the fully decoded
        // bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
        ProgressDialogHelper.showProgressWithTip(this, "正在处理...")
        mModel.upChangeBg(out.toByteArray())
    }
}
