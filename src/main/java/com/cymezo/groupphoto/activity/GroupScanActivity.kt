/*
 * Joins a group by a six-character group ID taken from four sources: a live QR scan, a QR image
 * picked from the album, manual entry in a dialog, or text found on the clipboard. The scan, album
 * and dialog paths call mModel.joinGroup. The observer on joinGroupResult, registered in
 * initEvent, shows the outcome: it opens GroupDetailActivity on code 200 and otherwise shows a
 * toast and restarts spotting. The clipboard path hands off to handleCopiedGroupId instead. The
 * camera is started in onResume and stopped in onStop. Permission request codes 1 (camera) and 2
 * (images) are finished in onRequestPermissionsResult.
 */
package com.cymezo.groupphoto.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.ViewModelFactories
import com.cymezo.groupphoto.viewmodel.GroupListVM
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList

class GroupScanActivity : BaseActivity() {

    /**
     * Created on first use, so the scan delegate, the join dialog and the joinGroupResult observer
     * all share this one view model instance.
     */
    private val mModel: GroupListVM by lazy {
        ViewModelProviders.of(this,ViewModelFactories.provideFactory()).get(
            GroupListVM::class.java
        )
    }

    /**
     * Receives photos from the album picker opened by boxingPick. The picked file is decoded by
     * the same ZXingView whose delegate, set in initUI, handles scan results.
     */
    private val mselectCallBack = object : SelectCallback() {
        override fun onResult(resultPhotos: ArrayList<Photo>?, isOriginal: Boolean) {
            MobclickAgent.onEvent(this@GroupScanActivity, CountClick.GroupScanAlbum.key)
            // Only the first selected photo is decoded; any others are ignored.
            resultPhotos!![0].path.let {
                findViewById<ZXingView>(R.id.group_scan).decodeQRCode(it)
            }

        }

        override fun onCancel() {
        }
    }

    override fun getView(): Int {
        return R.layout.activity_group_scan
    }

    override fun initEvent() {
        // The permission depends on the API level: above S_V2 (32), so from API 33 on,
        // READ_MEDIA_IMAGES is checked, and READ_EXTERNAL_STORAGE on older devices. The same
        // choice is repeated wherever image access is checked or requested.
        val hasPermission = ContextCompat.checkSelfPermission(
            this,
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        // Runs once per initEvent and only when image access is already granted. When access is
        // missing, nothing happens here.
        if (hasPermission) {
            BitmapUtils.openPhotoSettings(this)
        }

        findViewById<TextView>(R.id.group_tv_album).setOnClickListener(object :
            NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                val hasPermission = ContextCompat.checkSelfPermission(
                    this@GroupScanActivity,
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                // When access is missing, the picker is not opened directly. The request uses code
                // 2, and the picker opens later from onRequestPermissionsResult if the user grants
                // it.
                if (!hasPermission) {
                    ActivityCompat.requestPermissions(
                        this@GroupScanActivity, arrayOf(
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 2
                    )
                } else {
                    boxingPick()
                }
            }

        })

        findViewById<TextView>(R.id.group_scan_tip).setOnClickListener(object :
            NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                showJoinDialog()
            }

        })



        // Both the scan and the dialog paths end here. In either case the detail screen gets
        // "from" set to "scan" and the first element of result as "createBean". This observer also
        // dismisses the progress dialog that those paths showed.
        mModel.joinGroupResult.observe(this) {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                MobclickAgent.onEvent(this@GroupScanActivity, CountClick.GroupDetail.key)
                val intent =
                    Intent(this@GroupScanActivity, GroupDetailActivity::class.java)
                intent.putExtra("createBean", it.result!![0])
                intent.putExtra("from", "scan")
                startActivity(intent)

            } else {
                LogUtils.showMainThreadToast(it.error ?: "加入失败！")
                // Spotting is restarted so that a new code can be scanned after a failed join.
                findViewById<ZXingView>(R.id.group_scan).startSpot()
            }
        }
    }

    override fun initStatus() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initUI() {

        findViewById<ZXingView>(R.id.group_scan).setDelegate(object : QRCodeView.Delegate {
            override fun onScanQRCodeOpenCameraError() {
            }

            // Empty results are silently ignored. Any other result must be exactly 6 characters,
            // so a 5-character code such as "AB12C" only produces a toast and never reaches
            // joinGroup.
            override fun onScanQRCodeSuccess(result: String?) {
                if (result.isNullOrEmpty()) return
                if (result.length != 6) {
                    LogUtils.showMainThreadToast("团体ID位数不正确！")
                    return
                }
                ProgressDialogHelper.showProgressWithLifecycle(this@GroupScanActivity)
                MobclickAgent.onEvent(this@GroupScanActivity, CountClick.GroupScan.key)
                mModel.joinGroup(result)

                // The scan rectangle is shown again right after the join request is sent, without
                // waiting for the result.
                findViewById<ZXingView>(R.id.group_scan).showScanRect()
            }

            override fun onCameraAmbientBrightnessChanged(char: Boolean) {
            }

        })

       // Called once per initUI. It checks the clipboard for a copied group ID, independent of the
       // scanner.
       initCopy()


    }

    @SuppressLint("SetTextI18n")
    private fun showJoinDialog() {
        val dialog = MaterialDialog(this).apply {
            lifecycleOwner(this@GroupScanActivity)
            // Because the dialog is not cancelable, tapping outside it does not close it; the
            // cancel button does.
            cancelable(false)
        }.customView(R.layout.group_dialog_find, noVerticalPadding = true).apply {
            cornerRadius(8f)

        }

        val title = dialog.findViewById<TextView>(R.id.group_find_title)
        val cancel = dialog.findViewById<TextView>(R.id.group_tv_cancel)
        val sure = dialog.findViewById<TextView>(R.id.group_tv_sure)

        val editText = dialog.findViewById<EditText>(R.id.group_find_et)
        title.text = "输入团体ID加入"

        cancel.setOnClickListener { dialog.dismiss() }

        sure.setOnClickListener {
            // The text is trimmed before both the length check and the request, so " 123456 "
            // passes and is sent as "123456". A successful tap does not dismiss this dialog.
            if (editText.text.toString().trim().length == 6) {
                ProgressDialogHelper.showProgressWithLifecycle(this)
                MobclickAgent.onEvent(this, CountClick.GroupScanInput.key)
                mModel.joinGroup(editText.text.toString().trim())
            } else {
                LogUtils.showMainThreadToast("团体ID位数不正确！")
            }
        }

        dialog.show()
    }

    private fun boxingPick() {
        BitmapUtils.selectPhotos(this, mselectCallBack)
    }

    /**
     * Opens this app's system details page so the user can grant a permission denied earlier.
     * FLAG_ACTIVITY_NEW_TASK starts it in a separate task.
     */
    private fun go2System() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", getPackageName(), null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }


    /**
     * Runs on every onResume. If the camera permission is held, the camera and spotting start at
     * once. Otherwise request code 1 is sent and startup continues in onRequestPermissionsResult.
     */
    private fun initPermission() {
        val permission = Manifest.permission.CAMERA
        val hasPermission = ContextCompat.checkSelfPermission(
            this, permission
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasPermission) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    permission
                ), 1
            )
        } else {
            findViewById<ZXingView>(R.id.group_scan).startCamera()
            findViewById<ZXingView>(R.id.group_scan).startSpot()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<ZXingView>(R.id.group_scan).showScanRect()
        initPermission()
    }

    /**
     * Undoes the camera start done in onResume and the permission callback, so each resume pairs
     * with a stop.
     */
    override fun onStop() {
        super.onStop()
        findViewById<ZXingView>(R.id.group_scan).stopCamera()
        findViewById<ZXingView>(R.id.group_scan).stopSpot()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // getOrNull(0) copes with an empty grantResults array, which is returned when the request
        // is interrupted. In that case the same settings dialog is shown as for a denial.
        when (requestCode) {
            1 -> {
                grantResults.getOrNull(0)?.let {
                    if (it == PackageManager.PERMISSION_GRANTED) {
                        findViewById<ZXingView>(R.id.group_scan).startCamera()
                        findViewById<ZXingView>(R.id.group_scan).startSpot()
                    } else {
                        // The dialog cannot be cancelled, so the user must choose. "同意" opens the
                        // app settings page, and "不同意" only shows a toast; the camera stays off
                        // until a later resume finds the permission granted.
                        AlertDialog.Builder(this)
                            .setTitle("相机权限")
                            .setMessage("拍摄需要证件照权限，去权限设置界面打开")
                            .setPositiveButton("同意") { _, _ ->

                                go2System()
                            }
                            .setNegativeButton("不同意") { _, _ ->
                                LogUtils.showMainThreadToast("没有权限无法打开相机")
                            }
                            .setCancelable(false)
                            .show()
                    }
                } ?: run {
                    AlertDialog.Builder(this)
                        .setTitle("相机权限")
                        .setMessage("拍摄需要证件照权限，去权限设置界面打开")
                        .setPositiveButton("同意") { _, _ ->

                            go2System()
                        }
                        .setNegativeButton("不同意") { _, _ ->
                            LogUtils.showMainThreadToast("没有权限无法打开相机")
                        }
                        .setCancelable(false)
                        .show()
                }
            }
            // Mirrors code 1 for image access: when granted it opens the album picker, and when
            // denied or empty it shows the same non-cancelable dialog for storage.
            2 -> {
                grantResults.getOrNull(0)?.let {
                    if (it == PackageManager.PERMISSION_GRANTED) {
                        boxingPick()
                    } else {
                        AlertDialog.Builder(this)
                            .setTitle("存储权限")
                            .setMessage("相册需要存储权限，去权限设置界面打开")
                            .setPositiveButton("同意") { _, _ ->

                                go2System()
                            }
                            .setNegativeButton("不同意") { _, _ ->
                                LogUtils.showMainThreadToast("没有权限无法打开相册")
                            }
                            .setCancelable(false)
                            .show()
                    }
                } ?: run {
                    AlertDialog.Builder(this)
                        .setTitle("存储权限")
                        .setMessage("相册需要存储权限，去权限设置界面打开")
                        .setPositiveButton("同意") { _, _ ->

                            go2System()
                        }
                        .setNegativeButton("不同意") { _, _ ->
                            LogUtils.showMainThreadToast("没有权限无法打开相册")
                        }
                        .setCancelable(false)
                        .show()
                }
            }
        }
    }

    private fun initCopy() {
        // Android 10 and later only let the app with input focus read the clipboard. The read is
        // posted to the decor view so it runs on a later main-thread message instead of inside
        // initUI.
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        window.decorView.post {
            // A missing clip, an empty clip or a first item without text all end the posted block
            // without any action.
            clipboardManager.primaryClip?.let {
                if (it.itemCount > 0) {
                    // a non-text clip (e.g. a URI) has no text
                    val temp = it.getItemAt(0).text ?: return@post
                    // The text must contain both marker characters. Splitting on "￡" keeps the
                    // segment after the first marker, so "x￡ABC123￡y☞" yields "ABC123" and is
                    // accepted. "x￡ABC123☞" yields "ABC123☞", which has 7 characters and is
                    // rejected.
                    if (temp.contains("￡") && temp.contains("☞")) {
                        val joinId = temp.split("￡")[1]
                        if (joinId.length == 6) {
                            // The full clip text is passed along with the extracted ID. This path
                            // does not call joinGroup here, so it does not show the progress
                            // dialog used by the scan and input paths.
                            mModel.handleCopiedGroupId(this,joinId,temp.toString())
                        }
                    }
                } else {
                    return@post
                }
            } ?: run { return@post }
        }
    }

}
