/*
 * Counts a TextView down in whole seconds, one tick per second; each tick disables the view, shows
 * the seconds left and starts a fade-in and a scale animation. onFinish enables the view again and
 * then calls the optional FinishListener set through setFinishListener.
 */
package com.cymezo.baselibrary.media

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

/**
 * 基于CountDownTimer的基于按钮的倒计时实现
 */
class CountDownButtonTimer : CountDownTimer {
    companion object {
        /**
         * 默认时长
         */
        const val DEFAULT_DURATION = 4000
    }

    /**
     * 需要改变显示内容的按钮
     */
    private var textView: TextView? = null

    /**
     * @param millisInFuture    毫秒
     * @param btn               TextView显示时间
     */
    constructor(millisInFuture: Long, btn: TextView) : super(millisInFuture, 1000) {
        // The tick interval is fixed at 1000 ms, so millisInFuture sets the number of ticks.
        this.textView = btn
    }

    /**
     * @param textView          TextView显示时间，时长默认4000毫秒
     */
    constructor(textView: TextView) : super(DEFAULT_DURATION.toLong(), 1000) {
        this.textView = textView
    }

    override fun onFinish() {
        // The view is enabled again before the listener runs, so the listener sees it usable.
        textView!!.isEnabled = true
        if (finishListener != null) {
            finishListener!!.onFinish2()
        }
    }

    /**
     * 倒计时时按钮的显示内容、不可用状态以及动画效果
     * @param millisUntilFinished 剩余时间： 毫秒
     */
    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        textView!!.isEnabled = false
        // Adding 1000 before dividing rounds up rather than down: with 2998 ms left, (2998 + 1000)
        // / 1000 = 3, not 2.
        textView!!.setText("" + (millisUntilFinished + 1000) / 1000)

        //倒计时的动画效果
        val anim = AlphaAnimation(0.0F, 1.0F)
        anim.setDuration(1000) //设置动画显示时间
        textView!!.startAnimation(anim)
        // Grows from half size to four times size around the view's centre, over the same second
        // as the tick.
        val scaleAnimation: ScaleAnimation = ScaleAnimation(
            0.5F, 4.0F, 0.5F, 4.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F
        )
        scaleAnimation.setDuration(1000) //设置动画显示时间
        textView!!.startAnimation(scaleAnimation)
    }

    private var finishListener: FinishListener? = null
    fun setFinishListener(timeFinishListener: FinishListener) {
        this.finishListener = timeFinishListener
    }

    /**
     * 基于按钮的倒计时回调接口
     */
    interface FinishListener {
        fun onFinish2()
    }
}
