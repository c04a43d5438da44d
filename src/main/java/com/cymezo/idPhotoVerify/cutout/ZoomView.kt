/*
 * Lays a background bitmap and a stack of StickerEditor layers into one picture, lets touch
 * gestures select, drag, scale, rotate, flip, duplicate and delete the selected layer, and renders
 * the whole view into a bitmap. Layers live in mCutItemList in draw order, so the last entry is
 * drawn on top and is searched first by hasItemIn. dispatchTouchEvent feeds each event to four
 * detectors in a fixed order; the tap detector's onDown records mDownType, which the move listener
 * then reads to choose between a zoom-icon drag and a plain drag. The selection is mSelectedItem
 * together with each layer's isShowControls flag, and selection changes are announced on
 * LiveEventBus channels such as "chooseLayer", "AddLayer" and "delLayer".
 */
package com.cymezo.idPhotoVerify.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import kotlin.math.atan2
import kotlin.math.sqrt

class ZoomView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    // Both stay 0 until the first measure pass; addItem, drawBgBitmap and createResultBitmap all
    // size and place their content from them.
    var viewWidth = 0
    var viewHeight = 0


    var mBgBitmap: Bitmap? = null

    // The plain counters go down when a layer of that type is deleted and feed the five-portrait
    // cap and the last-portrait check; the Name counters only ever go up and supply the next
    // label, so within one type a deleted layer's label is not handed out again.
    var mItemCountBitmap = 0
    var mItemCountBitmapName = 0
    var mItemCountImg = 0
    var mItemCountImgName = 0
    var mItemCountText = 0
    var mItemCountTextName = 0

    /**
     * 当前选中layer
     */
    var mSelectedItem: StickerEditor? = null

    /**
     * 手指按下区域 0:其他 1:单击 2:缩放图标区域
     */
    private var mDownType = 0

    /**
     * 最多添加5个人像
     */
    private val maxLayerCount = 5

    /**
     * 缩放倍数上下限
     */
    private val maxScale = 3f
    // The zoom-icon drag keeps the old scale but still applies rotation when the new scale falls
    // outside these bounds, while the pinch listener rejects the whole step.
    private val minScale = 0.2f

    // Matched case-sensitively in drawBgBitmap against "adapt", "fill", "Stretch", "Tiled" and
    // "Centered"; any other value draws no background.
    private var selectType = "fill"

    // Only the mode changes; the current background bitmap is kept and redrawn with it.
    fun changeBgType(type: String) {
        selectType = type
        invalidate()
    }

    // setBgBitmap hides every layer's controls, so after the background is removed the topmost
    // layer is made the selection and shows its controls again.
    fun clearBg() {
        mBgBitmap = null
        if (mCutItemList.isNotEmpty()) {
            mCutItemList.forEach {
                it.isShowControls = false
            }
            mSelectedItem = mCutItemList.last()
            mSelectedItem?.isShowControls = true
        }
        invalidate()
    }

    // Its anti-alias and bitmap-filter flags are set only in setBgBitmap, and it is used only to
    // draw the background.
    private val mPaint = Paint()

    val mCutItemList = ArrayList<StickerEditor>()
    // These point objects are filled again on every addItem call and handed to setSourceBitmap as
    // the new layer's centre and corners.
    private val midPointF: PointF = PointF()
    private val pointTopLeft: PointF = PointF()
    private val pointTopRight: PointF = PointF()
    private val pointBottomLeft: PointF = PointF()
    private val pointBottomRight: PointF = PointF()
    // Finger position at the down event that hit the zoom icon; the zoom-icon drag measures
    // distance and angle against it.
    private val startF: PointF = PointF()

    /**
     * 触摸手势监听
     */
    private val mTouchGestureDetector by lazy {
        GestureController(context, object : GestureController.SimpleGestureListener() {
            override fun onDoubleTapEvent(event: MotionEvent): Boolean {
                // A double tap inside the selected layer while its controls are hidden only brings
                // the controls back and announces the selection.
                if ((mSelectedItem?.containsPoint(event.x, event.y) == true) && mSelectedItem?.isShowControls == false) {
                    mSelectedItem?.isShowControls = true
                    LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem?.label)
                    invalidate()
                    return true
                }
                // With the controls already shown, a double tap inside the layer posts its text,
                // and only when the text is not empty.
                if (mSelectedItem?.containsPoint(event.x, event.y) == true) {
                    if (mSelectedItem!!.text.isNotEmpty()) {
                        LiveEventBus.get<Any>("cutTextDouble").post(mSelectedItem?.text)
                    }
                    return true
                }
                // A double tap outside the selected layer picks the topmost layer under the
                // finger. If none is there and there is no background, the current layer's
                // controls come back; with a background, "changeBG" is posted and the controls
                // stay hidden.
                if (mSelectedItem?.containsPoint(event.x, event.y) == false) {
                    val newSelectedItem = hasItemIn(event)
                    mSelectedItem?.isShowControls = false
                    if (newSelectedItem != null) {
                        mSelectedItem = newSelectedItem
                        mSelectedItem?.isShowControls = true
                        LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem?.label)
                        if (mSelectedItem!!.text.isNotEmpty()) {
                            LiveEventBus.get<Any>("cutTextDouble").post(mSelectedItem?.text)
                        }
                        invalidate()
                        return true
                    } else {
                        if (mBgBitmap == null) {
                            mSelectedItem?.isShowControls = true
                            return false
                        } else {
                            LiveEventBus.get<Any>("changeBG").post("")
                            invalidate()
                            return false
                        }
                    }
                }
                return false
            }

            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                // Hit tests run in a fixed order: flip icon, add icon, delete icon, then the layer
                // body. The first match ends the tap.
                mDownType = 1
                val qpIconSelected = mSelectedItem?.hitQpIcon(event.x, event.y)
                if ((qpIconSelected == true) && mSelectedItem?.isShowControls!!) {
                    AnalyticsTracker.trackEvent("", "")
                    // Only "Bitmap" layers can be flipped; on other types the tap is tracked and
                    // then dropped.
                    if (mSelectedItem?.type == "Bitmap") {
                        mSelectedItem?.flip()
                        invalidate()
                    } else {
                        return false
                    }
                    return true
                }
                val addIconSelected = mSelectedItem?.hitAddIcon(event.x, event.y)
                if ((addIconSelected == true) && mSelectedItem!!.isShowControls) {
                    AnalyticsTracker.trackEvent("", "")
                    // The cap counts live portrait layers, so deleting one frees a slot again.
                    if (mItemCountBitmap >= maxLayerCount) {
                        LogUtils.showInfoToast("最多添加5个人像!")
                        return false
                    } else {
                        if (mSelectedItem?.type == "Bitmap") {
                            mSelectedItem?.isShowControls = false
                            // Duplicates the selected portrait: a fresh Matrix gets a copy of the
                            // source matrix, and the copy starts from the source's lastRotation
                            // and prevScale with its offset moved 30 px on each axis, e.g. an
                            // offset of (100, 50) becomes (130, 80).
                            val newItem = StickerEditor(context)
                            val mList = Matrix()
                            mList.set(mSelectedItem?.matrix)
                            newItem.isFlipped = mSelectedItem!!.isFlipped
                            newItem.rotation = mSelectedItem!!.lastRotation
                            newItem.lastRotation = mSelectedItem!!.lastRotation
                            newItem.scale = mSelectedItem!!.prevScale
                            newItem.prevScale = mSelectedItem!!.prevScale
                            newItem.offset.x = mSelectedItem!!.offset.x + 30
                            newItem.offset.y = mSelectedItem!!.offset.y + 30
                            newItem.setSourceBitmap(
                                    mSelectedItem!!.bitmap!!,
                                    mList,
                                    mSelectedItem!!.srcTopLeft,
                                    mSelectedItem!!.srcTopRight,
                                    mSelectedItem!!.srcBottomLeft,
                                    mSelectedItem!!.srcBottomRight,
                                    mSelectedItem!!.position, newItem.type
                            )
                            newItem.isShowControls = true

                            mItemCountBitmap++
                            mItemCountBitmapName++

                            newItem.label = "$mItemCountBitmapName"
                            // The copy is appended at the end of the list, so it is drawn above
                            // every other layer and becomes the selection.
                            mCutItemList.add(newItem)
                            mSelectedItem = newItem

                            mSelectedItem!!.updateTransform()
                            LiveEventBus.get<Any>("AddLayer").post(mSelectedItem!!.label)
                            invalidate()
                            return true
                        }
                        return false
                    }
                }
                val deleteIconSelected = mSelectedItem?.hitDeleteIcon(event.x, event.y)
                if ((deleteIconSelected == true) && mSelectedItem!!.isShowControls) {
                    // The only remaining portrait cannot be deleted; text and image layers have no
                    // such limit.
                    if (mItemCountBitmap == 1) {
                        if (mSelectedItem!!.type == "Bitmap") {
                            LogUtils.showInfoToast("至少需要一个人像")
                            return false
                        }
                    }
                    when {
                        mSelectedItem!!.type == "Bitmap" -> {
                            AnalyticsTracker.trackEvent("", "")
                            mItemCountBitmap--
                        }
                        mSelectedItem!!.type == "Text" -> {
                            mItemCountText--
                        }
                        mSelectedItem!!.type == "Img" -> {
                            mItemCountImg--
                            LogUtils.logError("$mItemCountImg")
                        }
                    }
                    mCutItemList.remove(mSelectedItem!!)
                    LiveEventBus.get<Any>("delLayer").post(mSelectedItem!!.label)
                    // After a delete the topmost remaining layer becomes the selection; its
                    // "chooseLayer" event is posted with a 200 ms delay, after the "delLayer"
                    // event.
                    if (mCutItemList.isNotEmpty()) {
                        mSelectedItem = mCutItemList[mCutItemList.lastIndex]
                        mSelectedItem?.isShowControls = true
                        LiveEventBus.get<Any>("chooseLayer").postDelay(mSelectedItem!!.label, 200)
                    }
                    invalidate()
                    return true
                }
                // The same body-tap rules as the double tap follow, except that a tap that
                // switches layers posts no text.
                if ((mSelectedItem?.containsPoint(event.x, event.y) == true) && (mSelectedItem?.isShowControls == false)) {
                    mSelectedItem?.isShowControls = true
                    LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem?.label)
                    invalidate()
                    return true
                }
                if (mSelectedItem?.containsPoint(event.x, event.y) == false) {
                    val newSelectedItem = hasItemIn(event)
                    mSelectedItem?.isShowControls = false
                    if (newSelectedItem != null) {
                        mSelectedItem = newSelectedItem
                        mSelectedItem!!.isShowControls = true
                        LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem?.label)
                        invalidate()
                        return true
                    } else {
                        if (mBgBitmap == null) {
                            mSelectedItem?.isShowControls = true
                            return false
                        } else {
                            LiveEventBus.get<Any>("changeBG").post("")
                            invalidate()
                            return false
                        }
                    }
                }
                return false
            }

            override fun onDown(event: MotionEvent): Boolean {
                // Runs on every down event. mDownType becomes 2 only when the down lands on the
                // zoom icon, and startF is then captured; otherwise it resets to 0 so that a later
                // move is treated as a drag.
                val zoomIconSelected = mSelectedItem?.hitZoomIcon(event.x, event.y)
                AnalyticsTracker.trackEvent("", "")
                if (zoomIconSelected == true) {
                    startF.x = event.x
                    startF.y = event.y
                    mDownType = 2
                } else {
                    mDownType = 0
                }
                return true
            }

            override fun onTouchEnd(event: MotionEvent) {
                // Ends each gesture by calling saveState on the selected layer and clearing
                // mDownType, so the next gesture starts from a neutral state.
                mSelectedItem?.saveState()
                mDownType = 0
            }
        })

    }

    /**
     * 移动手势监听
     */
    private val mMoveGestureDetector by lazy {
        MoveGestureDetector(context, object : MoveGestureDetector.SimpleOnMoveGestureListener() {

            override fun onMove(gestureDetector: MoveGestureDetector?): Boolean {
                // Moves act only on the selected layer while its controls are shown.
                if (!mSelectedItem!!.isShowControls) {
                    return false
                }
                when (mDownType) {
                    1 -> {
                        return false
                    }
                    2 -> {
                        // Zoom-icon drag. Scale and angle are taken against the down point rather
                        // than the previous event, so nothing builds up between events. With the
                        // centre at (200,200), startF at (300,200) and the finger at (400,200),
                        // the distance ratio is 200/100, so prevScale 1 gives scale 2. Rotation is
                        // lastRotation plus the change in angle around the centre.
                        gestureDetector!!.skipNextMoveEvent = true
                        val currRad = calDis(mSelectedItem!!.center, startF)
                        val prevRad = calDis(mSelectedItem!!.center, PointF(gestureDetector.currEvent.x, gestureDetector.currEvent.y))

                        val currRadR = calRotation(mSelectedItem!!.center, startF)
                        val prevRadR = calRotation(mSelectedItem!!.center, PointF(gestureDetector.currEvent.x, gestureDetector.currEvent.y))

                        val scaleSize = mSelectedItem!!.prevScale * (prevRad / currRad)
                        val mMinScale = minScale
                        if (scaleSize <= maxScale && mMinScale <= scaleSize) {
                            mSelectedItem?.scale = scaleSize
                        }
                        mSelectedItem?.rotation = mSelectedItem!!.lastRotation + (prevRadR - currRadR)
                        mSelectedItem?.updateTransform()
                    }
                    else -> {
                        // Plain drag: the layer offset moves by the detector's focus delta for
                        // this event.
                        mSelectedItem?.offset?.x = mSelectedItem!!.offset.x + gestureDetector!!.focusDelta.x
                        mSelectedItem?.offset?.y = mSelectedItem!!.offset.y + gestureDetector.focusDelta.y
                        mSelectedItem?.updateTransform()
                    }
                }


                invalidate()
                return true
            }
        })
    }

    /**
     * 旋转手势监听
     */
    private val mRotateGestureDetector by lazy {
        RotateGestureDetector(context, object : RotateGestureDetector.SimpleOnRotateGestureListener() {

            override fun onRotate(rotateGestureDetector: RotateGestureDetector?): Boolean {
                if (mSelectedItem?.isShowControls == false) {
                    return false
                }

                // Unlike the zoom-icon path, the delta from the detector is subtracted from the
                // current rotation on each event, so rotation builds up step by step.
                mSelectedItem?.rotation = (mSelectedItem!!.rotation - rotateGestureDetector!!.rotationDegreesDelta)
                mSelectedItem?.updateTransform()

                invalidate()
                return true
            }
        })
    }

    // Straight-line distance between the two points, e.g. (0,0) and (3,4) give 5.
    private fun calDis(pointA: PointF, pointB: PointF): Float {
        val x = pointA.x - pointB.x
        val y = (pointA.y - pointB.y).toDouble()
        return sqrt(x * x + y * y).toFloat()
    }

    //计算两点间连线与水平方向的角度
    private fun calRotation(pointA: PointF, pointB: PointF): Float {
        // Angle, in degrees from -180 to 180, of the vector from pointB to pointA, via atan2 of
        // their difference.
        val x: Float = pointA.x - pointB.x
        val y: Float = pointA.y - pointB.y
        val radians = atan2(y, x)
        return Math.toDegrees(radians.toDouble()).toFloat()
    }

    /**
     * 缩放手势监听
     */
    private val mScaleGestureDetector by lazy {
        MultiTouchDetector(context, object : MultiTouchDetector.MultiTouchListener {

            override fun onMultiTouchBegin(scaleGestureDetector: MultiTouchDetector?): Boolean {
                return true
            }

            // Pinch scaling multiplies the current scale by the step factor and drops any step
            // that would leave [minScale, maxScale]. For example, 2.9 × 1.1 = 3.19 is rejected and
            // the scale stays at 2.9.
            override fun onMultiTouch(scaleGestureDetector: MultiTouchDetector?): Boolean {
                if (!mSelectedItem!!.isShowControls) {
                    return false
                }
                var scaleSize = mSelectedItem!!.scale
                scaleSize *= scaleGestureDetector!!.scaleFactor

                if (scaleSize > maxScale || scaleSize < minScale) {
                    return false
                }
                mSelectedItem?.scale = scaleSize
                LogUtils.logError("xyz::scaleSize:${mSelectedItem?.scale}")
                mSelectedItem?.updateTransform()
                invalidate()
                return true
            }

            override fun onMultiTouchEnd(scaleGestureDetector: MultiTouchDetector?) {}
        })
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    // Controls are hidden first, so their handles are left out of the drawing, and they stay
    // hidden afterwards. draw(canvas) runs synchronously on the transparent bitmap, so any area
    // without a background stays transparent. Bitmap.createBitmap throws if the view has not been
    // measured and a size is still 0.
    fun createResultBitmap(): Bitmap {
        mCutItemList.forEach {
            it.isShowControls = false
        }
        invalidate()
        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        this.draw(canvas)
        return Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true)
    }

    /**
     * adapt适应  fill 填充 Stretch拉伸  Tiled 平铺   Centered 居中
     */
    fun setBgBitmap(
            bitmap: Bitmap, type: String) {
        mPaint.isAntiAlias = true
        mPaint.isFilterBitmap = true
        mBgBitmap = bitmap
        selectType = type
        if (mCutItemList.isNotEmpty()) {
            mCutItemList.forEach {
                it.isShowControls = false
            }
        }
        invalidate()
    }

    // Centres the new layer in the view at a size set by its type and makes it the topmost,
    // selected layer. Example: a 600×800 portrait in a 1080×1440 view is taller than wide, so the
    // scale is 1440·0.75/800 = 1.35, which gives 810×1080 with its top-left corner at (135,180).
    fun addItem(
            bitmap: Bitmap,
            type: String,
            color: String?,
            text: String?) {
        val st = StickerEditor(context)
        st.type = type

        var scaleSize = 1f
        var imgOffset = 0f
        val mList = Matrix()
        midPointF.x = viewWidth / 2f
        midPointF.y = viewHeight / 2f
        // Translating first centres the bitmap, and the following postScale around the view centre
        // keeps it centred while resizing.
        mList.postTranslate((viewWidth - bitmap.width) / 2f, (viewHeight - bitmap.height) / 2f)

        when (type) {
            "Bitmap" -> {
                scaleSize = if (bitmap.width < bitmap.height) {
                    viewHeight * 3f / 4 / bitmap.height
                } else {
                    viewWidth * 3f / 4 / bitmap.width
                }
                mList.postScale(scaleSize, scaleSize, midPointF.x, midPointF.y)
                mItemCountBitmap++
                mItemCountBitmapName++
                st.label = "$mItemCountBitmapName"
            }
            "Text" -> {
                if (bitmap.width < bitmap.height) {
                    scaleSize = viewWidth * 1f / 3 / bitmap.width
                } else {
                    scaleSize = viewWidth * 3f / 4 / bitmap.width
                }
                mList.postScale(scaleSize, scaleSize, midPointF.x, midPointF.y)
                // Text and color are stored only when color is non-empty, and text must then be
                // non-null.
                if (color != null && color.isNotEmpty()) {
                    st.color = color
                    st.text = text!!
                }
                mItemCountText++
                mItemCountTextName++
                st.label = "$mItemCountTextName"
            }
            "Img" -> {
                scaleSize = if (bitmap.width < bitmap.height) {
                    viewHeight * 1f / 5 / bitmap.height
                } else {
                    viewWidth * 1f / 5 / bitmap.width
                }
                mList.postScale(scaleSize, scaleSize, midPointF.x, midPointF.y)
                // 图片元素向左上方偏移五分之一宽度
                imgOffset = -viewWidth / 5f
                // The centre point gets the same offset as the matrix, so the stored centre stays
                // in the middle of the moved image.
                midPointF.x += imgOffset
                midPointF.y += imgOffset
                mList.postTranslate(imgOffset, imgOffset)
                mItemCountImg++
                mItemCountImgName++
                st.label = "$mItemCountImgName"
            }
        }

        // The corners are the axis-aligned scaled rectangle, centred and then moved by imgOffset,
        // built from the same numbers as the matrix. In the 600×800 example they run from
        // (135,180) to (945,1260).
        pointTopLeft.x = (viewWidth - bitmap.width * scaleSize) / 2f + imgOffset
        pointTopLeft.y = (viewHeight - bitmap.height * scaleSize) / 2f + imgOffset
        pointTopRight.x = (viewWidth - bitmap.width * scaleSize) / 2f + bitmap.width * scaleSize + imgOffset
        pointTopRight.y = (viewHeight - bitmap.height * scaleSize) / 2f + imgOffset
        pointBottomLeft.x = (viewWidth - bitmap.width * scaleSize) / 2f + imgOffset
        pointBottomLeft.y = (viewHeight - bitmap.height * scaleSize) / 2f + bitmap.height * scaleSize + imgOffset
        pointBottomRight.x = (viewWidth - bitmap.width * scaleSize) / 2f + bitmap.width * scaleSize + imgOffset
        pointBottomRight.y = (viewHeight - bitmap.height * scaleSize) / 2f + bitmap.height * scaleSize + imgOffset
        st.setSourceBitmap(bitmap, mList, pointTopLeft, pointTopRight, pointBottomLeft, pointBottomRight, midPointF, type)
        for (layer in mCutItemList) {
            layer.isShowControls = false
        }

        mSelectedItem = st
        mSelectedItem?.isShowControls = true
        mCutItemList.add(st)
        LiveEventBus.get<Any>("AddLayer").post(mSelectedItem!!.label)
        invalidate()
    }

    /**
     * 选中当前图层
     */
    fun setChooseLayer(name: String) {
        // Layers are matched by label. Every layer that does not match is hidden; if none matches,
        // all are hidden and mSelectedItem stays as it was. If several layers share the label,
        // each shows its controls and the last one becomes the selection.
        if (mCutItemList.isEmpty()) return
        var currentIndex: Int = -1
        mCutItemList.forEach {
            if (it.label == name) {
                it.isShowControls = true
                currentIndex = mCutItemList.indexOf(it)
            } else {
                it.isShowControls = false
            }
        }
        if (currentIndex != -1) {
            mSelectedItem = mCutItemList[currentIndex]
            mSelectedItem?.isShowControls = true
        }
        invalidate()
    }

    fun updateTextItem(bitmap: Bitmap, color: String?, text: String?) {
        if (mSelectedItem == null) return
        // A color-only update is written straight onto the selected layer. Because this runs
        // first, tempColor below already holds the new color.
        if (color != null) {
            mSelectedItem!!.color = color
        }
        if (text != null) {
            // To replace the text, the layer is removed and rebuilt through addItem. Its label,
            // rotation, scale and color are then copied back, and its offset is set 30 px right of
            // and below the old one. addItem adds one to the text count while one text layer was
            // removed, so mItemCountText is decremented to cancel that.
            val roateOld = mSelectedItem!!.lastRotation
            val mLastRotationOld = mSelectedItem!!.lastRotation
            val prevScaloOld = mSelectedItem!!.prevScale
            val mPrevScaleOld = mSelectedItem!!.prevScale
            val deltaX = mSelectedItem!!.offset.x + 30
            val deltaY = mSelectedItem!!.offset.y + 30
            var tempLabel = mSelectedItem?.label
            var tempColor = mSelectedItem?.color
            mCutItemList.remove(mSelectedItem!!)
            addItem(bitmap, "Text", color, text)
            LiveEventBus.get<Any>("delLayer").post(mSelectedItem!!.label)
            mItemCountText--

            mSelectedItem!!.label = tempLabel!!
            mSelectedItem!!.type = "Text"
            mSelectedItem!!.rotation = roateOld
            mSelectedItem!!.lastRotation = mLastRotationOld
            mSelectedItem!!.scale = prevScaloOld
            mSelectedItem!!.prevScale = mPrevScaleOld
            mSelectedItem!!.offset.x = deltaX
            mSelectedItem!!.offset.y = deltaY
            mSelectedItem!!.text = text
            mSelectedItem!!.color = tempColor!!
            mSelectedItem!!.updateTransform()
            LiveEventBus.get<Any>("chooseLayer").post(mSelectedItem!!.label)
        } else {
            // Without new text, only the bitmap is swapped; the layer's place and transform are
            // left as they were.
            mSelectedItem!!.bitmap = bitmap
        }


        invalidate()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Returning false while no layer is selected leaves the gesture unconsumed. Otherwise each
        // event goes to all four detectors, with the tap detector first so that onDown sets
        // mDownType before the move listener reads it.
        if (mSelectedItem == null) return false
        mTouchGestureDetector.onTouchEvent(event)
        mMoveGestureDetector.onTouchEvent(event)
        mScaleGestureDetector.onTouchEvent(event)
        mRotateGestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The background is drawn first and the layers in list order over it, so later layers
        // cover earlier ones.
        if (mBgBitmap != null) {
            drawBgBitmap(canvas!!)
        }

        if (mCutItemList.isNotEmpty()) {
            mCutItemList.forEach {
                it.draw(canvas!!)
            }
        }
    }

    /**
     * adapt适应  fill 填充 Stretch拉伸  Tiled 平铺   Centered 居中
     */
    private fun drawBgBitmap(canvas: Canvas) {
        val bitmapWidth = mBgBitmap!!.width
        val bitmapHeight = mBgBitmap!!.height

        when (selectType) {
            "adapt" -> {
                // "adapt" fits the whole bitmap inside the view: it is centred first and then
                // scaled about the view centre by the smaller ratio. A 2000×1000 bitmap in a
                // 1000×1000 view gets scale 0.5 and covers x 0–1000, y 250–750.
                val scale = Math.min(viewWidth.toFloat() / bitmapWidth, viewHeight.toFloat() / bitmapHeight)

                val mDeltaW = (viewWidth - bitmapWidth) / 2f
                val mDeltaH = (viewHeight - bitmapHeight) / 2f
                val matrix = Matrix()
                matrix.postTranslate(mDeltaW, mDeltaH)
                matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f)
                canvas.drawBitmap(mBgBitmap!!, matrix, mPaint)
            }
            "fill" -> {
                // "fill" scales by the larger ratio so the view is covered, then centres the
                // overflow on one axis only: vertically for portrait bitmaps, horizontally
                // otherwise. A 1000×2000 bitmap in a 1000×1000 view gets scale 1 and deltaH 500,
                // so its middle part is shown.
                if (bitmapWidth < bitmapHeight) {
                    val scaleNew = Math.max(viewWidth.toFloat() / bitmapWidth, viewHeight.toFloat() / bitmapHeight)
                    val targetH = bitmapHeight * scaleNew
                    val deltaH = (targetH - viewHeight) / 2

                    val matrix = Matrix()
                    matrix.postScale(scaleNew, scaleNew, 0f, 0f)
                    matrix.postTranslate(0f, -deltaH)
                    canvas.drawBitmap(mBgBitmap!!, matrix, mPaint)
                } else {
                    val scaleNew = Math.max(viewWidth.toFloat() / bitmapWidth, viewHeight.toFloat() / bitmapHeight)
                    val targetW = bitmapWidth * scaleNew
                    val deltaW = (targetW - viewWidth) / 2

                    val matrix = Matrix()
                    matrix.postScale(scaleNew, scaleNew, 0f, 0f)
                    matrix.postTranslate(-deltaW, 0f)
                    canvas.drawBitmap(mBgBitmap!!, matrix, mPaint)
                }

            }
            "Stretch" -> {
                // "Stretch" maps the whole bitmap onto the view rectangle and ignores the aspect
                // ratio.
                val src = Rect(0, 0, bitmapWidth, bitmapHeight)
                val dst = Rect(0, 0, viewWidth, viewHeight)
                canvas.drawBitmap(mBgBitmap!!, src, dst, mPaint)
            }
            "Tiled" -> {
                val viewWidthF = viewWidth.toFloat()
                val bitmapWidthF = bitmapWidth.toFloat()
                val viewHeightF = viewHeight.toFloat()
                val bitmapHeightF = bitmapHeight.toFloat()

                val xCount = viewWidthF / bitmapWidthF
                val yCount = viewHeightF / bitmapHeightF

                // "Tiled" draws unscaled tiles from the top-left corner, with floor(count)+1 tiles
                // on each axis; the canvas clips the partial ones. For example, a 1080 px wide
                // view with 500 px tiles gives 2.16, so there are 3 columns.
                for (xTile in 0..xCount.toInt()) {
                    for (yTile in 0..yCount.toInt()) {
                        val matrix = Matrix()
                        matrix.postTranslate(xTile * bitmapWidthF, yTile * bitmapHeightF)
                        canvas.drawBitmap(mBgBitmap!!, matrix, mPaint)
                    }
                }
            }
            "Centered" -> {
                val matrix = Matrix()
                // "Centered" draws the bitmap at its own size; 2.toFloat() makes the halving a
                // float division, so odd differences are not truncated.
                matrix.postTranslate((viewWidth - bitmapWidth) / 2.toFloat(), (viewHeight - bitmapHeight) / 2.toFloat())
                canvas.drawBitmap(mBgBitmap!!, matrix, mPaint)
            }
        }
    }

    // 从最上面的图层开始向下查找包含触摸点的图层
    private fun hasItemIn(event: MotionEvent): StickerEditor? {
        // The search includes the current selection and returns null when no layer contains the
        // point.
        for (i in mCutItemList.lastIndex downTo 0){
            if (mCutItemList[i].containsPoint(event.x, event.y)) {
                return mCutItemList[i]
            }
        }
        return null
    }
}
