// Stand-in for uCrop (not served): shows the image filling the crop frame and crops the bitmap to the frame's ratio.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * No gestures: the image stays centred and scaled so that it just covers the frame, as the library shows it
 * before the user moves it. The crop is the part of the bitmap under the frame: the largest rectangle of the
 * target ratio, centred on the bitmap.
 */
public class GestureCropImageView extends TransformImageView {
    OverlayView overlay;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    /** Zooming is not offered here, so the limit has nothing to bound. */
    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
    }

    /** The image is placed at once, without animation. */
    public void setImageToWrapCropBoundsAnimDuration(long duration) {
    }

    public void cancelAllAnimations() {
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /** Width / height of the frame; 0 takes the ratio of the loaded image. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        if (overlay != null) overlay.setTargetAspectRatio(effectiveRatio());
        setImageToWrapCropBounds();
    }

    public void setMaxResultImageSizeX(int size) {
        maxResultImageSizeX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        maxResultImageSizeY = size;
    }

    private float effectiveRatio() {
        if (targetAspectRatio > 0 || bitmap == null) return targetAspectRatio;
        return (float) bitmap.getWidth() / bitmap.getHeight();
    }

    @Override
    protected void onImageLaidOut() {
        setTargetAspectRatio(targetAspectRatio);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageToWrapCropBounds();
    }

    /** Scales and centres the image so that it covers the crop frame. */
    public void setImageToWrapCropBounds() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        RectF frame = OverlayView.frameIn(getWidth(), getHeight(), effectiveRatio());
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(m);
    }

    /** Cuts the frame out of the bitmap, caps it at the maximum result size and writes it to the output Uri. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        // Runs on the calling thread and calls back before returning, unlike uCrop, which crops in
        // a background task. The cut comes from the loaded bitmap, so a subsampled load gives a
        // smaller result, where uCrop cuts from the source file.
        if (bitmap == null || outputUri == null) {
            callback.onCropFailure(new IllegalStateException("no image loaded"));
            return;
        }
        RectF f = OverlayView.frameIn(bitmap.getWidth(), bitmap.getHeight(), effectiveRatio());
        int left = Math.round(f.left), top = Math.round(f.top);
        int w = Math.max(1, Math.min(Math.round(f.width()), bitmap.getWidth() - left));
        int h = Math.max(1, Math.min(Math.round(f.height()), bitmap.getHeight() - top));
        Bitmap crop = Bitmap.createBitmap(bitmap, left, top, w, h);
        float down = 1f;
        if (maxResultImageSizeX > 0 && w > maxResultImageSizeX) down = Math.min(down, (float) maxResultImageSizeX / w);
        if (maxResultImageSizeY > 0 && h > maxResultImageSizeY) down = Math.min(down, (float) maxResultImageSizeY / h);
        if (down < 1f) {
            crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(w * down)), Math.max(1, Math.round(h * down)), true);
        }
        try (OutputStream out = "file".equals(outputUri.getScheme()) ? new FileOutputStream(outputUri.getPath())
                : getContext().getContentResolver().openOutputStream(outputUri)) {
            if (out == null || !crop.compress(format, quality, out)) throw new IOException("cannot write " + outputUri);
        } catch (IOException | SecurityException e) {
            callback.onCropFailure(e);
            return;
        }
        callback.onBitmapCropped(outputUri, crop.getWidth(), crop.getHeight(), left, top);
    }
}
