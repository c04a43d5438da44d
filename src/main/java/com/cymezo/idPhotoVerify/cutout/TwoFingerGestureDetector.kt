/*
 * Holds the vector from pointer 0 to pointer 1 for both the stored baseline event and the current
 * event, which subclasses read to derive rotation. It exposes the distance between the fingers
 * through lazily computed spans. It also decides whether either finger sits within the platform's
 * scaled edge slop of the screen, so a gesture started at the edge can be held back.
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.sqrt

abstract class TwoFingerGestureDetector(context: Context?) : BaseGestureHandler(context) {
    private var currLength = 0f
    private var prevLength = 0f
    protected var currFingerDiffX = 0f
    protected var currFingerDiffY = 0f
    protected var prevFingerDiffX = 0f
    protected var prevFingerDiffY = 0f

    private var edgeSlop = 0f
    private var rightSlopEdge = 0f
    private var bottomSlopEdge = 0f
    override fun updateEvents(curr: MotionEvent) {
        super.updateEvents(curr)
        val prev = downEvent
        // -1 marks the spans as stale; getCurrentSpan and getPreviousSpan recompute them on the
        // first call after each update, e.g. a vector of (30,40) gives 50.
        prevLength = -1f
        currLength = -1f
        // Both the baseline and the current event must carry at least two pointers.
        val px0 = prev!!.getX(0)
        val py0 = prev.getY(0)
        val px1 = prev.getX(1)
        val py1 = prev.getY(1)
        val pvx = px1 - px0
        val pvy = py1 - py0
        prevFingerDiffX = pvx
        prevFingerDiffY = pvy
        val cx0 = curr.getX(0)
        val cy0 = curr.getY(0)
        val cx1 = curr.getX(1)
        val cy1 = curr.getY(1)
        val cvx = cx1 - cx0
        val cvy = cy1 - cy0
        currFingerDiffX = cvx
        currFingerDiffY = cvy
    }

    fun getCurrentSpan(): Float {
        if (currLength == -1f) {
            currLength = sqrt((currFingerDiffX * currFingerDiffX + currFingerDiffY * currFingerDiffY).toDouble())
                .toFloat()
        }
        return currLength
    }

    fun getPreviousSpan(): Float {
        if (prevLength == -1f) {
            prevLength = sqrt((prevFingerDiffX * prevFingerDiffX + prevFingerDiffY * prevFingerDiffY).toDouble())
                .toFloat()
        }
        return prevLength
    }

    // True when the first or second pointer lies within the edge slop of the screen
    protected fun isOutOfBounds(event: MotionEvent): Boolean {
        val metrics = context.resources.displayMetrics
        rightSlopEdge = (metrics.widthPixels - edgeSlop)
        bottomSlopEdge = (metrics.heightPixels - edgeSlop)
        val x0 = event.rawX
        val y0 = event.rawY
        // Pointer 1 has no raw getter here, so its screen position is its view position plus
        // pointer 0's raw-minus-view offset; a missing pointer comes back as 0, which lands inside
        // the slop whenever edgeSlop is above zero.
        val x1 = getPointerX(event, 1)
        val y1 = getPointerY(event, 1)
        // Example: a 1080-pixel-wide screen with a slop of 24 gives a right edge of 1056, so x0 at
        // 1060 counts as sloppy.
        val p0sloppy = x0 < edgeSlop || y0 < edgeSlop || x0 > rightSlopEdge || y0 > bottomSlopEdge
        val p1sloppy = x1 < edgeSlop || y1 < edgeSlop || x1 > rightSlopEdge || y1 > bottomSlopEdge
        if (p0sloppy && p1sloppy) {
            return true
        } else if (p0sloppy) {
            return true
        } else if (p1sloppy) {
            return true
        }
        return false
    }

    companion object {
        protected fun getPointerX(event: MotionEvent, pointerIndex: Int): Float {
            val offset = event.rawX - event.x
            return if (pointerIndex < event.pointerCount) {
                event.getX(pointerIndex) + offset
            } else 0f
        }

        protected fun getPointerY(event: MotionEvent, pointerIndex: Int): Float {
            val offset = event.rawY - event.y
            return if (pointerIndex < event.pointerCount) {
                event.getY(pointerIndex) + offset
            } else 0f
        }
    }

    init {
        val conf: ViewConfiguration? = if (context == null) null else ViewConfiguration.get(context)
        if (conf != null) edgeSlop = conf.getScaledEdgeSlop().toFloat()
    }
}
