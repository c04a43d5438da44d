// Stand-in for SimpleCropView (not served): an ImageView that holds a bitmap and crops it to the frame of the ratio set.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The frame is the largest rectangle of the ratio, centred on the image (the whole image in FREE mode). It is
 * drawn over the image, and getCroppedBitmap() cuts exactly that rectangle out of the bitmap.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_16_9(16, 9), RATIO_9_16(9, 16), RATIO_4_3(4, 3), RATIO_3_4(3, 4);

        final int w;
        final int h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    /** The frame in bitmap pixels. */
    private Rect frame() {
        // The frame is fixed to the centre of the image; in SimpleCropView the user can drag and
        // resize it.
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (cropMode.w == 0) return new Rect(0, 0, bw, bh);
        int w = bw, h = (int) ((long) bw * cropMode.h / cropMode.w);
        if (h > bh) {
            h = bh;
            w = (int) ((long) bh * cropMode.w / cropMode.h);
        }
        int left = (bw - w) / 2, top = (bh - h) / 2;
        return new Rect(left, top, left + Math.max(w, 1), top + Math.max(h, 1));
    }

    /** The bitmap cut to the frame; null while no bitmap is set. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        Rect f = frame();
        return Bitmap.createBitmap(bitmap, f.left, f.top, f.width(), f.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (bitmap == null || d == null) return;
        RectF f = new RectF(frame());
        // bitmap pixels -> drawable bounds -> view
        f.left = f.left * d.getIntrinsicWidth() / bitmap.getWidth();
        f.right = f.right * d.getIntrinsicWidth() / bitmap.getWidth();
        f.top = f.top * d.getIntrinsicHeight() / bitmap.getHeight();
        f.bottom = f.bottom * d.getIntrinsicHeight() / bitmap.getHeight();
        getImageMatrix().mapRect(f);
        f.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(f, framePaint);
    }
}
