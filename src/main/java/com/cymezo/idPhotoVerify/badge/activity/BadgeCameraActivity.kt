/*
 * Captures the photo for a badge or a business card and hands its saved file to the next screen.
 * initUI opens the first camera if CAMERA is held; otherwise it shows PermissionCameraDialog,
 * unless AppConfig.isShowTips is set. The four buttons are handled by separate action objects
 * built with this activity. Permission results use code 1 for the camera and code 2 for storage,
 * and any refusal opens PermissionAskDialog. Every photo ends in openProduction, which saves it,
 * records the file name in AppPrefs and replaces this screen with the production screen.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.TextureView
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.infinum.goldeneye.GoldenEye
import co.infinum.goldeneye.InitCallback
import co.infinum.goldeneye.config.CameraConfig
import co.infinum.goldeneye.config.CameraInfo
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * The camera of the badge and business-card jobs (extra "text": which of the two). The photo,
 * taken here or picked from the album, is kept as the current photo file (AppPrefs fileName) and
 * handed to BadgeProductionActivity, or to CardMakingActivity for a card, as "data".
 */
class BadgeCameraActivity : BaseActivity() {

    companion object {
        /**
         * An extra "text" equal to this value sends the photo to CardMakingActivity; any other
         * value, or none, sends it to BadgeProductionActivity.
         */
        const val TEXT_CARD = "名片"
    }

    private var text = ""
    private var taking = false

    private val goldenEye: GoldenEye by lazy {
        GoldenEye.Builder(this).setCameraApi(GoldenEye.preferredCameraApi(this)).build()
    }

    private val selectCallBack = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            val path = photos?.firstOrNull()?.path ?: return
            val bitmap = BitmapFactory.decodeFile(path)
            if (bitmap == null) {
                LogUtils.showMainThreadToast("图片读取失败！")
                return
            }
            openProduction(bitmap)
        }

        override fun onCancel() {}
    }

    val pageName: String
        get() = text

    /** A photo is being taken: the shutter waits for it. */
    val isNextBlocked: Boolean
        get() = taking

    override fun getView(): Int = R.layout.activity_badge_camera

    override fun initUI() {
        text = intent.getStringExtra("text") ?: ""
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(goldenEye.availableCameras[0])
        } else if (!AppConfig.isShowTips) {
            val dialog = PermissionCameraDialog()
            dialog.setOnPermissionDialogListerner(CameraPermissionDialogListener(dialog, this))
            dialog.show(supportFragmentManager, "camera")
        }
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.badge_camera_back).setOnClickListener { BackClickAction(this).onBackClick(it) }
        findViewById<TextView>(R.id.badge_camera_take).setOnClickListener { NextButtonAction(this).onNextButtonClick(it) }
        findViewById<TextView>(R.id.badge_camera_album).setOnClickListener { SecondButtonAction(this).onSecondButtonClick(it) }
        findViewById<TextView>(R.id.badge_camera_switch).setOnClickListener { ThirdButtonAction(this).onThirdButtonClick(it) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        when {
            // A grant under code 1 reopens the first camera, and a grant under code 2 opens the
            // album. Any refusal shows PermissionAskDialog, and a grant under any other code does
            // nothing.
            granted && requestCode == 1 -> openCamera(goldenEye.availableCameras[0])
            granted && requestCode == 2 -> BitmapUtils.selectPhotos(this, selectCallBack)
            !granted -> {
                val dialog = PermissionAskDialog()
                dialog.setOnPermissionDialogListerner(PermissionAskRetryListener(dialog, this))
                dialog.show(supportFragmentManager, "ask")
            }
        }
    }

    private fun openCamera(cameraInfo: CameraInfo) {
        goldenEye.open(findViewById<TextureView>(R.id.badge_camera_texture), cameraInfo, object : InitCallback() {
            override fun onReady(config: CameraConfig) {}

            override fun onError(t: Throwable) {
                LogUtils.showMainThreadToast("相机打开失败！")
            }
        })
    }

    /** The shutter: takes the photo and goes on with it. */
    fun goNext() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            val dialog = PermissionCameraDialog()
            dialog.setOnPermissionDialogListerner(CameraPermissionDialogListener(dialog, this))
            dialog.show(supportFragmentManager, "camera")
            return
        }
        // Set before takePicture so that isNextBlocked reads true during capture. It is cleared on
        // success and on failure alike, so a failed capture does not leave the shutter blocked.
        taking = true
        goldenEye.takePicture({
            taking = false
            openProduction(it)
        }, {
            taking = false
            LogUtils.showMainThreadToast("拍照失败，请重试！")
        })
    }

    /** The album. */
    fun onSecondAction() {
        // From SDK 33 on (SDK_INT > 32) the album needs READ_MEDIA_IMAGES; below that it needs
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT > 32) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            BitmapUtils.selectPhotos(this, selectCallBack)
        } else {
            val dialog = PermissionCameraDialog()
            // The same dialog class as for the camera is used, but with the storage listener.
            dialog.setOnPermissionDialogListerner(StoragePermissionDialogListener(dialog, this))
            dialog.show(supportFragmentManager, "storage")
        }
    }

    /** Switches between the back and the front camera. */
    fun onThirdAction() {
        val cameras = goldenEye.availableCameras
        // Finds the open camera by id and takes the next one, wrapping around: with two cameras,
        // index 1 gives 2 % 2 = 0. If no camera is open, indexOfFirst returns -1, which turns into
        // index 0.
        val next = cameras.indexOfFirst { it.id == goldenEye.config?.id } + 1
        openCamera(cameras[next % cameras.size])
    }

    fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        // Opens the system's app-details page for this package in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun openProduction(bitmap: Bitmap) {
        // A failed save only shows a toast, and the user stays on the camera.
        val fileName = BitmapUtils2.saveBitmapToFile(bitmap) ?: run {
            LogUtils.showMainThreadToast("图片保存失败！")
            return
        }
        AppPrefs().setFileName(fileName)
        val target = if (text == TEXT_CARD) CardMakingActivity::class.java else BadgeProductionActivity::class.java
        val intent = Intent(this, target)
        intent.putExtra("data", fileName)
        startActivity(intent)
        // Finishing removes the camera from the back stack, so going back from the production
        // screen does not return here.
        finish()
    }

    override fun onDestroy() {
        // The camera is released before super.onDestroy, whichever path ended the activity.
        goldenEye.release()
        super.onDestroy()
    }
}
