/*
 * Detects two-finger rotation by comparing the finger-to-finger vector of the baseline event with
 * the current one, using the vectors kept by TwoFingerGestureDetector. A gesture begins only when
 * neither finger lies in the screen's edge slop; if one lands there, later moves recheck until
 * both are clear. Rotation ends when a pointer lifts or on cancel, and onRotateEnd is skipped when
 * the fingers were still at the edge.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.view.MotionEvent
import kotlin.math.atan2

class RotateGestureDetector(context: Context?, listener: OnRotateGestureListener) :
    TwoFingerGestureDetector(context) {
    private val listener: OnRotateGestureListener
    private var outOfBounds = false
    /**
     * Baseline angle minus current angle in degrees, not wrapped: a vector turning from (100,0) to
     * (0,100) gives -90, and crossing the ±180 line can give values near ±360.
     */
    val rotationDegreesDelta: Float
        get() = ((atan2(prevFingerDiffY.toDouble(), prevFingerDiffX.toDouble()) - atan2(
            currFingerDiffY.toDouble(),
            currFingerDiffX.toDouble()
        )) * 180 / Math.PI).toFloat()

    override fun onInProgressEvent(action: Int, event: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_POINTER_UP -> {
                updateEvents(event)
                if (!outOfBounds) {
                    listener.onRotateEnd(this)
                }
                reset()
            }
            MotionEvent.ACTION_MOVE -> {
                updateEvents(event)
                // Rotations below the 67% pressure floor are ignored; accepted ones move the
                // baseline forward, so each callback sees only the change since the last accepted
                // one.
                if (currentPressure / downPressure > 0.67f) {
                    if (listener.onRotate(this)) {
                        downEvent!!.recycle()
                        downEvent = MotionEvent.obtain(event)
                    }
                    return
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (!outOfBounds) {
                    listener.onRotateEnd(this)
                }
                reset()
            }
        }
    }

    override fun onStartEvent(action: Int, event: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                reset()
                downEvent = MotionEvent.obtain(event)
                timeDelta = 0L
                updateEvents(event)
                outOfBounds = isOutOfBounds(event)
                if (!outOfBounds) {
                    inProgress = listener.onRotateBegin(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Once in bounds nothing more is needed here; only a gesture that started at the
                // edge is rechecked on each move.
                if (!outOfBounds) {
                    return
                }
                outOfBounds = isOutOfBounds(event)
                if (!outOfBounds) {
                    inProgress = listener.onRotateBegin(this)
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        outOfBounds = false
    }

    interface OnRotateGestureListener {
        fun onRotateBegin(detector: RotateGestureDetector?): Boolean
        fun onRotate(detector: RotateGestureDetector?): Boolean
        fun onRotateEnd(detector: RotateGestureDetector?)
    }

    open class SimpleOnRotateGestureListener : OnRotateGestureListener {
        override fun onRotateBegin(detector: RotateGestureDetector?): Boolean {
            return true
        }

        override fun onRotate(detector: RotateGestureDetector?): Boolean {
            return false
        }

        override fun onRotateEnd(detector: RotateGestureDetector?) {
            // Do nothing, overridden implementation may be used
        }
    }

    init {
        this.listener = listener
    }
}
