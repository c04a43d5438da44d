// Stand-in for GoldenEye (not served): the camera enums the code uses.
package co.infinum.goldeneye.models

enum class CameraApi { CAMERA1, CAMERA2 }

enum class Facing { BACK, FRONT }

enum class FlashMode { OFF, ON, AUTO }
