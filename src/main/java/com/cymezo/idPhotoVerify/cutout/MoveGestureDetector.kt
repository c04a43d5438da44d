/*
 * Tracks drags by following the focus, the average position of all pointers, and reporting it to
 * an OnMoveGestureListener. Start-phase events take a copy of the ACTION_DOWN event as the
 * baseline and call onMoveBegin on the first move. In-progress moves recompute focusDelta against
 * that baseline and add it to totalDelta. When onMove returns true, the baseline is replaced by
 * the current event, so later deltas are measured step by step. Up or cancel calls onMoveEnd and
 * resets.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent

class MoveGestureDetector(context: Context?, listener: OnMoveGestureListener) : BaseGestureHandler(context) {

    private val totalDelta = PointF()
    var focusDelta: PointF = PointF()
        private set
    private var currFocus: PointF? = null
    private var prevFocus: PointF? = null
    private val listener: OnMoveGestureListener


    /**
     * When true, updateEvents leaves focusDelta and totalDelta untouched; it is cleared again only
     * on up or cancel.
     */
    var skipNextMoveEvent = false
    fun getTotalDeltaX(): Float {
        return totalDelta.x
    }

    fun getTotalDeltaY(): Float {
        return totalDelta.y
    }

    override fun onInProgressEvent(action: Int, event: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                if (downEvent == null) {
                    return
                }
                updateEvents(event)
                // Moves whose pressure falls to 67% or less of the down pressure are ignored, e.g.
                // 0.9 at down and 0.5 now gives 0.56, so no onMove call.
                if (currentPressure / downPressure > 0.67f) {
                    if (listener.onMove(this)) {
                        downEvent!!.recycle()
                        downEvent = MotionEvent.obtain(event)
                    }
                    return
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listener.onMoveEnd(this)
                skipNextMoveEvent = false
                reset()
            }
        }
    }

    override fun onStartEvent(action: Int, event: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                reset()
                // On ACTION_DOWN the baseline is this same event, so the first update yields a
                // zero delta.
                downEvent = MotionEvent.obtain(event)
                timeDelta = 0L
                updateEvents(event)
            }
            MotionEvent.ACTION_MOVE -> {
                inProgress = listener.onMoveBegin(this)
            }

            else -> Unit
        }
    }

    override fun updateEvents(curr: MotionEvent) {
        super.updateEvents(curr)
        val prev = downEvent
        if (skipNextMoveEvent) {
            return
        } else {
            currFocus = computeFocus(curr)
            prevFocus = computeFocus(prev!!)
            // A pointer added or lifted since the baseline gives a zero delta, the shared ZERO
            // instance, instead of a jump between the focuses of different finger sets.
            val p = if (prev.pointerCount != curr.pointerCount) {
                ZERO
            } else {
                // Example: focus (200,300) at the baseline and (210,310) now gives a delta of
                // (10,10).
                PointF(
                    currFocus!!.x - prevFocus!!.x,
                    currFocus!!.y - prevFocus!!.y
                )
            }
            focusDelta = p
            totalDelta.x += p.x
            totalDelta.y += p.y

        }

    }

    interface OnMoveGestureListener {
        fun onMoveBegin(detector: MoveGestureDetector?): Boolean
        fun onMove(detector: MoveGestureDetector?): Boolean
        fun onMoveEnd(detector: MoveGestureDetector?)
    }

    open class SimpleOnMoveGestureListener : OnMoveGestureListener {
        override fun onMoveBegin(detector: MoveGestureDetector?): Boolean {
            return true
        }

        override fun onMove(detector: MoveGestureDetector?): Boolean {
            return false
        }

        override fun onMoveEnd(detector: MoveGestureDetector?) {
            // Do nothing, subclasses may override
        }
    }

    companion object {
        private val ZERO = PointF()

        // Average position of all pointers in the event
        private fun computeFocus(event: MotionEvent): PointF {
            var x = 0f
            var y = 0f
            var i = 0
            val count = event.pointerCount
            while (i < count) {
                x += event.getX(i)
                y += event.getY(i)
                i++
            }

            return PointF(x / count, y / count)
        }
    }

    init {
        this.listener = listener
    }
}
