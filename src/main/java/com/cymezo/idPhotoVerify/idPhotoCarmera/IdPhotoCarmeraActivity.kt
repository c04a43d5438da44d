/*
 * Runs an ID-photo capture screen. It shows a GoldenEye camera preview and takes a shot, either at
 * once or after a five-second countdown, or it takes an image picked from the album. The image is
 * rotated, saved to a file and handed to MainViewModel for upload and server-side cutting.
 * initModel chains the ViewModel's LiveData results so that each success fires the next request,
 * until cutResult opens ProductRefineActivity. The camera opens in onStart and is released in
 * onStop, and the rotation-vector listener and the Rx subscriptions share that lifetime. The flags
 * isTimeStarted and isInTouchShooting are shared by the shutter, album, flash and lifecycle code
 * to lock input while a countdown runs.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import co.infinum.goldeneye.GoldenEye
import co.infinum.goldeneye.InitCallback
import co.infinum.goldeneye.config.CameraConfig
import co.infinum.goldeneye.config.CameraInfo
import co.infinum.goldeneye.models.Facing
import co.infinum.goldeneye.models.FlashMode
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.CountDownButtonTimer
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.view.MarqueeTextView
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.MainMaskView
import com.cymezo.idPhotoVerify.view.activity.ProductRefineActivity
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.view.dialog.PermissionCameraDialog
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit

class IdPhotoCarmeraActivity : BaseActivity(), SensorEventListener {
    /**
     * Set only by the noRefineCutResult observer. The refine branch of cutResult reads it, so that
     * branch depends on a successful no-refine cut arriving first; otherwise reading this lateinit
     * property throws.
     */
    private lateinit var mCutNoRefineResponseBean: CutResponseBean
    /**
     * Last orientation bucket taken from the rotation sensor, one of 0, 90 or -90. onSensorChanged
     * compares against it so that an animation starts only when the bucket changes.
     */
    private var screenOrientation: Int = 0
    /**
     * Angle bucket the icons were last animated to. startAnimation reads it to choose the starting
     * angle when returning to 0, and writes it after every animation.
     */
    private var screenOrientationAfter: Int = 0
    /**
     * Read from the "isRefine" extra. 0 selects the plain cutting path and any other value selects
     * the refine-style chain in initModel; the value is also forwarded to ProductRefineActivity.
     */
    private var isRefine: Int = 0
    /**
     * Path of the last saved image, set in detector's onNext. It is checked with isInitialized
     * before the upload and before it is stored in AppPrefs.
     */
    internal lateinit var fileName: String

    /**
     * Assigned from GifDialog.instance in getUploadAddress, then dismissed by the loading, upload,
     * AIGC and cut observers.
     */
    private var mGifDialog: GifDialog? = null
    private var mHasSave = false
    //闪光灯是否开启
    private var isFlashOn = false
    //是否开启延时拍摄
    internal var isCountdownEnabled = false
    //倒计时是否进行中
    internal var isTimeStarted = false
    /**
     * True while a countdown runs. The shutter, album and flash handlers return early on it,
     * onResume restarts the timer while it holds, and onStop cancels the timer.
     */
    private var isInTouchShooting = false
    //相机配置
    private var mCameraConfig: CameraConfig? = null
    //选中规格id
    private var mSelectedSpecId: Int = 0
    //选择规格
    private var mSelectedSpec: SpecsInfoBean? = null
    /**
     * Spec received through the "specInfo" extra; only its name is used, for the first label.
     */
    private var mSpecsInfoBean: SpecsInfoBean? = null

    /**
     * Inserted into the permission texts. getUploadAddress sets the default loading label only
     * while it is empty.
     */
    private var text = ""

    /**
     * Built lazily, so the InjectorUtil factory is first used when initUI calls initModel.
     */
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }

    /**
     * Built lazily with the camera API that GoldenEye reports as preferred for this device. It is
     * opened in openCamera and released in onStop.
     */
    private val goldenEye: GoldenEye by lazy {
        GoldenEye.Builder(this)
            .setCameraApi(GoldenEye.preferredCameraApi(this))
            .build()
    }

    private val sensorManager: SensorManager by lazy {
        getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    /**
     * Holds the tip-rotation timers and the detector pipelines. onStop clears it, which stops the
     * tip rotation and drops any pending photo result.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * While true, every camera shot is also saved to the camera directory. onResume re-reads it
     * from AppConfig.
     */
    private var isFirst = AppConfig.isCropPreviewEnabled

    internal var isRefineStyle = true


    /**
     * Strings that tipText cycles through the tips TextView, one every three seconds.
     */
    private val tipList = arrayOf("", "", "", "", "", "")

    private var specName = ""

    /**
     * Lets openCamera ask for the camera permission once. It is set false after the first request,
     * so later onStart calls do not ask again.
     */
    private var selectDelay = true

    /**
     * A single lazily created instance, so the isAdded checks in showSizeTipDialog see the same
     * dialog from one call to the next.
     */
    private val mSizeTipDialog: MessageDialog by lazy(SizeTipDialogFactory.INSTANCE)

    /**
     * Template taken from the first entry of the refine-style result. It is sent with the refine
     * cut request and passed to ProductRefineActivity.
     */
    private var deepBeautyTemplate: String = ""

    /**
     * Size of the source image before rotation. Both fields stay -1 until a shot or an album pick
     * sets them, and they are passed on as "mSrcWith" and "mSrcHeight".
     */
    private var mSrcWith: Int = -1
    private var mSrcHeight: Int = -1

    //倒数时间是5秒
    private val mTimeShoot: CountDownButtonTimer by lazy {
        // Timer bound to the count_time button. startCountdown sets its finish listener before
        // every start.
        CountDownButtonTimer(5000L, findViewById<Button>(R.id.count_time))
    }

    //快门
    private fun takeEvent() {
        // Shared by the shutter button and the volume keys. With the camera permission granted it
        // goes to startCountdown. Otherwise permissionHelper asks with request code 1001, opens
        // the camera on grant, and shows the settings prompt after a permanent denial.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCountdown()
        } else if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionHelper?.requestPermissions(
                requestCode = 1001,
                permissions = arrayOf(Manifest.permission.CAMERA),
                onGranted = { initCamera() },
                onDenied = {},
                onPermanentlyDenied = { showCameraAskDialog() },
                reason = "用户使用相机拍摄用户原图制作${text}"
            )
        }
    }

    /**
     * Captures one frame. The success callback records the raw size and runs detector with no
     * rotation. The capture error callback is empty and any exception here is swallowed, so a
     * failed shot leaves the screen unchanged.
     */
    private fun takePhoto() {
        try {
            MobclickAgent.onEvent(this, CountClick.HomeTakePhoto.key)
            goldenEye.takePicture(
                {
                    // The copy saved here is the unrotated frame exactly as the camera delivered
                    // it.
                    if (this.isFirst) {
                        ImageFileUtils.saveToCameraDir(this, it)
                    }
                    // Recorded before rotation. Because detector is called with 0 degrees for
                    // camera shots, these values match the saved file.
                    this.mSrcWith = it.getWidth()
                    this.mSrcHeight = it.getHeight()
                    detector(it, 0f)
                }
                , {})
        } catch (e: Exception) {
        }
    }

    /**
     * Starts a timer that ticks at 0, 3, 6 seconds and so on, writing the next tip on the main
     * thread. The counter belongs to this subscription, so each call starts again from index 0 and
     * wraps by modulo; for example, the eighth tick shows 7 % 6 = 1. Every call adds another
     * subscription to mCompositeDisposable.
     */
    private fun tipText(tv: TextView) {
        var tip = 0


        mCompositeDisposable.add(
            Observable.interval(0, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                tv.text = tipList[tip++ % tipList.size]
            })
    }


    /**
     * Opens the camera after the current one in availableCameras, wrapping round. With two cameras
     * and the current one at index 1, id is 2 and 2 % 2 opens index 0. If the current id is not
     * found, indexOfFirst gives -1 and index 0 is opened. An empty list makes the modulo throw,
     * and the catch handles it.
     */
    internal fun switchCamera() {
        try {
            val id = goldenEye.availableCameras
                .indexOfFirst { it.id == goldenEye.config?.id } + 1
            openCamera(goldenEye.availableCameras[id % goldenEye.availableCameras.size])
        } catch (e: Exception) {
            LogUtils.showMainThreadToast("")
        }
    }

    /**
     * isTimeStarted turns a second press during a countdown into a no-op. With the delay on, the
     * count button is shown and the timer starts, and isInTouchShooting locks the other controls
     * for the five seconds. The finish listener hides the button, takes the photo and clears both
     * flags. With the delay off, the photo is taken at once.
     */
    private fun startCountdown() {
        if (isTimeStarted) return
        if (isCountdownEnabled) {
            isTimeStarted = true
            findViewById<Button>(R.id.count_time).visibility = View.VISIBLE
            mTimeShoot.setFinishListener(object : CountDownButtonTimer.FinishListener {
                override fun onFinish2() {
                    findViewById<Button>(R.id.count_time).visibility = View.GONE
                    takePhoto()
                    isInTouchShooting = false
                    isTimeStarted = false
                }
            })
            mTimeShoot.start()
            isInTouchShooting = true
        } else {
            takePhoto()
        }
    }

    /**
     * A missing camera permission makes the switch do nothing; no permission request is made here.
     */
    private fun switchCameraCheckSelfPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            MobclickAgent.onEvent(this, CountClick.CameraSwitch.key)
            switchCamera()
        }
    }

    /**
     * Sends the given name to AnalyticsTracker with an empty first argument.
     */
    fun logClick(name: String) {
        if(isRefine==1){
            AnalyticsTracker.trackEvent("", name)
        }
        else{
            AnalyticsTracker.trackEvent("", name)
        }
    }

    /**
     * The custom theme is applied after the superclass call.
     */
    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }

    /**
     * Wires the screen's click handlers. For storage access it checks READ_MEDIA_IMAGES above API
     * 32 and READ_EXTERNAL_STORAGE otherwise, the same choice albumEvent makes. When that
     * permission is already granted it calls BitmapUtils.openPhotoSettings.
     */
    override fun initEvent() {
        val readStoragePermissionGranted = ContextCompat.checkSelfPermission(
            this,
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
        ) == PackageManager.PERMISSION_GRANTED
        if (readStoragePermissionGranted) {
            BitmapUtils.openPhotoSettings(this)
        }
        val iv_delay = findViewById<ImageView>(R.id.iv_delay)
        iv_delay.setOnNoMultiClick {
            setAction {currentView->
                iv_delay.setImageResource(if (isCountdownEnabled) R.mipmap.ic_delay_open else R.mipmap.ic_delay_close)
                isCountdownEnabled = !isCountdownEnabled
            }
        }

        val iv_close = findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener {
            logClick("")
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val camera_take_photo = findViewById<ImageButton>(R.id.camera_take_photo)
        camera_take_photo.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(view: View) {
                logClick("")
                if (isInTouchShooting) return
                takeEvent()
            }

        })
        val camera_choose_album = findViewById<ImageView>(R.id.camera_choose_album)
        camera_choose_album.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(view: View) {
                logClick("")
                albumEvent()
            }
        })
        val iv_camera_switch = findViewById<ImageView>(R.id.iv_camera_switch)
        iv_camera_switch.setOnNoMultiClick {
            setAction { currentView ->
                logClick("翻转镜头")
                switchCameraCheckSelfPermission()
            }
        }
    }

    /**
     * Sets the navigation bar to colorPrimary through ImmersionBar.
     */
    override fun initStatus() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.colorPrimary)
            .init()
    }

    /**
     * Reads the launch extras. "specInfo" must be present, because its name is read with a
     * non-null assertion. initModel then registers the observers and calls refreshData, and the
     * selectedSpecList result can replace the label set here.
     */
    override fun initUI() {
        isRefine = intent.getIntExtra("isRefine", 0)
        mSelectedSpecId = intent.getIntExtra("specId", 0)
        mSpecsInfoBean = intent.getSerializableExtra("specInfo") as SpecsInfoBean?
        specName = mSpecsInfoBean!!.specName
        if (specName.isNotEmpty()) {
            findViewById<MarqueeTextView>(R.id.tv_selected_spec).setText("${specName}")
        } else {
            findViewById<MarqueeTextView>(R.id.tv_selected_spec).setText("已选尺寸：无")
        }
        this.initModel()
        this.initPopView()
    }

    /**
     * The flash toggle is refused during a countdown and on the front camera. Otherwise the icon
     * and the camera's flash mode are set for the new state, worked out from the old isFlashOn,
     * and only then is the flag flipped. The tracking call runs on every exit path.
     */
    private fun initPopView() {
        val iv_flash = findViewById<ImageView>(R.id.iv_flash)
        iv_flash.setOnClickListener {
            logClick("")
            if (isInTouchShooting){
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }

            if (mCameraConfig?.facing == Facing.FRONT) {
                LogUtils.showInfoToast("前置摄像头暂不支持闪光灯！")
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }

            iv_flash.setImageResource(if (isFlashOn) R.mipmap.ic_flash_close else R.mipmap.ic_flash_open)


            // With no camera open, mCameraConfig is null, so only the icon and the flag change.
            mCameraConfig?.flashMode = if (isFlashOn) FlashMode.OFF else FlashMode.ON

            isFlashOn = !isFlashOn


            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val iv_delay = findViewById<ImageView>(R.id.iv_delay)
        iv_delay.setOnNoMultiClick {
            setAction { currentView ->
                iv_delay.setImageResource(if (isCountdownEnabled) R.mipmap.ic_delay_open else R.mipmap.ic_delay_close)
                isCountdownEnabled = !isCountdownEnabled
            }
        }
    }

    /**
     * Any result other than RESULT_OK reloads the ViewModel data. This includes a cancelled return
     * from ProductRefineActivity under request 104.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK)
            mMainViewModel.refreshData()
    }

    /**
     * Either volume key works as the shutter, with the same permission check as the button, and
     * back goes to onBackPressed. Other keys return false without calling the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                takeEvent()
                true
            }
            KeyEvent.KEYCODE_BACK -> {
                onBackPressed()
                return true
            }
            else -> false
        }
    }


    /**
     * Handles results of ActivityCompat.requestPermissions. Codes 1 and 3 open the camera, and
     * code 2 opens the album picker. getOrNull(0) treats an empty result array as a denial. Codes
     * 1001 and 1003, used with permissionHelper, match no branch here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                val hasPermission = grantResults.getOrNull(0)
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsTracker.trackEvent("", "")
                    initCamera()
                } else {
                    AnalyticsTracker.trackEvent("", "")
                }
            }
            2 -> {
                val hasPermission = grantResults.getOrNull(0)
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsTracker.trackEvent("", "")
                    boxingPick()
                } else {
                    AnalyticsTracker.trackEvent("", "")
                }
            }
            3 -> {
                val hasPermission = grantResults.getOrNull(0)
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsTracker.trackEvent("", "")
                    initCamera()
                } else {
                    AnalyticsTracker.trackEvent("", "")
                }
            }
        }
    }

    /**
     * Restarts the tip rotation that onStop cleared and re-reads the save-copy flag. It also
     * reloads data, restarts the countdown timer if one was interrupted, and redraws the flash
     * icon from isFlashOn.
     */
    override fun onResume() {
        super.onResume()
        val tvTips = findViewById<TextView>(R.id.tv_main_tips)
        tipText(tvTips)
        isFirst = AppConfig.isCropPreviewEnabled
        mMainViewModel.refreshData()
        if (isInTouchShooting) {
            mTimeShoot.start()
        }
        findViewById<ImageView>(R.id.iv_flash).setImageResource(if (isFlashOn) R.mipmap.ic_flash_open else R.mipmap.ic_flash_close)
    }


    /**
     * Converts a rotation-vector reading into one of three orientation buckets and animates the
     * icons when the bucket changes. A non-null event is required, because event is dereferenced
     * with a non-null assertion.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        //旋转矩阵 matrix
        if (screenOrientationAfter == 0) {
            return
        }
        val rotationMatrix = FloatArray(16)
        val adjustRotationMatrix = FloatArray(16)
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event!!.values)
        // The X and Z axes are remapped before the orientation angles are read. getOrientation
        // then gives azimuth, pitch and roll in radians, which the loop converts to degrees.
        SensorManager.remapCoordinateSystem(
            rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z,
            adjustRotationMatrix
        )

        //方向向量 orientation vector
        val orientationVector = FloatArray(3)
        SensorManager.getOrientation(adjustRotationMatrix, orientationVector)

        for (i in 0..2) {
            orientationVector[i] = Math.toDegrees(orientationVector[i].toDouble()).toFloat()
        }
        // A pitch from 75 to 105 degrees inclusive skips the reading and leaves the bucket
        // unchanged.
        if (75 <= orientationVector[1] && orientationVector[1] <= 105) {
            return
        }
        // A roll strictly between 46 and 135 degrees counts as 90; for example, 60 gives 90. A
        // roll strictly between -135 and -46 counts as -90. Anything else, including exactly 46,
        // falls to the 0 branch.
        if (135 > orientationVector[2] && orientationVector[2] > 46) {
            if (screenOrientation == 90) {
                return
            }
            screenOrientation = 90
            LogUtils.logError("")
            startAnimation(screenOrientation)
        } else if (-46 > orientationVector[2] && orientationVector[2] > -135) {
            if (screenOrientation == -90) {
                return
            }
            screenOrientation = -90
            LogUtils.logError("")
            startAnimation(screenOrientation)
        } else {
            if (screenOrientation == 0) {
                return
            }
            screenOrientation = 0
            startAnimation(screenOrientation)
            LogUtils.logError("")
        }
    }

    /**
     * Opening here pairs with the release in onStop, so the camera is reopened each time the
     * screen becomes visible.
     */
    override fun onStart() {
        super.onStart()
        initCamera()
    }

    /**
     * Undoes onStart and onResume: it stops orientation updates, releases the camera, cancels a
     * running countdown and disposes the tip timers and photo pipelines. isInTouchShooting stays
     * true, so onResume restarts the timer.
     */
    override fun onStop() {
        super.onStop()
        this.sensorManager.unregisterListener(this)
        goldenEye.release()
        if (isInTouchShooting) {
            mTimeShoot.cancel()
        }
        mCompositeDisposable.clear()
    }

    override fun getView(): Int {
        return R.layout.activity_carmera_id_photo
    }

    /**
     * Receives the outcome of goldenEye.open. On success the config is kept for the flash toggle
     * and for camera switching.
     */
    private val initCallback: InitCallback = object : InitCallback() {
        override fun onError(throwable: Throwable) {
            LogUtils.showMainThreadToast("打开相机出错，请重试！")
        }

        // For the front camera, zoom is set to 101 and isFlashOn is cleared.
        override fun onReady(config: CameraConfig) {
            mCameraConfig = config
            if (config.facing == Facing.FRONT) {
                config.zoom = 101
                //前置摄像头暂时无法打开闪光灯，先屏蔽
                if (this@IdPhotoCarmeraActivity.isFlashOn) {
                    this@IdPhotoCarmeraActivity.isFlashOn = false
                    this@IdPhotoCarmeraActivity.findViewById<ImageView>(R.id.iv_flash)
                        .setImageResource(if (this@IdPhotoCarmeraActivity.isFlashOn) R.mipmap.ic_flash_close else R.mipmap.ic_flash_open)
                }

            }
            // Flash becomes AUTO while isFlashOn is still true and OFF otherwise. So a back camera
            // reopened with the flash on uses AUTO, not the ON that the toggle sets.
            config.flashMode = if (this@IdPhotoCarmeraActivity.isFlashOn) FlashMode.AUTO else FlashMode.OFF
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }


    /**
     * Chains the ViewModel results. A successful upload leads to startCutting when isRefine is 0,
     * or to requestRefineStyle with the upload key otherwise. A refine-style success requests a
     * no-refine cut, and a no-refine cut success requests the refine cut with the template.
     * cutResult then opens the result screen.
     */
    private fun initModel() {
        mMainViewModel.loadingData().observe(this, {
            if (!it) {
                if (mGifDialog?.isAdded == true) mGifDialog?.dismissGif()
            }
        })
        // A successful AIGC task requests a no-refine cut with the current spec, isRefine and a
        // fourth argument of true. Any other code dismisses the loading dialog.
        mMainViewModel.aigcTaskData().observe(this, {
            if (it?.code == 200) {
                this.mMainViewModel.requestCutNoRefine(
                    this.mSelectedSpecId,
                    this.isRefine,
                    "",
                    true
                )
            } else {
                if (mGifDialog?.isAdded == true) mGifDialog?.dismissGif()
            }
        })

        mMainViewModel.uploadData().observe(this, {
            if (it) {
                // fileName reaches AppPrefs only after a successful upload.
                if (this::fileName.isInitialized) {
                    AppPrefs().setFileName(this.fileName)
                }
                if (this.isRefine == 0) {
                    this.mMainViewModel.startCutting()
                } else {
                    this.mMainViewModel.requestRefineStyle(
                        this.mMainViewModel.uploadKey()
                    )
                }
            } else {
                if (mGifDialog?.isAdded == true) mGifDialog?.dismissGif()
                LogUtils.showMainThreadToast("图片上传出错，请重试！")
            }
        })

        mMainViewModel.refineStyleResult().observe(this, {
            if (it?.code == 200) {
                // Assumes the template list has at least one entry; an empty list throws here.
                deepBeautyTemplate = it.deep_beauty_template_list[0].template
                this.mMainViewModel.requestCutNoRefine(
                    mSelectedSpecId,
                    0,
                    ""
                )
            }
        })

        mMainViewModel.noRefineCutResult().observe(this, {
            if (it?.code == 200) {
                // Stored before the refine cut is requested, so that cutResult can forward it.
                mCutNoRefineResponseBean = it
                this.mMainViewModel.requestRefineCut(
                    this.mSelectedSpecId,
                    this.isRefine,
                    deepBeautyTemplate
                )
            }
        })

        // The loading dialog is dismissed before the code is checked, so it closes on failure as
        // well.
        mMainViewModel.cutResult().observe(this, {
            mGifDialog?.dismissGif()

            if (it?.code == 200) {
                if (this.isRefine == 0) {
                    // Request code 104 sends the result back to onActivityResult, which reloads
                    // data unless the result is RESULT_OK.
                    val intent = Intent(this, ProductRefineActivity::class.java)
                    intent.putExtra("isRefine", isRefine)
                    intent.putExtra("data", it)
                    intent.putExtra("specId", this.mSelectedSpecId)
                    intent.putExtra("key", this.mMainViewModel.uploadKey())
                    intent.putExtra("", this.mMainViewModel.getPhotoName())
                    intent.putExtra("mSrcWith", this.mSrcWith)
                    intent.putExtra("mSrcHeight", this.mSrcHeight)
                    this.mSelectedSpec?.also {
                        intent.putExtra("spec", it)
                    }
                    mHasSave = true
                    startActivityForResult(intent, 104)
                } else {
                    // The refine path also passes the no-refine bean and the template, and leaves
                    // out the photo name that the plain path sends.
                    val intent = Intent(this, ProductRefineActivity::class.java)
                    intent.putExtra("isRefine", isRefine)
                    intent.putExtra("data", it)
                    intent.putExtra("noRefineData", this.mCutNoRefineResponseBean)

                    intent.putExtra("specId", this.mSelectedSpecId)
                    intent.putExtra("key", this.mMainViewModel.uploadKey())
                    intent.putExtra("mSrcWith", this.mSrcWith)
                    intent.putExtra("mSrcHeight", this.mSrcHeight)
                    intent.putExtra("deep_beauty_template", deepBeautyTemplate)
                    this.mSelectedSpec?.also {
                        intent.putExtra("spec", it)
                    }
                    mHasSave = true
                    startActivityForResult(intent, 104)
                }
            } else {
                LogUtils.showMainThreadToast("${it?.error}")
                MobclickAgent.onEvent(this, CountClick.HomeMakeFail.key)
            }
        })


        // An empty list clears the selection, so spec id 0 goes into later cut requests. Otherwise
        // the first entry becomes the selection, and its pxSize, asserted non-null, sizes the
        // mask.
        mMainViewModel.selectedSpecList().observe(this, {
            LogUtils.logError("sfy::findSellectSpec::Observer")
            if (it.isEmpty()) {
                findViewById<MarqueeTextView>(R.id.tv_selected_spec).setText("已选尺寸：无")
                mSelectedSpec = null
                mSelectedSpecId = 0
            } else {
                val specName = it[0].specName
                Log.d("123456", specName)
                mSelectedSpecId = it[0].specId
                mSelectedSpec = it[0]
                findViewById<MarqueeTextView>(R.id.tv_selected_spec).setText("${specName}")
                findViewById<MainMaskView>(R.id.v_main_mask).setSize(mSelectedSpec!!.pxSize)
            }
        })
        // Triggers the first load once every observer is registered.
        mMainViewModel.refreshData()
    }

    /**
     * Does nothing during a countdown. With read permission the album picker opens at once.
     * Otherwise permissionHelper asks with code 1003 for the permission that fits the API level,
     * opens the picker on grant, and shows the settings prompt after a permanent denial.
     */
    private fun albumEvent() {
        if (this.isInTouchShooting) return
        val readStoragePermissionGranted = ContextCompat.checkSelfPermission(
            this,
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
        ) == PackageManager.PERMISSION_GRANTED
        if (readStoragePermissionGranted) {
            MobclickAgent.onEvent(this, CountClick.CameraAlbum.key)
            boxingPick()
        } else if (!readStoragePermissionGranted) {
            permissionHelper?.requestPermissions(
                requestCode = 1003,
                permissions = arrayOf(if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                } else {
                    Manifest.permission.READ_MEDIA_IMAGES
                }),
                onGranted = { boxingPick() },
                onDenied = {},
                onPermanentlyDenied = { showAlbumAskDialog() },
                reason = "用户拍摄图片保存原图、及订单制作完成后保存证件照"
            )
        }
    }


    /**
     * Opens the picker and sends the chosen photos to mselectCallBack.
     */
    private fun boxingPick() {
        BitmapUtils.selectPhotos(this, mselectCallBack)
    }

    private val mselectCallBack = object : SelectCallback() {
        // A null bitmap from loadSelectedPhoto ends here. The first photo's path supplies the EXIF
        // rotation. The raw size is recorded before any size check, so it is set even when the
        // size dialog interrupts.
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            val bitmap: Bitmap = BitmapUtils.loadSelectedPhoto(photos) ?: return
            val file = File(photos!![0].path)
            mSrcWith = bitmap.width
            mSrcHeight = bitmap.height
            mSelectedSpec?.also {
                // pxSize[0] and pxSize[1] act as minimum width and height. For example, a 300x400
                // image against 295x413 fails on height, so the dialog is shown and processing
                // waits for the user.
                if (!(bitmap.width >= it.pxSize!![0] && bitmap.height >= it.pxSize!![1])) {
                    showSizeTipDialog(bitmap, file.absolutePath)
                    return
                }
            }
            detector(bitmap, ImageFileUtils.readExifRotation(file.absolutePath).toFloat())
        }

        override fun onCancel() {

        }

    }

    /**
     * Rotates the bitmap by the given angle, saves it and starts the upload. No subscribeOn is
     * applied, so the rotation runs on the calling thread and only delivery moves to the main
     * thread. The disposable joins mCompositeDisposable, so onStop drops a pending result.
     */
    private fun detector(bitmap: Bitmap, rotationDegree: Float) {
        Observable.just(bitmap)
            .map {
                ImageFileUtils.rotateBitmap(
                    bitmap,
                    rotationDegree
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Bitmap> {
                override fun onNext(it: Bitmap) {
                    // The path from saveBitmapToFile is asserted non-null, so a null path throws
                    // here and the upload never starts.
                    fileName = BitmapUtils2.saveBitmapToFile(it)!!
                    getUploadAddress()
                }

                override fun onError(e: Throwable) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("")
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onComplete() {
                }

            })
    }


    /**
     * Tells the user that album access was refused and offers the app settings page through
     * go2System. setting isCancelable to false stops the dialog being dismissed by back or an
     * outside tap.
     */
    private fun showAlbumAskDialog() {
        val mNoClothesDialog: PermissionAskDialog = PermissionAskDialog()
        if (!mNoClothesDialog.isAdded && !mNoClothesDialog.isVisible && !mNoClothesDialog.isRemoving) {
            mNoClothesDialog.isCancelable = false
            mNoClothesDialog.setPermissionText("是否允许使用相册权限")
            mNoClothesDialog.setContentText("用户使用相册原图制作${text}。请前往\"设置\"自行打开权限。")
            mNoClothesDialog.setOnPermissionDialogListerner(object :
                PermissionAskDialog.PermissionDialogListerner {
                override fun cancle() {
                    mNoClothesDialog.dismiss()
                }

                override fun goClick() {
                    mNoClothesDialog.dismiss()
                    go2System()
                }

            })
            mNoClothesDialog.show(supportFragmentManager, "permissionAlbumAsk")
        }
    }

    /**
     * Explains why album access is needed. Confirming clears AppConfig.isShowAlbumTips and
     * requests the read permission for the API level with code 2. A grant then opens the picker
     * through onRequestPermissionsResult.
     */
    private fun showAlbumDialog() {
        val mNoClothesDialog: PermissionCameraDialog = PermissionCameraDialog()
        if (!mNoClothesDialog.isAdded && !mNoClothesDialog.isVisible && !mNoClothesDialog.isRemoving) {
            mNoClothesDialog.isCancelable = false
            mNoClothesDialog.setPermissionText("是否允许使用相册权限")
            mNoClothesDialog.setContentText("用户拍摄图片保存原图、及订单制作完成后保存${text}")
            mNoClothesDialog.setOnPermissionDialogListerner(object :
                PermissionCameraDialog.PermissionDialogListerner {
                override fun cancle() {
                    AnalyticsTracker.trackEvent("", "")
                    mNoClothesDialog.dismiss()
                }

                override fun goClick() {
                    AnalyticsTracker.trackEvent("", "")
                    mNoClothesDialog.dismiss()
                    AppConfig.isShowAlbumTips = false
                    ActivityCompat.requestPermissions(
                        this@IdPhotoCarmeraActivity,
                        arrayOf(
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                                Manifest.permission.READ_MEDIA_IMAGES
                            } else {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            }
                        ), 2
                    )
                }

            })
            mNoClothesDialog.show(supportFragmentManager, "permissionAlbum")
        }
    }




    /**
     * While AppConfig.isShowAlbumTips is set, shows the explanatory album dialog and clears the
     * flag. After that, it shows the explanation when a rationale should be shown for
     * WRITE_EXTERNAL_STORAGE, and the settings prompt otherwise.
     */
    private fun showPermissionAlbumFirstDialog(){
        when {
            AppConfig.isShowAlbumTips -> {
                showAlbumDialog()
                AppConfig.isShowAlbumTips = false
            }
            AppConfig.isShowAlbumTips && !ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) -> {
                showAlbumAskDialog()
                AppConfig.isShowAlbumTips = false
            }
            AppConfig.isShowAlbumTips && ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) -> {
                showAlbumDialog()
                AppConfig.isShowAlbumTips = false
            }
            else -> {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    showAlbumAskDialog()
                } else {
                    showAlbumDialog()
                }
            }
        }
    }

    /**
     * Shown when a picked image is smaller than the spec. Confirming runs detector on the same
     * bitmap with its EXIF rotation, and cancelling drops the image. The listener is attached
     * after show is called.
     */
    private fun showSizeTipDialog(bitmap: Bitmap, path: String) {
        if (!mSizeTipDialog.isAdded && !mSizeTipDialog.isVisible && !mSizeTipDialog.isRemoving) {
            mSizeTipDialog.show(supportFragmentManager, "mNoClothesDialog")
            mSizeTipDialog.setClickListener(object :
                MessageDialog.MessageDialogListener {
                override fun commit() {
                    detector(bitmap, ImageFileUtils.readExifRotation(path).toFloat())
                }

                override fun cancel() {

                }
            })
        }
    }

    /**
     * Camera counterpart of showAlbumAskDialog: after a permanent denial it offers the app
     * settings page.
     */
    private fun showCameraAskDialog() {
        val mNoClothesDialog: PermissionAskDialog = PermissionAskDialog()
        if (!mNoClothesDialog.isAdded && !mNoClothesDialog.isVisible && !mNoClothesDialog.isRemoving) {
            mNoClothesDialog.isCancelable = false
            mNoClothesDialog.setPermissionText("是否允许使用相机权限")
            mNoClothesDialog.setContentText("用户使用相机拍摄用户原图制作${text}。请前往\"设置\"自行打开权限。")
            mNoClothesDialog.setOnPermissionDialogListerner(object :
                PermissionAskDialog.PermissionDialogListerner {
                override fun cancle() {
                    mNoClothesDialog.dismiss()
                }

                override fun goClick() {
                    mNoClothesDialog.dismiss()
                    go2System()
                }

            })
            mNoClothesDialog.show(supportFragmentManager, "permissionCameraAsk")
        }
    }

    /**
     * Confirming clears AppConfig.isShowTips and requests CAMERA with code 1.
     * onRequestPermissionsResult answers a grant by opening the camera.
     */
    private fun showCameraDialog() {
        val mNoClothesDialog: PermissionCameraDialog = PermissionCameraDialog()
        if (!mNoClothesDialog.isAdded && !mNoClothesDialog.isVisible && !mNoClothesDialog.isRemoving) {
            mNoClothesDialog.isCancelable = false
            mNoClothesDialog.setPermissionText("是否允许使用相机权限")
            mNoClothesDialog.setContentText("用户使用相机拍摄用户原图制作${text}")
            mNoClothesDialog.setOnPermissionDialogListerner(object :
                PermissionCameraDialog.PermissionDialogListerner {
                override fun cancle() {
                    AnalyticsTracker.trackEvent("", "")
                    mNoClothesDialog.dismiss()
                }

                override fun goClick() {
                    AnalyticsTracker.trackEvent("", "")
                    mNoClothesDialog.dismiss()
                    AppConfig.isShowTips = false
                    ActivityCompat.requestPermissions(
                        this@IdPhotoCarmeraActivity,
                        arrayOf(Manifest.permission.CAMERA),
                        1
                    )
                }

            })
            mNoClothesDialog.show(supportFragmentManager, "permissionCamera")
        }
    }

    /**
     * While AppConfig.isShowTips is set, shows the camera explanation and clears the flag. After
     * that, it shows the explanation when a CAMERA rationale should be shown, and the settings
     * prompt otherwise.
     */
    private fun showPermissionAlbumAndCameraDialog() {
        when {
            AppConfig.isShowTips -> {
                showCameraDialog()
                AppConfig.isShowTips = false
            }
            AppConfig.isShowTips && !ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) -> {
                showCameraAskDialog()
                AppConfig.isShowTips = false
            }
            AppConfig.isShowTips && !ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.CAMERA
            ) -> {
                showCameraAskDialog()
                AppConfig.isShowTips = false
            }
            ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.CAMERA
            ) -> {
                showCameraDialog()
            }
            else -> {
                showCameraAskDialog()
            }
        }
    }

    /**
     * Behaves like showPermissionAlbumAndCameraDialog. The first call with AppConfig.isShowTips
     * set shows the explanation and clears the flag, and later calls choose by the CAMERA
     * rationale.
     */
    private fun showPermissionCameraFirstDialog() {
        when {
            AppConfig.isShowTips -> {
                showCameraDialog()
                AppConfig.isShowTips = false
            }
            AppConfig.isShowTips && !ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.CAMERA
            ) -> {
                showCameraAskDialog()
                AppConfig.isShowTips = false
            }
            AppConfig.isShowTips && ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.CAMERA
            ) -> {
                showCameraDialog()
                AppConfig.isShowTips = false
            }
            else -> {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.CAMERA
                    )
                ) {
                    showCameraAskDialog()
                } else {
                    showCameraDialog()
                }
            }
        }
    }

    /**
     * Shows the shared loading dialog and uploads fileName. If that dialog is already visible,
     * added or being removed, nothing is uploaded, so a capture made during an upload goes no
     * further.
     */
    private fun getUploadAddress() {
        this.mGifDialog = GifDialog.instance
        val dialog = this.mGifDialog ?: return
        if (!dialog.isVisible && !dialog.isAdded && !dialog.isRemoving) {
            if (this.text == "") dialog.setText("证件照制作中...")
            dialog.show(
                supportFragmentManager,
                "gifDialog"
            )
            if (this::fileName.isInitialized) {
                this.mMainViewModel.uploadImage(this.fileName)
            }
        }
    }

    /**
     * Opens this app's details page in the system settings. FLAG_ACTIVITY_NEW_TASK starts it in a
     * new task.
     */
    internal fun go2System() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", this.packageName, null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Opens the given camera into the texture view, and only then starts rotation-vector updates
     * at normal rate. Without the permission, it asks through permissionHelper only while
     * selectDelay is true. Any exception is swallowed.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(cameraInfo: CameraInfo) {

        try {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {

                this.goldenEye.open(
                    findViewById<TextureView>(R.id.textureView),
                    cameraInfo,
                    initCallback
                )
                // Registered on every successful open; onStop unregisters the listener again.
                this.sensorManager.registerListener(
                    this,
                    this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                    SensorManager.SENSOR_DELAY_NORMAL
                )
            } else if (selectDelay) {
                permissionHelper?.requestPermissions(
                    requestCode = 1001,
                    permissions = arrayOf(Manifest.permission.CAMERA),
                    onGranted = { initCamera() },
                    onDenied = {},
                    onPermanentlyDenied = { showCameraAskDialog() },
                    reason = "用户使用相机拍摄用户原图制作${text}"
                )

                // Cleared after the first request, so later onStart calls with the permission
                // still missing neither open the camera nor ask again.
                selectDelay = false
            }
        } catch (e: Exception) {
        }
    }

    //打开后置摄像头
    private fun initCamera() {
        // Opens the first back-facing camera. An empty camera list, or a list with no back camera,
        // shows a toast instead. Called from onStart and after a camera permission grant.
        try {
            LogUtils.logError("${goldenEye.availableCameras}")
            MobclickAgent.onEvent(this, CountClick.HomePhotoPage.key)
            if (goldenEye.availableCameras.isNotEmpty()) {
                val backCamera = goldenEye.availableCameras.firstOrNull { it.facing == Facing.BACK }
                if (backCamera == null) {
                    LogUtils.showInfoToast("")
                    return
                }
                openCamera(backCamera)
                return
            }
            LogUtils.showInfoToast("")
        } catch (e: Exception) {
        }
    }


    /**
     * Rotates the album, flash and switch icons over 500 ms. For 90 they turn from 0 to -90
     * degrees, and for -90 from 0 to +90, opposite to the device roll. For 0 they return from -90
     * after 90 and from +90 otherwise, and nothing runs if they are already at 0. The new bucket
     * is stored afterwards.
     */
    private fun startAnimation(screenOrientation: Int) {
        when (screenOrientation) {
            0 -> {
                if (screenOrientationAfter == 0) {
                    return
                }
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.camera_choose_album), "rotation",
                    if (screenOrientationAfter == 90) -90f else 90f, 0f
                ).setDuration(500)
                    .start()

                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.iv_flash), "rotation",
                    if (screenOrientationAfter == 90) -90f else 90f, 0f
                ).setDuration(500)
                    .start()
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.iv_camera_switch), "rotation",
                    if (screenOrientationAfter == 90) -90f else 90f, 0f
                ).setDuration(500)
                    .start()
                screenOrientationAfter = 0
                // Returning to 0 also starts another tip timer.
                tipText(findViewById<TextView>(R.id.tv_main_tips))
            }
            90 -> {
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.camera_choose_album),
                    "rotation",
                    0f,
                    -90f
                )
                    .setDuration(500)
                    .start()
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.iv_flash),
                    "rotation",
                    0f,
                    -90f
                )
                    .setDuration(500)
                    .start()
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.iv_camera_switch),
                    "rotation",
                    0f,
                    -90f
                )
                    .setDuration(500)
                    .start()
                screenOrientationAfter = 90
            }
            -90 -> {
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.camera_choose_album),
                    "rotation",
                    0f,
                    90f
                )
                    .setDuration(500)
                    .start()
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.iv_flash),
                    "rotation",
                    0f,
                    90f
                )
                    .setDuration(500)
                    .start()
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.iv_camera_switch),
                    "rotation",
                    0f,
                    90f
                )
                    .setDuration(500)
                    .start()
                screenOrientationAfter = -90
            }
        }
    }

    /**
     * Shows line_img while isRefineStyle is true and line_img2 otherwise.
     */
    internal fun updateMainLineImage() {
        if (isRefineStyle) {
            findViewById<ImageView>(R.id.iv_main).setImageResource(R.mipmap.line_img)
        } else {
            findViewById<ImageView>(R.id.iv_main).setImageResource(R.mipmap.line_img2)
        }
    }
}
