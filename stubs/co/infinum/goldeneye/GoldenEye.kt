// Stand-in for GoldenEye (not served): the camera is a device; this plain camera "takes" a plain picture of the preview size.
package co.infinum.goldeneye

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.TextureView
import co.infinum.goldeneye.config.CameraConfig
import co.infinum.goldeneye.config.CameraInfo
import co.infinum.goldeneye.models.CameraApi
import co.infinum.goldeneye.models.Facing

class GoldenEye private constructor() {

    class Builder(@Suppress("UNUSED_PARAMETER") activity: Activity) {
        fun setCameraApi(@Suppress("UNUSED_PARAMETER") cameraApi: CameraApi): Builder = this

        fun build(): GoldenEye = GoldenEye()
    }

    companion object {
        @JvmStatic
        fun preferredCameraApi(@Suppress("UNUSED_PARAMETER") context: Context): CameraApi = CameraApi.CAMERA2
    }

    /** A back and a front camera. */
    val availableCameras: List<CameraInfo> = listOf(CameraInfo("0", Facing.BACK), CameraInfo("1", Facing.FRONT))

    /** The open camera's settings, null while none is open. */
    var config: CameraConfig? = null
        private set

    private var preview: TextureView? = null

    fun open(textureView: TextureView, cameraInfo: CameraInfo, callback: InitCallback) {
        preview = textureView
        val opened = CameraConfig(cameraInfo)
        config = opened
        callback.onReady(opened)
    }

    /** A light grey picture of the preview's size (portrait 720 x 960 while the preview has no size). */
    fun takePicture(onPictureTaken: (Bitmap) -> Unit, onError: (Throwable) -> Unit) {
        val view = preview
        if (config == null || view == null) {
            onError(IllegalStateException("camera is not open"))
            return
        }
        val width = if (view.width > 0) view.width else 720
        val height = if (view.height > 0) view.height else 960
        val picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.LTGRAY)
        onPictureTaken(picture)
    }

    fun release() {
        config = null
        preview = null
    }
}
