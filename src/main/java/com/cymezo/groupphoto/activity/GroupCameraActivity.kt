/*
 * Takes a group member's photo and hands the cut result to the refine screen. initUI reads the
 * extras and opens the camera if CAMERA is already held; otherwise it asks with request code 1. A
 * photo from the shutter or the album goes through upload, which records its size and starts the
 * upload in GroupCameraVM. A successful upload starts the cut with the custom params. The cut
 * result is then sent, with the share code, params, info values and source size, as params of a
 * "ComponentGroup" CC call that opens ProductRefineActivity, and this screen closes.
 */
package com.cymezo.groupphoto.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.TextureView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import co.infinum.goldeneye.GoldenEye
import co.infinum.goldeneye.InitCallback
import co.infinum.goldeneye.config.CameraConfig
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCUtil
import com.cymezo.idPhotoVerify.view.activity.ProductRefineActivity
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.ViewModelFactories
import com.cymezo.groupphoto.viewmodel.GroupCameraVM
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * A group member's photo: taken with the camera or picked from the album, uploaded and cut to the
 * group's custom size (spec -4), then edited in ProductRefineActivity, which gets the group's share
 * code, the size and the member's info values through the call's params.
 * Extras: "shareCode", "customParams" (CustomParams), "infoValue" (the member's info values).
 */
class GroupCameraActivity : BaseActivity() {

    private var mShareCode = ""
    private var mCustomParams: CustomParams? = null
    private var mInfoValue = ArrayList<String>()
    /**
     * Size of the last bitmap passed to upload. It stays -1 until a photo is taken or picked, and
     * it is forwarded as "mSrcWith" and "mSrcHeight".
     */
    private var mSrcWidth = -1
    private var mSrcHeight = -1

    /**
     * Built on first use from the shared factory, so the observers in initEvent and the call in
     * upload work on the same GroupCameraVM, which outlives configuration changes.
     */
    private val mModel by lazy {
        ViewModelProviders.of(this, ViewModelFactories.provideFactory()).get(GroupCameraVM::class.java)
    }

    private val goldenEye: GoldenEye by lazy {
        GoldenEye.Builder(this).setCameraApi(GoldenEye.preferredCameraApi(this)).build()
    }

    private val mSelectCallBack = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            // Only the first picked photo is used. An empty pick does nothing, and a file that
            // BitmapFactory cannot decode ends with a toast.
            val path = photos?.firstOrNull()?.path ?: return
            val bitmap = BitmapFactory.decodeFile(path)
            if (bitmap == null) {
                LogUtils.showMainThreadToast("图片读取失败！")
                return
            }
            upload(bitmap)
        }

        override fun onCancel() {}
    }

    override fun getView(): Int = R.layout.group_activity_camera

    override fun initUI() {
        mShareCode = intent.getStringExtra("shareCode") ?: ""
        mCustomParams = intent.getSerializableExtra("customParams") as? CustomParams
        mInfoValue = intent.getStringArrayListExtra("infoValue") ?: ArrayList()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant under request code 1 opens the camera; on a refusal no camera is opened and
        // nothing else is shown.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        }
    }

    private fun openCamera() {
        // Opens the first camera in GoldenEye's list on the preview texture. An error while
        // opening only shows a toast.
        goldenEye.open(findViewById<TextureView>(R.id.group_camera_texture), goldenEye.availableCameras[0],
            object : InitCallback() {
                override fun onReady(config: CameraConfig) {}

                override fun onError(t: Throwable) {
                    LogUtils.showMainThreadToast("相机打开失败！")
                }
            })
    }

    private fun upload(bitmap: Bitmap) {
        mSrcWidth = bitmap.width
        mSrcHeight = bitmap.height
        // The progress dialog stays up until upResponse delivers a result or imageSuccess reports
        // false.
        ProgressDialogHelper.showProgressWithLifecycle(this)
        mModel.upImage(bitmap)
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.group_camera_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.group_camera_album).setOnClickListener {
            BitmapUtils.selectPhotos(this, mSelectCallBack)
        }
        findViewById<TextView>(R.id.group_camera_take).setOnClickListener {
            goldenEye.takePicture({ upload(it) }, { LogUtils.showMainThreadToast("拍照失败，请重试！") })
        }
        mModel.upResponse.observe(this, Observer { ok ->
            ProgressDialogHelper.dismiss()
            // After a successful upload, the GIF dialog takes the place of the progress dialog for
            // the cut step, and it is dismissed when cutResponseBean arrives.
            if (ok) {
                GifDialog.instance.show(supportFragmentManager, "groupGif")
                mModel.getResponse(mCustomParams)
            }
        })
        mModel.imageSuccess.observe(this, Observer { ok ->
            if (!ok) ProgressDialogHelper.dismiss()
        })
        mModel.cutResponseBean.observe(this, Observer { bean ->
            GifDialog.instance.dismissGif()
            // The source size sent here is that of the uncut bitmap, as recorded in upload.
            val cc = CC.obtainBuilder("ComponentGroup")
                .addParam("data", bean)
                .addParam("key", mModel.mKey)
                .addParam("mSrcWith", mSrcWidth)
                .addParam("mSrcHeight", mSrcHeight)
                .addParam("mShareCode", mShareCode)
                .addParam("customParams", mCustomParams)
                .addParam("infoValue", mInfoValue)
                .build()
            CCUtil.navigateTo(cc, ProductRefineActivity::class.java)
            // Finishing removes the camera from the back stack, so going back from the refine
            // screen does not return here.
            finish()
        })
    }

    override fun onDestroy() {
        // The camera is released before super.onDestroy, whichever path ended the activity.
        goldenEye.release()
        super.onDestroy()
    }
}
