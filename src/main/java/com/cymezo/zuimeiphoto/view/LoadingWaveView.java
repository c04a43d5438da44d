/*
 * Draws two green waves that shift one step on each frame, the second one translucent, and redraws
 * itself every 100 ms. onDraw moves the phase, rebuilds both paths across the measured width,
 * fills them, and then schedules the next frame. A registered listener gets the upper wave's y
 * value for every column on every frame.
 */
package com.cymezo.zuimeiphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cymezo.zuimeiphoto.util.Logger;

public class LoadingWaveView extends View {
    /**
     * Grows by 1 radian per frame, which moves both waves sideways.
     */
    private float phase;

    private Paint mAbovePaint, mBelowPaint;
    private Path mAbovePath, mBelowWavePath;
    /**
     * Applied to the canvas in onDraw. It clears no flags and turns on anti-aliasing and bitmap
     * filtering for every draw.
     */
    private DrawFilter mDrawFilter;
    private int[] totalWidthSizes;
    private Paint roundbg_paint;
    /**
     * Called from inside the drawing loop, so it must return quickly.
     */
    private OnWaveAnimationListener mWaveAnimationListener;

    public LoadingWaveView(Context context) {
        this(context, null);
    }

    public LoadingWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Logger.log("initView");
        roundbg_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mAbovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAbovePaint.setStyle(Paint.Style.FILL);
        mAbovePaint.setColor(Color.GREEN);

        mBelowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBelowPaint.setStyle(Paint.Style.FILL);
        mBelowPaint.setColor(Color.GREEN);
        // Alpha 80 of 255 makes the lower wave show through behind the upper one.
        mBelowPaint.setAlpha(80);

        mAbovePath = new Path();
        mBelowWavePath = new Path();

        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call is needed before the dimensions are replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact size, asks for 200px plus padding, capped at the parent's AT_MOST limit.
        if (widthModel != MeasureSpec.EXACTLY) {
            int desiredWidth = getPaddingLeft() + 200 + getPaddingRight();
            width = widthModel == MeasureSpec.AT_MOST ? Math.min(desiredWidth, width) : desiredWidth;
        }
        if (heightModel != MeasureSpec.EXACTLY) {
            int desiredHeight = getPaddingBottom() + 200 + getPaddingTop();
            height = heightModel == MeasureSpec.AT_MOST ? Math.min(desiredHeight, height) : desiredHeight;
        }

        Logger.log("onMeasure");
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.log("w: " + w + " h: " + h + " oldw: " + oldw + " oldh: " + oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting -1 adds 1 to the phase on each frame.
        float stretchFactorC = -1f;
        phase -= stretchFactorC;
        Logger.log("getMeasuredWidth: "+getMeasuredWidth());
        // One full cosine period spans the view width. At width 200 this is about 0.0314 radians
        // per pixel.
        double w = Math.PI * 2 / getWidth();
        Logger.log("w: "+w);
        canvas.setDrawFilter(mDrawFilter);

        mAbovePath.reset();
        mBelowWavePath.reset();

        Logger.log("getLeft: "+getLeft()+"\ngetBottom: "+getBottom()+"\ngetBottom()-(getMeasuredHeight()/2)"+(getBottom()-(getMeasuredHeight()/2)));
        // Paths start at the view's own left edge, halfway up its height.
        mAbovePath.moveTo(0, (getHeight() - (getMeasuredHeight() / 2)));
        mBelowWavePath.moveTo(0, (getHeight() - (getMeasuredHeight() / 2)));

        // One line segment per pixel column. The upper wave runs between y -12 and 28 (8 ± 20) and
        // the lower one between -20 and 20, both near the top edge.
        for (float i = 0; i < getMeasuredWidth(); i++) {
            float mBoHeightC = (float) (8 + Math.cos(i * w + phase) * 20);
            float mBoHeightD = (float) (Math.sin(i * w + phase) * 20);
            mAbovePath.lineTo(i, mBoHeightC);
            mBelowWavePath.lineTo(i, mBoHeightD);

            // Invoked once per column, so a 200px view makes 200 calls per frame.
            if (null != mWaveAnimationListener) {
                mWaveAnimationListener.OnWaveAnimation(mBoHeightC);
            }
        }
        canvas.drawPath(mAbovePath, mAbovePaint);
        canvas.drawPath(mBelowWavePath, mBelowPaint);

        // Keeps the animation going at about 10 frames per second for as long as onDraw keeps
        // running.
        postInvalidateDelayed(100);
    }

    public void setOnWaveAnimationListener(OnWaveAnimationListener listener) {
        this.mWaveAnimationListener = listener;
    }

    /**
     * Receives the upper wave's y coordinate for each drawn column.
     */
    public interface OnWaveAnimationListener {
        void OnWaveAnimation(float y);
    }

}
