/*
 * Lets the user crop a picked photo to a fixed pixel size and file-size limit, then uploads the
 * result and opens payment. initUI reads the target spec from the intent, and onResume wires the
 * uCrop views and loads the photo through Glide into dealBitmap. dealBitmap downsizes and saves a
 * copy, then setImageData configures the crop view via processOptions and loads that copy with a
 * temp output file. Saving runs cropAndSaveImage, mGestureCropProcessing and cropped, which
 * scales, recompresses, optionally sets dpi and hands the bytes to the view model; its upResponse
 * observer then calls goPay or shows an error. originalImageName and croppingTempFile name the
 * working files that onStop and the re-add button delete.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.PickerConfig
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.baselibrary.StoragePaths
import com.cymezo.idPhotoVerify.util.ImageDpi
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.CropViewModel
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_crop_photo.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.ArrayList

class CropPhotoActivity : BaseActivity() {
    /**
     * Target output spec from the launching intent; each defaults to 0 when the extra is absent,
     * and cropped falls back to originalSize when targetMaxSize is 0.
     */
    private var targetWidth = 0
    private var targetHeight = 0
    private var targetMinSize = 0
    private var targetMaxSize = 0
    private var dpi = 0
    /**
     * Only a file name under StoragePaths.picturePath; setImageData replaces it with a fresh
     * timestamped name each time an image is loaded.
     */
    private var croppingTempFile = "${System.currentTimeMillis()}.jpg"
    private var originalImageName: String? = null
    private var originalWidth: Int = 0
    private var originalHeight: Int = 0
    /**
     * Size in KB of the saved, downsized copy, truncated to an Int.
     */
    private var originalSize = 0
    /**
     * Final JPEG bytes after compression and optional dpi rewrite, passed to the upload.
     */
    private var croppedFileByte: ByteArray? = null
    private val mCompositeDisposable = CompositeDisposable()
    private var mPath = ""
    private var mName = ""

    /**
     * Created on first access, which is the observe call in initEvent.
     */
    private val mModel: CropViewModel by lazy {
        ViewModelProviders.of(this@CropPhotoActivity, InjectorUtil.getCropVMFactory()).get(CropViewModel::class.java)
    }

    override fun getView(): Int = R.layout.activity_crop_photo

    @SuppressLint("SetTextI18n")
    override fun initUI() {
        // FLAG_SECURE blocks screenshots and blanks the task preview of this screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // Missing extras become "" or 0; an empty path makes onResume finish the activity.
        mPath = intent.getStringExtra("path") ?: ""
        mName = intent.getStringExtra("name") ?: ""
        targetWidth = intent.getIntExtra("width", 0)
        targetHeight = intent.getIntExtra("height", 0)
        targetMinSize = intent.getIntExtra("minsize", 0)
        targetMaxSize = intent.getIntExtra("maxsize", 0)
        dpi = intent.getIntExtra("dpi", 0)
        tv_spec_name.text = mName
        tv_kb.text = "像素大小：${targetWidth} x ${targetHeight}px | 文件大小:${targetMinSize}~${targetMaxSize}kb"
    }

    override fun initEvent() {
        tv_readd.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                // Files are only deleted once a copy has been saved, and croppingTempFile holds
                // the name set by the latest setImageData.
                originalImageName?.also {
                    ImageFileUtils.deleteMediaFile(this@CropPhotoActivity, it)
                    ImageFileUtils.deleteMediaFile(this@CropPhotoActivity, croppingTempFile)
                }
                // The album result arrives in mselectCallBackCrop, which restarts the flow rather
                // than reloading this screen.
                EasyPhotos.createAlbum(this@CropPhotoActivity, false, false, PickerConfig.imageEngine())
                    .setPuzzleMenu(false)
                    .setOriginalMenu(false, true, null)
                    .start(mselectCallBackCrop)
            }
        })
        tv_save.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                cropAndSaveImage()
            }
        })

        // The progress dialog shown by cropAndSaveImage stays up until this fires; both branches
        // dismiss it, goPay included.
        mModel.upResponse.observe(this, Observer {
            val key = it
            if (key.isNotEmpty()) {
                goPay(key)
            } else {
                LogUtils.showMainThreadToast("图片上传出错，请重试！")
                ProgressDialogHelper.dismiss()
            }
        })
    }

    /**
     * Runs on every return to the foreground, so the image is reloaded and saved again; this
     * rebuilds the files that onStop deleted.
     */
    override fun onResume() {
        super.onResume()
        mUCropView = findViewById(R.id.crop)
        mGestureCropImageView = mUCropView!!.cropImageView
        mOverlayView = mUCropView!!.overlayView
        mGestureCropImageView!!.setTransformImageListener(mImageListener)
        addBlockingView()

        if (mPath.isNotEmpty()) {
            // Glide decodes the path and delivers the bitmap on the main thread; no extra rotation
            // is requested.
            Glide.with(this).asBitmap().load(mPath).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    dealBitmap(resource, 0)
                }
            })
        } else {
            LogUtils.logError("图片选择出错，请重新选择")
            finish()
        }
    }

    /**
     * Deletes the working copy and crop output whenever the screen is hidden; onResume recreates
     * them.
     */
    override fun onStop() {
        super.onStop()
        mGestureCropImageView?.cancelAllAnimations()
        originalImageName?.also {
            ImageFileUtils.deleteMediaFile(this, it)
            ImageFileUtils.deleteMediaFile(this@CropPhotoActivity, croppingTempFile)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!mCompositeDisposable.isDisposed) {
            mCompositeDisposable.dispose()
        }
    }

    private var mUCropView: UCropView? = null
    private var mGestureCropImageView: GestureCropImageView? = null
    private var mOverlayView: OverlayView? = null
    private var mBlockingView: View? = null

    /**
     * Receives uCrop load events: on success the crop view fades in over 300 ms and the blocking
     * view stops intercepting clicks; on failure the screen closes.
     */
    private val mImageListener = object : TransformImageView.TransformImageListener {
        override fun onRotate(currentAngle: Float) {}

        override fun onScale(currentScale: Float) {}

        override fun onLoadComplete() {
            mUCropView!!.animate().alpha(1f).setDuration(300).interpolator = AccelerateInterpolator()
            mBlockingView!!.isClickable = false
        }

        override fun onLoadFailure(e: java.lang.Exception) {
            LogUtils.showMainThreadToast("加载图片失败：$e")
            finish()
        }
    }

    // Album result from the "re-add" button: reopen the crop entry with the newly picked photo
    private val mselectCallBackCrop = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            if (photos != null && photos.isNotEmpty()) {
                val path = photos[0].path
                // Clears the activity stack, then opens CropActivity with only the first picked
                // photo.
                ActivityStack.clearActivities()
                val intent = Intent(this@CropPhotoActivity, CropActivity::class.java)
                intent.putExtra("path", path)
                startActivity(intent)
                return
            }
            LogUtils.showMainThreadToast("找不到图片路径或已删除！")
        }

        override fun onCancel() {}
    }

    /**
     * Rotates (when rotationDegree is non-zero) and shrinks the bitmap so its longer side is at
     * most 2500px, saves it and feeds it to the crop view.
     */
    private fun dealBitmap(bitmap: Bitmap, rotationDegree: Int) {
        val matrix = Matrix()
        if (rotationDegree != 0) {
            matrix.setRotate(rotationDegree.toFloat())
        }
        // Limit the longer side to 2500px
        if (bitmap.width > 2500 || bitmap.height > 2500) {
            var matrixWidth = 2500
            val matrixHeight: Int
            // Integer math keeps the ratio: 4000x3000 gives 2500x1875 (3000*2500/4000), and
            // 3000x4000 gives 1875x2500. postScale applies after the rotation.
            if (bitmap.height > bitmap.width) {
                matrixWidth = (bitmap.width * 2500) / bitmap.height
                matrixHeight = 2500
            } else {
                matrixHeight = (bitmap.height * 2500) / bitmap.width
            }
            matrix.postScale(matrixWidth.toFloat() / bitmap.width, matrixHeight.toFloat() / bitmap.height)
        }
        // Any Exception while creating, saving or loading the copy closes the screen with a toast.
        try {
            val turnBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            originalWidth = turnBitmap.width
            originalHeight = turnBitmap.height
            // The crop view later reads this saved file, not the bitmap, so the bitmap can be
            // recycled after setImageData.
            originalImageName = ImageFileUtils.saveBitmapAndGetName(this, turnBitmap)
            originalSize =
                ImageFileUtils.getFileSizeKb(StoragePaths.picturePath + File.separator + originalImageName).toInt()
            LogUtils.logError("重绘后图片大小:$originalSize")
            setImageData(originalImageName!!)
            turnBitmap.recycle()
        } catch (e: Exception) {
            finish()
            LogUtils.showMainThreadToast("图片出错，请重新选择！")
        }

    }

    /**
     * Creates the blocking view once; it is made clickable while loading and cropping, and cleared
     * in onLoadComplete.
     */
    private fun addBlockingView() {
        if (mBlockingView == null) {
            mBlockingView = View(this)
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            lp.addRule(RelativeLayout.BELOW, com.cymezo.groupphoto.R.id.toolbar)
            mBlockingView!!.layoutParams = lp
            mBlockingView!!.isClickable = true
        }
    }

    /**
     * Crops at JPEG quality 100; the size-limiting recompression happens later in cropped.
     */
    private fun cropAndSaveImage() {
        ProgressDialogHelper.showProgressWithTip(this, "正在裁剪...")
        mBlockingView!!.isClickable = true
        val compressFormat = Bitmap.CompressFormat.JPEG
        val compressQuality = 100
        mGestureCropProcessing(compressFormat, compressQuality)
    }

    private fun mGestureCropProcessing(
        compressFormat: Bitmap.CompressFormat,
        compressQuality: Int
    ) {
        mGestureCropImageView!!.cropAndSaveImage(
            compressFormat,
            compressQuality,
            object : BitmapCropCallback {
                override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int, offsetX: Int, offsetY: Int) {
                    LogUtils.logDebug("保存图片完成:$resultUri")
                    // A null path only toasts and dismisses, keeping the screen open for retry,
                    // while onCropFailure closes the activity.
                    val filePath = resultUri.let { ImageFileUtils.getRealPathFromUri(it, this@CropPhotoActivity) }
                    if (filePath != null) {
                        val btm= BitmapFactory.decodeFile(filePath)
                        cropped(btm)
                    } else {
                        LogUtils.showMainThreadToast("获取裁剪图片异常，请重试！")
                        ProgressDialogHelper.dismiss()
                    }
                }

                override fun onCropFailure(t: Throwable) {
                    LogUtils.showMainThreadToast("生成裁剪图片异常:$t")
                    finish()
                }
            })
    }

    /**
     * Scales the crop to exactly targetWidth x targetHeight, shrinks the JPEG under the size
     * limit, optionally stamps dpi and starts the upload.
     */
    private fun cropped(bitmap: Bitmap) {
        // The decoded crop is held in memory from here, so the uCrop output file is removed.
        ImageFileUtils.deleteMediaFile(this, croppingTempFile)
        LogUtils.logError("原图：Width:::::${bitmap.width}-----Height::::${bitmap.height}")
        LogUtils.logError("目标：Width:::::$targetWidth-----Height::::$targetHeight")
        // Stretches to the exact target size; the crop frame uses the target aspect ratio from
        // processOptions, so the stretch is near uniform.
        val btm= Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
        LogUtils.logError("结果：Width:::::${btm!!.width}-----Height::::${btm.height}")
        LogUtils.logError("目标：MaxSize:::::$targetMaxSize-----MinSize::::$targetMinSize")
        var kbs = targetMaxSize
        val baos = ByteArrayOutputStream()
        var options = 100
        // With no maxsize extra the limit becomes the downsized original's size in KB.
        kbs = if (kbs == 0) originalSize else kbs
        btm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // Sizes are whole KB via integer division, so the loop stops once the result is under kbs
        // KB: with kbs 50, a 49 KB result passes. Quality drops by 1 per pass and stops at 2 even
        // if still too large.
        while (baos.toByteArray().size / 1024 > kbs - 1) {  //这里压缩制定尺寸
            if (options == 2) break
            baos.reset()//重置baos即清空baos
            options--
            btm.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        LogUtils.logError("compressImage---options:$options")
        LogUtils.logError("调整文件大小后 ：： "+baos.toByteArray().size/1024)
        croppedFileByte = baos.toByteArray()
        baos.close()
        LogUtils.logError("croppedFileByte ::: "+croppedFileByte!!.size/1024)

        // A dpi of 0 leaves the compressed bytes unchanged.
        if (dpi != 0) {
            LogUtils.logError("Dpi:$dpi")
            croppedFileByte = ImageDpi.setDpi(croppedFileByte!!, dpi)
            LogUtils.logError("croppedFileByte ::: "+croppedFileByte!!.size/1024)
        }
        getUploadAddress(croppedFileByte)
    }

    /**
     * On success the dialog stays up; upResponse dismisses it once the upload answers.
     */
    private fun getUploadAddress(bytes: ByteArray?) {
        if (bytes == null || bytes.isEmpty()) {
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast("生成图片错误，请稍后再试")
        } else {
            mModel.upCrop( bytes)

        }
    }

    /**
     * Forwards the target spec and the upload key to PaymentActivity, with specId -2 and fromWhere
     * "Crop" as fixed values for this path.
     */
    private fun goPay(key: String) {
        ProgressDialogHelper.dismiss()
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("specId", -2)
        intent.putExtra("width", targetWidth)
        intent.putExtra("height", targetHeight)
        intent.putExtra("minsize", targetMinSize)
        intent.putExtra("maxsize", targetMaxSize)
        intent.putExtra("dpi", dpi)
        intent.putExtra("key", key)
        intent.putExtra("fromWhere", "Crop")
        intent.putExtra("pay_type", "剪裁支付订单页")
        startActivity(intent)
    }


    /**
     * Configures the crop view before setImageUri loads the image, so these settings apply to the
     * loaded image.
     */
    private fun processOptions() {
        mGestureCropImageView!!.isScaleEnabled = true
        mGestureCropImageView!!.isRotateEnabled = false
        // maxBitmapSize is the longer side of the saved copy, so the crop view has no need to
        // downsample it further.
        if (originalWidth < originalHeight)
            mGestureCropImageView!!.maxBitmapSize = originalHeight
        else
            mGestureCropImageView!!.maxBitmapSize = originalWidth
        mGestureCropImageView!!.setMaxScaleMultiplier(8f)
        mGestureCropImageView!!.setImageToWrapCropBoundsAnimDuration(500L)

        mOverlayView!!.freestyleCropMode = OverlayView.FREESTYLE_CROP_MODE_DISABLE
        mOverlayView!!.setDimmedColor(Color.TRANSPARENT)
        mOverlayView!!.setCircleDimmedLayer(false)
        mOverlayView!!.setShowCropFrame(true)
        mOverlayView!!.setShowCropGrid(false)
        val x = originalWidth.toFloat()
        val y = originalHeight.toFloat()
        // This image-based ratio and the earlier transparent dim and hidden grid are overridden
        // below; the frame ends up with the target ratio, e.g. 295x413 gives about 0.714.
        if (x > 0 && y > 0) {
            mGestureCropImageView!!.targetAspectRatio = x / y //固定裁剪框宽高比
        } else {
            mGestureCropImageView!!.targetAspectRatio = 0f
        }
        // Caps the crop output at the saved copy's own dimensions.
        if (originalWidth > 0 && originalHeight > 0) {
            mGestureCropImageView!!.setMaxResultImageSizeX(originalWidth)
            mGestureCropImageView!!.setMaxResultImageSizeY(originalHeight)
        }
        mOverlayView!!.setDimmedColor(1714434355)
        mOverlayView!!.setShowCropGrid(true)
        mOverlayView!!.setCropGridColor(Color.parseColor("#334761"))
        mOverlayView!!.setCropFrameColor(Color.parseColor("#334761"))
        mOverlayView!!.setTargetAspectRatio(targetWidth.toFloat() / targetHeight.toFloat())
        mGestureCropImageView!!.targetAspectRatio = targetWidth.toFloat() / targetHeight.toFloat()
        // Moves and scales the image so it covers the crop frame under the new ratio.
        mGestureCropImageView!!.setImageToWrapCropBounds()

    }

    private fun setImageData(originalImageName: String) {
        var inputUri: Uri? = null
        val outputUri: Uri?
        val fileName = StoragePaths.picturePath + File.separator + originalImageName
        inputUri = Uri.parse("file://$fileName")
        // A new temp name per load lets onStop and cropped delete the output written for the image
        // currently shown.
        croppingTempFile = "${System.currentTimeMillis()}temp.jpg"
        outputUri = Uri.parse("file://" + StoragePaths.picturePath + File.separator + croppingTempFile)
        processOptions()
        if (inputUri != null && outputUri != null) {
            try {
                mGestureCropImageView!!.setImageUri(inputUri, outputUri)
            } catch (e: java.lang.Exception) {
                LogUtils.showMainThreadToast("加载图片异常！$e")
                finish()
            }

        } else {
            LogUtils.showMainThreadToast("加载图片异常！")
            finish()
        }
    }

}
