// Stand-in for GoldenEye (not served): the answer to GoldenEye.open.
package co.infinum.goldeneye

import co.infinum.goldeneye.config.CameraConfig

abstract class InitCallback {
    abstract fun onReady(config: CameraConfig)

    abstract fun onError(t: Throwable)
}
