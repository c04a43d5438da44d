/*
 * Image view that, after its normal drawing, works out the rectangle the drawable fills after
 * aspect-preserving scaling into the padded content area. It draws an optional mask bitmap into
 * that rectangle and then outlines it with a stroke. onDraw recomputes the rectangle on each pass
 * and drawThings grows it in place, so between draws the shared rect holds the grown outline.
 */
package com.cymezo.idPhotoVerify.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cymezo.idPhotoVerify.R;

public class BoundsImageViews extends AppCompatImageView {

    private final Rect rect;
    private final Paint paint;
    private final float rectBoundSize;
    private boolean fitY;
    private Bitmap mask;
    private BoundRectChangeListener boundListener;

    public BoundsImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BoundsImageViews,
                0, 0);

        int color;
        int rectTempBoundSize;

        // Styleable index 1 gives the stroke width in pixels (default 0) and index 0 gives its
        // color (default opaque white). Half the width is kept so the stroke can be placed outside
        // the image edge.
        rectTempBoundSize = typedArray.getDimensionPixelSize(1, 0);
        color = typedArray.getColor(0, 0xFFFFFFFF);
        typedArray.recycle();

        rect = new Rect(0, 0, rectTempBoundSize, rectTempBoundSize);

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(rectTempBoundSize);

        rectBoundSize = rectTempBoundSize / 2f;
    }

    private void drawThings(Canvas canvas) {
        if (mask != null && !mask.isRecycled()) {
            canvas.drawBitmap(mask, /*src*/null, rect, /*paint*/null); // dest is rect, to draw "mask"
        }
        // Growing by half the stroke before drawRect puts the stroke's inner edge on the image
        // edge. With a listener the rect grows by another half, so with a 10 px stroke an image
        // rect of 0..100 is stroked at -5..105 and reported as -10..110.
        expandRect();
        canvas.drawRect(rect, paint);
        if (boundListener != null) {
            expandRect();
            boundListener.boundRectChanged(rect);
        }
    }

    private void expandRect() {
        rect.top = (int) (rect.top - rectBoundSize);
        rect.bottom = (int) (rect.bottom + rectBoundSize);
        rect.left = (int) (rect.left - rectBoundSize);
        rect.right = (int) (rect.right + rectBoundSize);
    }

    private void calculateRect(Drawable d) {
        /* bounds (of image) may differ from "intrinsic width/height" */
        float bitmapHorizontalScale, bitmapVerticalScale;
        float bitmapIntrinsicHeight = d.getBounds().height();
        float bitmapIntrinsicWidth = d.getBounds().width();

        int imageWidth = getWidth();
        int imageHeight = getHeight();

        bitmapVerticalScale = imageHeight / bitmapIntrinsicHeight;
        bitmapHorizontalScale = imageWidth / bitmapIntrinsicWidth;

        // fitY is true when the width is the tighter constraint: the drawable fills the content
        // width and is centered vertically. Example: a 400x600 view without padding and 200x100
        // bounds give scales 6 and 2, so fitY is true. newHeight is 400/200*100=200 and the offset
        // is (600-200)/2=200, giving the rect (0,200,400,400).
        fitY = bitmapVerticalScale > bitmapHorizontalScale;

        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingBottom() + getPaddingTop();
        if (fitY) { // width boundary
            int newWidth = getWidth() - paddingWidth;
            int newHeight = (int) (newWidth / bitmapIntrinsicWidth * bitmapIntrinsicHeight);
            int deltaHeight = ((imageHeight - newHeight) - paddingHeight) / 2;
            rect.set(0, 0, newWidth, newHeight);
            rect.offset(getPaddingLeft(), getPaddingTop() + deltaHeight);
        } else { // height boundary
            int newHeight = getHeight() - paddingHeight;
            int newWidth = (int) (newHeight / bitmapIntrinsicHeight * bitmapIntrinsicWidth);
            int deltaWidth = ((imageWidth - newWidth) - paddingWidth) / 2;
            rect.set(0, 0, newWidth, newHeight);
            rect.offset(deltaWidth + getPaddingLeft(), getPaddingTop());
        }
    }

    /**
     * Returns the rect's size from the last draw, which includes the growth. Example: a 400x200
     * image with a 10 px stroke reports 410x210, or 420x220 when a listener is set.
     */
    public int[] getImageWH() {
        int imageWidth = rect.width();
        int imageHeight = rect.height();
        return new int[]{imageWidth, imageHeight};
    }

    public boolean isFitY() {
        return fitY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception ignored) {
            // problem in drawing - disregard it
        }
        Drawable drawable = getDrawable();
        // With no drawable nothing is overlaid, and rect keeps its previous value.
        if (drawable == null) return; // no image
        calculateRect(drawable);
        drawThings(canvas);
    }

    /**
     * Set the rectangle-to-be-drawn change listener
     *
     * @param l the listener
     */
    public void setBoundListener(BoundRectChangeListener l) {
        this.boundListener = l;
    }

    /**
     * Set a bitmap to be drawn into the image rectangle.
     *
     * @param mask the mask bitmap
     */
    public void setMask(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }


    @FunctionalInterface
    public interface BoundRectChangeListener {
        void boundRectChanged(Rect boundRect);
    }
}
