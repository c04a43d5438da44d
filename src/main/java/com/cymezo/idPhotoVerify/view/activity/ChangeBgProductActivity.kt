/*
 * Lets the user recolour the background of an ID photo and touch up the cutout mask before moving
 * on to ChangeBgPreviewActivity. initEvent loads the beautified original with Glide. When it
 * arrives, getMask loads the mask image, builds the preview mask for the selected colour and hands
 * it to the MaskPainterView and the BoundsImageViews preview. Edits on the painter come back
 * through the MaskPainterView.Callback methods: onMaskChanged replaces previewMask and recomposes
 * the coloured overlay, onPaintMove drives the magnifier, and onDrawLineFinished records whether
 * strokes remain. previewMask is the state most handlers wait on, and the confirm button encodes
 * it and passes it to the preview screen with the source data and the user's choices.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.ChangeBgResponseBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.BackColorAdapter
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.view.BoundsImageViews
import com.cymezo.idPhotoVerify.view.CircleButton
import com.cymezo.idPhotoVerify.view.LabeledSwitch
import com.cymezo.idPhotoVerify.view.MaskPainterView

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Registered as the painter's callback in initRv, so mask edits, stroke ends and touch moves on
 * ivPaint arrive here.
 */
class ChangeBgProductActivity : BaseActivity(), MaskPainterView.Callback {
    private var currentSpec: SpecColorBean? = null//选中的色值

    /**
     * Created lazily by composedMask() at the size of the previewMask at that moment, then reused;
     * backCanvas draws into it.
     */
    private var composedMask: Bitmap? = null//最终组合的mask
    /**
     * Only non-null after composedMask() has run, so composeMask draws nothing before that.
     */
    private var backCanvas: Canvas? = null//背景mask
    /**
     * Built from currentSpec and rebuilt each time the colour changes; composeMask sizes it to
     * previewMask before drawing.
     */
    private var maskGradient: GradientDrawable? = null//背景mask
    /**
     * Set to XOR in initUI, so previewMask drawn over the gradient removes gradient where the mask
     * is opaque: mask alpha 255 leaves nothing, alpha 0 leaves the gradient whole, alpha 128
     * leaves about half of it.
     */
    private var maskPaint: Paint? = null
    private var coverBitmap: Bitmap? = null
    /**
     * The editable mask: first built in getMask, then replaced by each onMaskChanged; while null,
     * colour clicks, the magnifier and the preview button do nothing useful.
     */
    private var previewMask: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    /**
     * Beautified original, set just before getMask is started; read by the magnifier and the
     * beauty switch.
     */
    private var srcBitmap: Bitmap? = null
    /**
     * Non-beautified original, loaded independently of srcBitmap and possibly later, which is why
     * the switch checks it for null.
     */
    private var srcNoBitmap: Bitmap? = null
    /**
     * Assigned in initUI from the intent; image loading, the colour list and the preview all read
     * it, so initUI has to run before them.
     */
    private lateinit var mData: ChangeBgResponseBean.ResultBean
    /**
     * Passed through unchanged to the preview screen as "mKey".
     */
    private var mKey = ""
    /**
     * Filled from mData.back_colors in initRv and indexed by currentPosition.
     */
    private var mList = ArrayList<SpecColorBean>()

    /**
     * Starts at 0, so the first mask load uses the first colour in mList.
     */
    private var currentPosition: Int = 0
    private val mAdapter by lazy { BackColorAdapter(this, this.mList) }
    /**
     * True in paint mode (brush alpha 0), false in clear mode (brush alpha 255); each tool button
     * only acts when it would change this.
     */
    private var isPaint = true
    private var isSeekBarUsed = false
    /**
     * Last value reported by onDrawLineFinished; starts true and is sent to the preview as
     * "isEmpty".
     */
    private var mIsEmpty = true

    /**
     * 25dp in pixels once initMagnifier runs; the magnifier bitmaps are four times this wide.
     */
    private var magnifierRadius = 0
    /**
     * 49dp corner radius for a 100dp-wide magnifier, so the corners almost meet and the lens looks
     * nearly round.
     */
    private var radius = 0f
    /**
     * Scratch bitmap holding the zoomed photo and overlay before they are clipped to the lens
     * shape.
     */
    private var composedMagnifier: Bitmap? = null
    private var composedMagnifierCanvas: Canvas? = null
    /**
     * Holds the lens shape and then the clipped result shown in ivMagnifier; initMagnifier uses
     * its nullness to build the buffers only once.
     */
    private var magnifier: Bitmap? = null
    private var magnifierCanvas: Canvas? = null
    /**
     * Region of the photo to zoom, rewritten on every move.
     */
    private var magnifierSrc: Rect? = null
    private var magnifierDst: RectF? = null
    private var magnifierPaint: Paint? = null
    private var srcIn: PorterDuffXfermode? = null

    /**
     * Created once in removeMagnifier and reused, so each move only changes translationX.
     */
    private var animator: ViewPropertyAnimator? = null
    /**
     * Which side the magnifier may still move to; each flag is cleared after moving that way and
     * set again after moving the other way.
     */
    private var flagMoveLeft = true
    private var flagMoveRight = true

    /**
     * Lazily loaded icon pairs for the three tool buttons, sized in initClick before use.
     */
    private val mPaintNo by lazy { resources.getDrawable(R.mipmap.icon_paint_unselected) }
    private val mPaintYes by lazy { resources.getDrawable(R.mipmap.icon_paint_selected) }
    private val mClearNo by lazy { resources.getDrawable(R.mipmap.icon_clear_unselected) }
    private val mClearYes by lazy { resources.getDrawable(R.mipmap.icon_clear_selected) }
    private val mDelNo by lazy { resources.getDrawable(R.mipmap.icon_delete_unselected) }
    private val mDelYes by lazy { resources.getDrawable(R.mipmap.icon_delete_selected) }

    /**
     * Fills the gradient over previewMask's bounds on backCanvas, then draws previewMask with the
     * XOR paint to cut the subject out of the colour.
     */
    private fun composeMask() {
        if (backCanvas == null || previewMask == null) return
        maskGradient!!.setBounds(0, 0, previewMask!!.width, previewMask!!.height)
        maskGradient!!.draw(backCanvas!!)
        backCanvas!!.drawBitmap(previewMask!!, 0f, 0f, maskPaint)
    }

    /**
     * Returns the single overlay bitmap, creating it and backCanvas on first use; previewMask must
     * be non-null then, and the first size is kept afterwards.
     */
    private fun composedMask(): Bitmap {
        if (composedMask == null) {
            composedMask = Bitmap.createBitmap(
                previewMask!!.width,
                previewMask!!.height,
                Bitmap.Config.ARGB_8888
            )
            backCanvas = Canvas(composedMask!!)
        }
        return composedMask!!
    }

    /**
     * 获取背景色
     */
    private fun getMask(src: Bitmap, position: Int) {
        // Loads the mask image and, when it arrives, sets up colour, overlays and painter;
        // position must index mList.
        try {
            Glide.with(this@ChangeBgProductActivity).asBitmap().load(mData.beauty_mask)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        coverBitmap = resource
                        // Set here as well as on click, so the first load shows the colour at
                        // position.
                        currentSpec = mList[position]
                        maskGradient = BitmapUtils2.createMaskGradient(currentSpec!!)
                        // The first overlay comes from composeCoverMask on the loaded image rather
                        // than composeMask, so it is shown before any edit.
                        val mask = BitmapUtils2.composeCoverMask(coverBitmap!!, currentSpec!!)
                        maskBitmap = BitmapUtils2.buildMaskBitmap(src, resource, currentSpec!!)
                        // previewMask becomes non-null here, which enables colour clicks, the
                        // preview button and the magnifier.
                        previewMask = BitmapUtils2.buildPreviewMask(coverBitmap!!)

                        // Brush alpha 0 matches paint mode, the starting value of isPaint; size 15
                        // matches the seek bar's initial progress.
                        findViewById<MaskPainterView>(R.id.ivPaint).setBrushAlpha(0)
                        findViewById<MaskPainterView>(R.id.ivPaint).setBrushSize(15f)
                        findViewById<MaskPainterView>(R.id.ivPaint).setOriginMask(previewMask)
                        // Editing stays off until the doodle tab is chosen.
                        findViewById<MaskPainterView>(R.id.ivPaint).isTouchable = (false)


                        findViewById<BoundsImageViews>(R.id.preview).setImageBitmap(srcBitmap)
                        findViewById<BoundsImageViews>(R.id.preview).setMask(mask)
                    }
                })
        } catch (e: Exception) {
            // If starting the load throws, the screen closes and an error toast asks the user to
            // make the photo again.
            finish()
            LogUtils.showMainThreadToast("图片预览异常，请重新制作")
        }
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        // No scheduler is given, so getSrc runs inside subscribe and the lambda runs when the
        // beautified original is emitted, starting getMask with the current colour; the emitter is
        // never completed here.
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
                getSrc(emitter)
            }).subscribe { bitmap ->
                    getMask(bitmap, currentPosition)
                }
    }

    /**
     * 获取原图
     */
    private fun getSrc(emitter: ObservableEmitter<Bitmap>) {
        // Starts two independent loads; only the beautified one feeds the emitter, so getMask
        // waits on it alone while the non-beautified copy arrives on its own.
        try {
            Glide.with(this@ChangeBgProductActivity).asBitmap().load(mData.beauty_original)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        srcBitmap = resource
                        emitter.onNext(resource)
                    }
                })
            Glide.with(this@ChangeBgProductActivity).asBitmap().load(mData.no_beauty_original)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        srcNoBitmap = resource
                    }
                })
        } catch (e: Exception) {
            finish()
            LogUtils.showMainThreadToast("图片预览异常，请重新制作")
        }
    }

    override fun initStatus() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.colorPrimary).init()
        // FLAG_SECURE blocks screenshots and keeps the window off non-secure displays while the
        // photo is shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    override fun initUI() {
        // A missing "data" extra closes the screen; the return inside run leaves initUI, so
        // nothing below runs without mData.
        mData = (intent.getSerializableExtra("data") ?: run {
            LogUtils.showMainThreadToast("出现未知错误，请重新选择！")
            finish()
            return
        }) as ChangeBgResponseBean.ResultBean
        mKey = intent.getStringExtra("key") ?: ""

        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)

        radius = DisplayHelper(this).dp2px(49f).toFloat()
        // Hidden until a paint move shows it.
        findViewById<RelativeLayout>(R.id.rlMagnifier).visibility = View.GONE

        // initRv must come after mData is assigned, since it copies mData.back_colors.
        initRv()
        initClick()
        initSeekBar()
    }

    private fun initRv() {
        // The adapter is attached before mList is filled; notifyDataSetChanged then shows the
        // colours.
        findViewById<RecyclerView>(R.id.rv_background).adapter = mAdapter
        mList.addAll(mData.back_colors)
        mAdapter.notifyDataSetChanged()
        mAdapter.setListener(object : BackColorAdapter.ColorClickListener {
            override fun click(position: Int, holders: CircleButton) {
                // 蒙版尚未加载完成时不响应
                if (previewMask == null) return
                currentPosition = position
                currentSpec = mList[position]
                maskGradient = BitmapUtils2.createMaskGradient(currentSpec!!)
                // Switching colour also forces paint mode through the paint button's handler, and
                // the new overlay is built from the current previewMask, so edits made so far stay
                // in the preview.
                findViewById<TextView>(R.id.tv_paint).callOnClick()
                val mask = BitmapUtils2.composeColorMask(previewMask!!, currentSpec!!)
                findViewById<BoundsImageViews>(R.id.preview).setMask(mask)
            }
        })
        // Registers this activity for the painter's mask, stroke and move callbacks.
        findViewById<MaskPainterView>(R.id.ivPaint).setCallback(this)
    }


    /**
     * 制作预览
     */
    private fun go2Preview() {
        // Runs behind the progress dialog, and both paths dismiss it. With a mask, it is turned
        // into save data, encoded and sent with the source data, colour index, keys, stroke state
        // and beauty switch.
        if (previewMask == null) {
            ProgressDialogHelper.dismiss()
            LogUtils.showInfoToast("图片还没准备好！")
            return
        }

        val data = BitmapUtils2.createSaveMask(previewMask!!)
        val mask = BitmapUtils2.encodeMask(data)
        ProgressDialogHelper.dismiss()
        val intent = Intent(this, ChangeBgPreviewActivity::class.java)
        intent.putExtra("data", mData)
        intent.putExtra("mask", mask)
        intent.putExtra("position", currentPosition)
        intent.putExtra("mKey", mKey)
        intent.putExtra("maskKey", mData.mask_key)
        intent.putExtra("isEmpty", mIsEmpty)
        // Carries the beauty switch: true while the beautified photo is shown.
        intent.putExtra("isFail", findViewById<LabeledSwitch>(R.id.lb_switch).isOn)
        startActivity(intent)
    }

    /**
     * Sizes a drawable to its minimum size; setCompoundDrawables only draws drawables that already
     * have bounds.
     */
    private fun setBounds(drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    }


    private fun initClick() {
        setBounds(mPaintNo)
        setBounds(mPaintYes)
        setBounds(mClearNo)
        setBounds(mClearYes)
        setBounds(mDelNo)
        setBounds(mDelYes)


        // Paint mode sets brush alpha 0. Taps while already painting, including the colour-click
        // callOnClick, change nothing.
        findViewById<TextView>(R.id.tv_paint).setOnClickListener {
            if (!isPaint) {
                isPaint = !isPaint

                findViewById<TextView>(R.id.tv_paint).setCompoundDrawables(mPaintYes, null, null, null)
                findViewById<TextView>(R.id.tv_clear).setCompoundDrawables(mClearNo, null, null, null)
                findViewById<MaskPainterView>(R.id.ivPaint).setBrushAlpha(0)

                findViewById<TextView>(R.id.tv_paint).setTextColor(resources.getColor(R.color.dialog))
                findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.textColor))
            }

        }

        // Clear mode sets brush alpha 255 and swaps the icons and text colours.
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (isPaint) {
                isPaint = !isPaint

                findViewById<TextView>(R.id.tv_paint).setCompoundDrawables(mPaintNo, null, null, null)
                findViewById<TextView>(R.id.tv_clear).setCompoundDrawables(mClearYes, null, null, null)
                findViewById<MaskPainterView>(R.id.ivPaint).setBrushAlpha(255)

                findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.dialog))
                findViewById<TextView>(R.id.tv_paint).setTextColor(resources.getColor(R.color.textColor))
            }

        }

        findViewById<TextView>(R.id.tv_del).setOnClickListener {
            findViewById<MaskPainterView>(R.id.ivPaint).undo()
        }

        findViewById<TextView>(R.id.tv_choose_bg).setOnClickListener {
            // Background tab hides the brush panel and disables painting; returns early if it is
            // already shown.
            if (findViewById<RecyclerView>(R.id.rv_background).isVisible) return@setOnClickListener
            findViewById<MaskPainterView>(R.id.ivPaint).isTouchable = (false)
            findViewById<RecyclerView>(R.id.rv_background).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_beauty).visibility = View.GONE
            findViewById<TextView>(R.id.tv_choose_bg).setTextColor(resources.getColor(R.color.textColor))
            findViewById<TextView>(R.id.tv_choose_doodle).setTextColor(resources.getColor(R.color.textColor40))
        }

        findViewById<TextView>(R.id.tv_choose_doodle).setOnClickListener {
            if (findViewById<ConstraintLayout>(R.id.cl_beauty).isVisible) return@setOnClickListener
            // The only place that makes the painter touchable.
            findViewById<MaskPainterView>(R.id.ivPaint).isTouchable = (true)
            findViewById<RecyclerView>(R.id.rv_background).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_beauty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_choose_bg).setTextColor(resources.getColor(R.color.textColor40))
            findViewById<TextView>(R.id.tv_choose_doodle).setTextColor(resources.getColor(R.color.textColor))
        }

        // NoMultiClickListener guards against repeated taps; the dialog shown here is dismissed in
        // go2Preview.
        findViewById<ImageView>(R.id.iv_choose).setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                ProgressDialogHelper.showProgressWithTip(this@ChangeBgProductActivity, "正在生成预览图片...")
                go2Preview()
            }
        })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        // Shows the beautified photo when on and the non-beautified one when off. If the
        // non-beautified copy has not loaded, the switch is set off, clicked, and a toast shown,
        // leaving the image unchanged.
        findViewById<LabeledSwitch>(R.id.lb_switch).setOnToggledListener { toggleableView, isOn ->
            srcNoBitmap ?: run {
                toggleableView.isOn = (false)
                toggleableView.performClick()
                LogUtils.showInfoToast("未美颜图片还未准备好！")
                return@setOnToggledListener
            }

            findViewById<BoundsImageViews>(R.id.preview).setImageBitmap(if (isOn) srcBitmap else srcNoBitmap)
        }
    }

    private fun initSeekBar() {
        // Range 0 to 50; 15 matches the brush size first set in getMask.
        findViewById<SeekBar>(R.id.sb_light).max = (50)
        findViewById<SeekBar>(R.id.sb_light).progress = (15)
        findViewById<SeekBar>(R.id.sb_light).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (!isSeekBarUsed) {
                    isSeekBarUsed = true
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Brush and sample circle update only when the drag ends: progress 20 gives brush
                // size 20 and a 40×40 px circle.
                findViewById<MaskPainterView>(R.id.ivPaint).setBrushSize(seekBar!!.progress.toFloat())

                val params = RelativeLayout.LayoutParams(seekBar.progress * 2, seekBar.progress * 2)
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                findViewById<ImageView>(R.id.circleColor).layoutParams = params
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

        })
    }

    /**
     * 点线完成
     */
    override fun onDrawLineFinished(isEmpty: Boolean) {
        // Hides the magnifier when a stroke ends and highlights the delete button only when
        // isEmpty is false; the flag is kept for the preview screen.
        findViewById<RelativeLayout>(R.id.rlMagnifier).visibility = View.GONE
        if (isEmpty) {
            findViewById<TextView>(R.id.tv_del).setCompoundDrawables(mDelNo, null, null, null)
            findViewById<TextView>(R.id.tv_del).setTextColor(resources.getColor(R.color.textColor))
        } else {
            findViewById<TextView>(R.id.tv_del).setCompoundDrawables(mDelYes, null, null, null)
            findViewById<TextView>(R.id.tv_del).setTextColor(resources.getColor(R.color.dialog))
        }
        mIsEmpty = isEmpty
    }

    override fun onMaskChanged(mask: Bitmap?) {
        // Keeps the painter's latest mask and refreshes the overlay; a null mask blocks colour
        // clicks and the preview button again.
        this.previewMask = mask
        updatePreview()
    }

    private fun updatePreview() {
        // Skips null or recycled masks, since composeMask would draw them; the preview then gets
        // the reused composed bitmap.
        previewMask ?: return
        if (previewMask!!.isRecycled) return
        composeMask()
        findViewById<BoundsImageViews>(R.id.preview).setMask(composedMask())
    }

    /**
     * 放大功能
     */
    private fun initMagnifier() {
        // Builds the magnifier buffers once: two square bitmaps 4×25dp wide, a smoothing paint and
        // the SRC_IN mode.
        if (magnifier == null) {
            magnifierRadius = DisplayHelper(this).dp2px(25f)
            val width = magnifierRadius * 4
            magnifierDst = RectF(0f, 0f, width.toFloat(), width.toFloat())
            composedMagnifier = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
            composedMagnifierCanvas = Canvas(composedMagnifier!!)
            // Placeholder; showMagnifier sets the real region before any draw.
            magnifierSrc = Rect(0, 0, 1, 1)
            magnifier = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
            magnifierCanvas = Canvas(magnifier!!)
            magnifierPaint = Paint()
            magnifierPaint?.apply {
                isAntiAlias = true
                isDither = true
                isFilterBitmap = true
                color = 0xff7f7f7f.toInt()
            }
            srcIn = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onPaintMove(x: Float, y: Float, ratio: Float) {
        // A zero ratio gives an empty source region, and without a mask there is nothing to
        // compose, so both skip the magnifier; initMagnifier must run before showMagnifier uses
        // its buffers.
        if (0f == ratio || previewMask == null) return
        findViewById<RelativeLayout>(R.id.rlMagnifier).visibility = View.VISIBLE

        initMagnifier()
        showMagnifier(x, y, ratio)
        // The mask width decides which half of the photo is being touched.
        removeMagnifier(x, y, previewMask!!.width)
    }

    /**
     * flagMoveLeft flagMoveRight 保证 动画不会重复执行
     */
    private fun removeMagnifier(x: Float, y: Float, baseWidth: Int) {
        if (animator == null) {
            animator = findViewById<RelativeLayout>(R.id.rlMagnifier).animate().setInterpolator(AccelerateInterpolator()).setDuration(200)
        }
        // Only acts when y is at most 10px below the 115dp magnifier height. With a 600px-wide
        // mask, x = 400 lies right of 300 and sends the lens to translationX 0, while x = 100
        // sends it to screen width minus 115dp.
        val magnifierSize = DisplayHelper(this).dp2px(115f)
        val w: Int = getDeviceWH()[0]
        if (y > magnifierSize + 10) {
            return
        }
        val moveLeft = x > baseWidth / 2
        if (moveLeft && flagMoveLeft) {
            animator!!.translationX(0f).start()
            flagMoveLeft = false
            flagMoveRight = true
        }

        if (!moveLeft && flagMoveRight) {
            animator!!.translationX((w - magnifierSize).toFloat()).start()
            flagMoveLeft = true
            flagMoveRight = false
        }
    }

    /**
     * Returns the default display's width and height in pixels, in that order.
     */
    fun getDeviceWH(): IntArray {
        val dm = DisplayMetrics()
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        return intArrayOf(dm.widthPixels, dm.heightPixels)
    }

    private fun showMagnifier(x: Float, y: Float, ratio: Float) {
        // The source square has side 2·mr around the touch and is stretched to the
        // 4·magnifierRadius destination, so zoom is 2/ratio: with radius 50px and ratio 0.5, touch
        // (200,300) samples (175,275)–(225,325), 50px drawn at 200px.
        val mr = magnifierRadius * ratio
        magnifierSrc!![(x - mr).toInt(), (y - mr).toInt(), (x + mr).toInt()] =
                (y + mr).toInt()

        //画圆角
        magnifierPaint!!.xfermode = null
        magnifierCanvas!!.drawColor(Color.TRANSPARENT)
        // The xfermode was reset first because the previous call left SRC_IN on this shared paint;
        // the rounded rectangle is the lens shape kept by the final draw.
        magnifierCanvas!!.drawRoundRect(magnifierDst!!, radius, radius, magnifierPaint!!)

        // Fills the scratch bitmap with the paint colour, then draws the same source region of the
        // photo and of the overlay on top.
        composedMagnifierCanvas!!.drawPaint(magnifierPaint!!)
        composedMagnifierCanvas!!.drawBitmap(
            srcBitmap!!,
            magnifierSrc,
            magnifierDst!!,
            magnifierPaint
        )
        //apply mask
        composedMagnifierCanvas!!.drawBitmap(
            composedMask(),
            magnifierSrc,
            magnifierDst!!,
            magnifierPaint
        )
        // SRC_IN keeps the composed image only where the lens shape is opaque, which rounds its
        // corners.
        magnifierPaint!!.xfermode = srcIn
        magnifierCanvas!!.drawBitmap(composedMagnifier!!, 0f, 0f, magnifierPaint)
        findViewById<ImageView>(R.id.ivMagnifier).setImageBitmap(magnifier)
    }

    override fun getView(): Int = R.layout.activity_change_bg_product

    override fun onError() {
    }

}
