// Stand-in for GoldenEye (not served): a camera's identity and the settings of the opened one.
package co.infinum.goldeneye.config

import co.infinum.goldeneye.models.Facing
import co.infinum.goldeneye.models.FlashMode

open class CameraInfo(val id: String, val facing: Facing)

/** The open camera's settings; the plain stand-in camera keeps them and has nothing to apply them to. */
class CameraConfig(info: CameraInfo) : CameraInfo(info.id, info.facing) {
    var flashMode: FlashMode = FlashMode.OFF
    /** Zoom in percent (100 = none). */
    var zoom: Int = 100
}
