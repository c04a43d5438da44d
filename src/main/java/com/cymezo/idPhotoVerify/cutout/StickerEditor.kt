package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R

/**
 * One sticker on the zoom view: its bitmap, transform state, the four transformed corners and the
 * control icons drawn at them.
 */
class StickerEditor(mContext: Context) {

    // Used for drawing the image
    var bitmap: Bitmap? = null
    private val bitmapPaint: Paint
    private val borderPaint: Paint
    val matrix: Matrix = Matrix()
    private val transformMatrix: Matrix = Matrix()

    // Center of the image before translation
    val position = PointF()

    // The center of the image in world coordinates
    val center = PointF()

    var canvas: Canvas? = null

    var rotation = 0f

    var lastRotation = 0f

    // Is it isFlipped or not
    var isFlipped = false

    // Label
    var label = ""

    // Source corner points and their transformed positions
    var srcTopLeft = PointF()
    var cornerTopLeft = PointF()
    var srcTopRight = PointF()
    var cornerTopRight = PointF()
    var srcBottomLeft = PointF()
    var cornerBottomLeft = PointF()
    var srcBottomRight = PointF()
    var cornerBottomRight = PointF()

    // Whether to draw the border and the control icons.
    var isShowControls = false

    // Used for touch dragging of image
    val offset = PointF()
    var scale = 1f

    // State recorded by saveState()
    val savedOffset = PointF()
    var prevScale = 1f

    // For editing text
    var text = ""
    var color = ""

    var type = "Bitmap"

    // Icons used to draw controls
    private var deleteIcon: Bitmap? = null
    private var zoomIcon: Bitmap? = null
    private var addIcon: Bitmap? = null
    private var qpIcon: Bitmap? = null

    // X of a point rotated by -rotation around the center
    private fun rotateX(x: Float, y: Float): Float {
        // The angle is negated, so this undoes the sticker's rotation to let bounds be checked
        // axis-aligned.
        return ((x - center.x) * Math.cos(Math.toRadians(-rotation.toDouble()).toFloat().toDouble()).toFloat()
                - (y - center.y) * Math.sin(Math.toRadians(-rotation.toDouble()).toFloat().toDouble()).toFloat() + center.x)
    }

    // Y of a point rotated by -rotation around the center
    private fun rotateY(x: Float, y: Float): Float {
        return ((x - center.x) * Math.sin(Math.toRadians(-rotation.toDouble()).toFloat().toDouble()).toFloat()
                + (y - center.y) * Math.cos(Math.toRadians(-rotation.toDouble()).toFloat().toDouble()).toFloat() + center.y)
    }

    // Applies offset, scale and rotation around the center to a source point
    private fun transformPoint(result: PointF, source: PointF): Unit {
        // Order matters: translate, then pull toward the center by (1 - scale), then rotate about
        // the center. With scale 2, a point 10 px right of the center ends 20 px right.
        result.x = source.x + offset.x
        result.y = source.y + offset.y
        result.x = result.x + (center.x - result.x) * (1f - scale)
        result.y = result.y + (center.y - result.y) * (1f - scale)
        val rotatedX = ((result.x - center.x) * Math.cos(Math.toRadians(rotation.toDouble()).toFloat().toDouble()).toFloat()
                - ((result.y - center.y) * Math.sin(Math.toRadians(rotation.toDouble()).toFloat().toDouble()).toFloat()))
        val rotatedY = ((result.x - center.x) * Math.sin(Math.toRadians(rotation.toDouble()).toFloat().toDouble()).toFloat()
                + (result.y - center.y) * Math.cos(Math.toRadians(rotation.toDouble()).toFloat().toDouble()).toFloat()) + center.y
        result.x = rotatedX + center.x
        // center.y was already added to rotatedY, unlike rotatedX, so it is not added again here.
        result.y = rotatedY
        LogUtils.logError("sfy::rout:" + rotation + "::Math::" + Math.toRadians(rotation.toDouble()).toFloat())
    }

    fun hitDeleteIcon(x: Float, y: Float): Boolean {
        // A square hit area whose half-side is half the icon width, centered on the corner, so a
        // tap up to width/2 away on each axis counts.
        if (Math.abs(x - cornerTopLeft.x) <= deleteIcon!!.width / 2) {
            if (Math.abs(y - cornerTopLeft.y) <= deleteIcon!!.width / 2) {
                return true
            }
        }
        return false
    }

    fun hitAddIcon(x: Float, y: Float): Boolean {
        if (Math.abs(x - cornerTopRight.x) <= addIcon!!.width / 2) {
            if (Math.abs(y - cornerTopRight.y) <= addIcon!!.width / 2) {
                return true
            }
        }
        return false
    }

    fun hitZoomIcon(x: Float, y: Float): Boolean {
        if (Math.abs(x - cornerBottomRight.x) <= zoomIcon!!.width / 2) {
            if (Math.abs(y - cornerBottomRight.y) <= zoomIcon!!.width / 2) {
                return true
            }
        }
        return false
    }

    fun hitQpIcon(x: Float, y: Float): Boolean {
        if (Math.abs(x - cornerBottomLeft.x) <= qpIcon!!.width / 2) {
            if (Math.abs(y - cornerBottomLeft.y) <= qpIcon!!.width / 2) {
                return true
            }
        }
        return false
    }

    /**
     * Unrotated corners are used as-is; otherwise the corners and the tap are all rotated back by
     * -rotation first so one axis-aligned test works.
     */
    fun containsPoint(x: Float, y: Float): Boolean {
        var fx = x
        var fy = y
        var bounds: FloatArray = floatArrayOf(0f, 0f, 0f, 0f)
        // Equal top y values are taken to mean no rotation is applied.
        if (cornerTopLeft.y == cornerTopRight.y) {
            bounds[1] = cornerBottomLeft.x
            bounds[3] = cornerBottomLeft.y
            bounds[0] = cornerTopRight.x
            bounds[2] = cornerTopRight.y
        } else {
            bounds[1] = rotateX(cornerBottomLeft.x, cornerBottomLeft.y)
            bounds[3] = rotateY(cornerBottomLeft.x, cornerBottomLeft.y)
            bounds[0] = rotateX(cornerTopRight.x, cornerTopRight.y)
            bounds[2] = rotateY(cornerTopRight.x, cornerTopRight.y)
            fx = rotateX(x, y)
            fy = rotateY(x, y)
        }
        // Bottom-left gives the lower x and the bottom y limit and top-right the other two, so
        // containment depends on the corners' screen layout.
        return isInsideBounds(bounds[1], bounds[3], bounds[0], bounds[2], fx, fy)
    }

    // Strict check of x between minX and maxX and y between maxY and minY
    private fun isInsideBounds(minX: Float, minY: Float, maxX: Float, maxY: Float,
                               x: Float, y: Float): Boolean {
        // Edges are exclusive: a point exactly on a border is outside.
        if (x <= minX) return false
        if (x >= maxX) return false
        if (y >= minY) return false
        return y > maxY
    }

    // Record the current state
    fun saveState() {
        prevScale = scale
        lastRotation = rotation
        savedOffset.x = offset.x
        savedOffset.y = offset.y
    }

    init {
        // The icons are always null at this point, so all four are decoded once per instance.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(mContext.resources, R.mipmap.pix_edit_icon_delete)
        }

        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(mContext.resources, R.mipmap.pix_edit_icon_zoom)
        }

        if (addIcon == null) {
            addIcon = BitmapFactory.decodeResource(mContext.resources, R.mipmap.pix_edit_icon_add)
        }
        if (qpIcon == null) {
            qpIcon = BitmapFactory.decodeResource(mContext.resources, R.mipmap.pix_edit_icon_qp)
        }
        bitmapPaint = Paint()
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        borderPaint = Paint()
        borderPaint.isAntiAlias = true
        borderPaint.color = Color.parseColor("#A9A9A9")
        borderPaint.strokeWidth = DisplayHelper(mContext).dp2pxFloat(1f)
    }

    /**
     * Both the source and the current corners start at the given points, and the center starts at
     * midPoint, so the corners and the drawn bitmap match before the first updateTransform().
     */
    fun setSourceBitmap(
        bitmap: Bitmap,
        matrix: Matrix,
        pointTopLeft: PointF,
        pointTopRight: PointF,
        pointBottomLeft: PointF,
        pointBottomRight: PointF,
        midPoint: PointF,
        type: String
    ) {
        this.type = type
        this.bitmap = bitmap
        this.matrix.set(matrix)
        srcTopLeft.x = pointTopLeft.x
        cornerTopLeft.x = pointTopLeft.x
        srcTopRight.x = pointTopRight.x
        cornerTopRight.x = pointTopRight.x
        srcBottomRight.x = pointBottomRight.x
        cornerBottomRight.x = pointBottomRight.x
        srcBottomLeft.x = pointBottomLeft.x
        cornerBottomLeft.x = pointBottomLeft.x
        position.x = midPoint.x
        srcTopLeft.y = pointTopLeft.y
        cornerTopLeft.y = pointTopLeft.y
        srcTopRight.y = pointTopRight.y
        cornerTopRight.y = pointTopRight.y
        srcBottomRight.y = pointBottomRight.y
        cornerBottomRight.y = pointBottomRight.y
        srcBottomLeft.y = pointBottomLeft.y
        cornerBottomLeft.y = pointBottomLeft.y
        position.y = midPoint.y
        transformMatrix.set(this.matrix)
        center.x = position.x
        center.y = position.y
    }

    /**
     * Mirrors about the vertical axis through the center without the rotation: rotate back, flip,
     * rotate again. updateTransform() rebuilds the matrix from scratch, and the isFlipped flag keeps
     * the mirror there.
     */
    fun flip() {
        isFlipped = !isFlipped
        transformMatrix.postRotate(-lastRotation, center.x, center.y)
        transformMatrix.postScale(-1f, 1f, center.x, center.y)
        transformMatrix.postRotate(lastRotation, center.x, center.y)
    }

    fun draw(canvas: Canvas) {
        this.canvas = canvas
        if (bitmap != null) {
            // The corner lines below are drawn from the corner fields, which only
            // updateTransform() or setSourceBitmap() keep in step with transformMatrix.
            canvas.drawBitmap(bitmap!!, transformMatrix, bitmapPaint)
            if (isShowControls) {
                canvas.drawLine(cornerTopLeft.x, cornerTopLeft.y, cornerTopRight.x, cornerTopRight.y, borderPaint)
                // The left, right and bottom edges follow the top one.
                canvas.drawLine(cornerTopLeft.x, cornerTopLeft.y, cornerBottomLeft.x, cornerBottomLeft.y, borderPaint)
                canvas.drawLine(cornerBottomRight.x, cornerBottomRight.y, cornerTopRight.x, cornerTopRight.y, borderPaint)
                canvas.drawLine(cornerBottomRight.x, cornerBottomRight.y, cornerBottomLeft.x, cornerBottomLeft.y, borderPaint)
                canvas.drawBitmap(deleteIcon!!, cornerTopLeft.x - deleteIcon!!.width / 2.0f,
                    cornerTopLeft.y - deleteIcon!!.height / 2.0f, bitmapPaint)
                // Add and qp controls appear only on bitmap stickers, yet their hit tests do not
                // check the type.
                if (type == "Bitmap") {
                    canvas.drawBitmap(addIcon!!, cornerTopRight.x - addIcon!!.width / 2.0f,
                            cornerTopRight.y - addIcon!!.height / 2.0f, bitmapPaint)
                    canvas.drawBitmap(qpIcon!!, cornerBottomLeft.x - qpIcon!!.width / 2.0f,
                            cornerBottomLeft.y - qpIcon!!.height / 2.0f, bitmapPaint)
                }
                canvas.drawBitmap(zoomIcon!!, cornerBottomRight.x - zoomIcon!!.width / 2.0f,
                    cornerBottomRight.y - zoomIcon!!.height / 2.0f, bitmapPaint)
            }
        }
    }

    fun updateTransform(): Unit {
        // The translation and rotation after scaling will be an offset
        // from the center of the image and not from the origin.
        center.x = position.x + offset.x
        center.y = position.y + offset.y
        // The matrix is rebuilt from the base matrix every time, so offset, scale and rotation are
        // absolute values, not increments.
        transformMatrix.set(matrix)
        transformMatrix.postTranslate(offset.x, offset.y)
        transformMatrix.postScale(scale, scale, center.x, center.y)
        if (isFlipped) {
            transformMatrix.postScale(-1f, 1f, center.x, center.y)
        }
        transformMatrix.postRotate(rotation, center.x, center.y)
        // The corners are recomputed from the source points with the same translate-scale-rotate
        // order; the flip is left out because it swaps no corner position for the hit test.
        transformPoint(cornerTopLeft, srcTopLeft)
        transformPoint(cornerTopRight, srcTopRight)
        transformPoint(cornerBottomLeft, srcBottomLeft)
        transformPoint(cornerBottomRight, srcBottomRight)
    }
}
