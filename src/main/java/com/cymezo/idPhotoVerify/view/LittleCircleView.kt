/*
 * Draws a horizontal row of small gradient-filled circles, one per SpecColorBean, each with a thin
 * gray outline. setLists stores the beans and triggers both a redraw and a re-layout. onMeasure
 * then sizes the view from the bean count wherever a dimension is wrap_content. onDraw turns each
 * bean's start and end integers into colors and paints one circle per bean. Until setLists is
 * called, or when the list is empty, only the ImageView's own content is drawn.
 */
package com.cymezo.idPhotoVerify.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.SpecColorBean

@SuppressLint("AppCompatCustomView")
class LittleCircleView : ImageView {

    private var paint: Paint? = null
    private val roundColor = Color.parseColor("#d3d7da")
    private var densityTool: DisplayHelper? = null

    // 画边框的笔
    private var circlePaint: Paint? = null

    private var lists: List<SpecColorBean>? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
                : super(context, attrs, defStyleAttr) {
        init(context)
    }


    /**
     * Runs from every constructor, so paint, circlePaint and densityTool are set before any draw
     * or measure that dereferences them with !!.
     */
    private fun init(context: Context) {
        paint = Paint()
        paint!!.isAntiAlias = true
        densityTool = DisplayHelper(context)
        circlePaint = Paint()
        circlePaint!!.isAntiAlias = true
        circlePaint!!.color = roundColor
        circlePaint!!.style = Paint.Style.STROKE //描边
        circlePaint!!.strokeWidth = 1f
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (lists == null || lists!!.isEmpty()){
            return
        }

        // 圆球直径 单位是dp
        val dia = densityTool!!.dp2px(DEFAULT_DIA_DP.toFloat()).toFloat()
        val space = densityTool!!.dp2px(DEFAULT_SPACE.toFloat()).toFloat()

        for(index in lists!!.indices){
            val bean = lists!![index]
            // 渐变色，十六进制不足6位时前面补0
            val startHex = Integer.toHexString(bean.start_color!!)
            val startPadding = StringBuilder()
            if (startHex.length < 6) {
                repeat(6 - startHex.length) { startPadding.append("0") }
            }
            val startColor = "#$startPadding$startHex"
            val endHex = Integer.toHexString(bean.enc_color!!)
            val endPadding = StringBuilder()
            if (endHex.length < 6) {
                repeat(6 - endHex.length) { endPadding.append("0") }
            }
            val endColor = "#$endPadding$endHex"
            LogUtils.logDebug("startColor: " + startColor + " endColor: " + endColor)
            val startColorInt = Color.parseColor(startColor.trim())
            val endColorInt = Color.parseColor(endColor.trim())
            // 渲染反射色
            val gradientX = (1 + (dia * 0.5) + index * dia + index * space).toInt().toFloat()
            val mShader = LinearGradient(
                gradientX, 1f,
                gradientX, 2 * dia + 1f,
                startColorInt,
                endColorInt, Shader.TileMode.MIRROR
            )
            paint!!.shader = mShader

            // Circle centers step by space + 2*dia. With dia and space both 7 px, index 0 sits at
            // x 8 and index 1 at x 29, both at y 8; dia is passed as the radius.
            val sx = 1f + space * index + 2 * dia * index + dia
            val sy = 1 + dia
            canvas.drawCircle(sx, sy, dia, paint!!)
            // The same circle is drawn twice: first filled with the gradient, then outlined on top
            // with the 1 px gray stroke.
            canvas.drawCircle(sx, sy, dia, circlePaint!!)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (lists == null) return
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Allows 21 dp of width per circle and 16 dp of height, so three beans give 3 * dp2px(21)
        // wide. When neither dimension is wrap_content, the size from super.onMeasure is kept.
        val setWidth = lists!!.size * densityTool!!.dp2px(21f)
        val setHeight = densityTool!!.dp2px(16f)
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(setWidth, setHeight)
        } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(setWidth, heightSize)
        } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, setHeight)
        }
    }

    fun setLists(lists: List<SpecColorBean>) {
        this.lists = lists
        // invalidate repaints with the new colors, and requestLayout re-runs onMeasure because the
        // measured width depends on the list size.
        invalidate()
        requestLayout()
    }

    companion object {
        // 圆球之间间距(单位是dp)
        private const val DEFAULT_SPACE = 7
        // 圆球直径 单位是dp
        private const val DEFAULT_DIA_DP = 7
    }
}
