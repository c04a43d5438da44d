/*
 * Lets the user paint strokes onto a copy of an alpha-only mask bitmap and reports the result as a
 * preview bitmap. setOriginMask must come first: it builds the origin copy, a working mask and a
 * preview mask of the mask's size, plus a path around the mask bounds. Touches are mapped from
 * view coordinates into mask pixels, each press starts a Stroke, and every change rebuilds the
 * preview from the working mask plus the last stroke. A finished stroke is drawn into the working
 * mask only when the next press begins, so undo can drop the last stroke and replay the rest from
 * the origin copy.
 */
package com.cymezo.idPhotoVerify.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.cymezo.baselibrary.media.DisplayHelper;

import java.util.LinkedList;

public class MaskPainterView extends View {

    private static final float DEFAULT_BRUSH_SIZE = 10;
    private static final int DEFAULT_BRUSH_ALPHA = 255;
    /**
     * Blur radius of the brush edge in dp, turned into pixels once in the constructor.
     */
    private static final int FILTER_DP = 1;
    /**
     * Strokes in drawing order; the last is the stroke in progress or the one most recently
     * finished, and undo removes from the end.
     */
    private final LinkedList<Stroke> lines = new LinkedList<>();
    private final Paint copyPaint = new Paint();
    private final Paint clearPaint;
    private final int filterSize;
    private float currentBrushSize;
    private int currentBrushAlpha;
    private float lastX;
    private float lastY;
    private Bitmap previewMask;
    private Canvas previewMaskCanvas;
    private Callback callback;
    /**
     * True once the last stroke is finished but not yet drawn into drawMask; touchDown uses it to
     * commit that stroke once, and undo clears it because a replay already contains every
     * remaining stroke.
     */
    private boolean drawNewPath = false;
    private Bitmap originMask;
    private Bitmap drawMask;
    private Canvas drawMaskCanvas;
    private Path path;
    private Paint pathPaint;
    private float offsetX;
    private float offsetY;
    private Path outer;
    private Rect org = null;
    private boolean touchable = true;
    /**
     * Mask pixels per view pixel; 0 means not yet computed, and once set it is never recomputed.
     */
    private float scale = 0;

    public MaskPainterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        DisplayHelper displayHelper = new DisplayHelper(context);
        filterSize = displayHelper.dp2px(FILTER_DP);
        initPathPaint();
    }

    /**
     * Fits the mask inside the view keeping its aspect ratio and centres it along the other axis.
     * Example: a 1000x1000 view and a 2000x1000 mask give imgAspectRatio 2 > 1, so scale = 2,
     * offsetX = 0 and offsetY = (1000 - 1000 / 2) / 2 = 250.
     */
    private void calculateScale() {
        if (scale != 0) {
            return;
        }
        //按比例把mask适配到view内并居中
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float imgWidth = originMask.getWidth();
        float imgHeight = originMask.getHeight();

        float viewAspectRatio = viewWidth / viewHeight;
        float imgAspectRatio = imgWidth / imgHeight;
        if (imgAspectRatio > viewAspectRatio) {
            scale = imgWidth / viewWidth;
            offsetX = 0;
            offsetY = (viewHeight - imgHeight / scale) / 2;
        } else {
            scale = imgHeight / viewHeight;
            offsetX = (viewWidth - imgWidth / scale) / 2;
            offsetY = 0;
        }
    }

    private void initPathPaint() {
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        // With SRC, covered pixels take the brush alpha instead of blending with what is there, so
        // a lower alpha can lower existing mask values.
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        pathPaint.setMaskFilter(new BlurMaskFilter(filterSize, BlurMaskFilter.Blur.NORMAL));

        setBrushAlpha(DEFAULT_BRUSH_ALPHA);
        setBrushSize(DEFAULT_BRUSH_SIZE);
    }

    /**
     * With modeFromRestore, the working mask is reset to the origin and every stroke is replayed
     * into it; otherwise the working mask is copied and only the last stroke is drawn over the
     * copy, so a stroke in progress never touches drawMask. Without setOriginMask there is no
     * canvas and only onError is reported.
     */
    private void onMaskChanged(boolean modeFromRestore) {
        if (previewMaskCanvas == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        previewMaskCanvas.drawPaint(clearPaint);

        if (modeFromRestore) {
            //从原始mask重新绘制所有笔画
            drawMaskCanvas.drawPaint(clearPaint);
            drawMaskCanvas.drawBitmap(originMask, 0, 0, copyPaint);
            for (Stroke stroke : lines) {
                // Each stroke keeps its own size and alpha, so the shared paint is reset before
                // drawing each one.
                setBrush(stroke.width, stroke.alpha);
                drawMaskCanvas.drawPath(stroke.path, pathPaint);
            }
            previewMaskCanvas.drawBitmap(drawMask, 0, 0, copyPaint);
        } else if (!lines.isEmpty()) {
            previewMaskCanvas.drawBitmap(drawMask, 0, 0, copyPaint);
            Stroke stroke = lines.getLast();
            setBrush(stroke.width, stroke.alpha);
            previewMaskCanvas.drawPath(stroke.path, pathPaint);
        }

        // outer is filled with inverse winding, so this clears everything outside the mask
        // rectangle.
        previewMaskCanvas.drawPath(outer, clearPaint);
        if (callback != null) {
            callback.onMaskChanged(previewMask);
        }
    }

    /**
     * Stroke sizes are in view pixels; multiplying by scale gives mask pixels, with 3 as the
     * floor. Example: size 10 at scale 2 gives width 20, size 1 at scale 2 gives 3; before scale
     * is known the size is used unscaled.
     */
    private void setBrush(final float size, int alpha) {
        float realSize = scale != 0 ? size * scale : size;
        final float brushRadius = Math.max(3.0f, realSize);
        pathPaint.setAlpha(alpha);
        pathPaint.setStrokeWidth(brushRadius);
    }

    private void touchDown(float x, float y) {
        // Commits the previous finished stroke into the working mask before a new one starts,
        // since the preview only adds the last stroke on top of drawMask.
        if (!lines.isEmpty() && drawNewPath) {
            Stroke stroke = lines.getLast();
            setBrush(stroke.width, stroke.alpha);
            drawMaskCanvas.drawPath(stroke.path, pathPaint);
        }
        // The new Stroke holds this same Path object, so points added later by touchMove and
        // touchUp land in the stored stroke.
        path = new Path();
        lines.add(new Stroke(path, currentBrushSize, currentBrushAlpha));

        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        onMaskChanged(false);

        //callback
        if (callback != null) {
            callback.onPaintMove(x, y, scale);
        }
    }

    private void touchMove(float x, float y) {
        if (path == null) {
            return;
        }
        // The previous touch point is the control point and the curve ends halfway to the new
        // point, e.g. last (0,0) and new (10,4) end at (5,2).
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;

        onMaskChanged(false);

        if (callback != null) {
            callback.onPaintMove(x, y, scale);
        }
    }

    private void touchUp(float x, float y) {
        if (path == null) {
            return;
        }
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        // Closes the gap from the last midpoint to the actual lift point.
        path.lineTo(x, y);
        onMaskChanged(false);

        if (callback != null) {
            callback.onDrawLineFinished(lines.isEmpty());
        }
        drawNewPath = true;
    }

    public Bitmap getPreviewMask() {
        return previewMask;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!touchable) {
            return false;
        }
        if (originMask == null) {
            if (callback != null) {
                callback.onError();
            }
            return true;
        }
        calculateScale();
        // Removes the centring offset, then converts to mask pixels. With scale 2 and offsetY 250,
        // a touch at (500, 500) maps to (1000, 500).
        float touchX = (event.getX() - offsetX) * scale;
        float touchY = (event.getY() - offsetY) * scale;

        // Actions other than down, move and up fall through and are still reported as handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                touchUp(touchX, touchY);
                break;
        }
        return true;
    }

    public void setBrushAlpha(int currentBrushAlpha) {
        this.currentBrushAlpha = currentBrushAlpha;
    }

    public void setBrushSize(float currentBrushSize) {
        this.currentBrushSize = currentBrushSize;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds every bitmap from the mask's size, then rebuilds through the restore path, which also
     * replays any strokes already in lines.
     */
    public void setOriginMask(Bitmap mask) {
        int maskWidth = mask.getWidth();
        int maskHeight = mask.getHeight();

        Rect rect = new Rect();
        rect.left = 0;
        rect.right = mask.getWidth();
        rect.top = 0;
        rect.bottom = mask.getHeight();
        this.org = rect;

        outer = new Path();
        outer.setFillType(Path.FillType.INVERSE_WINDING);
        outer.moveTo(this.org.left, this.org.top);
        outer.lineTo(this.org.left, this.org.bottom);
        outer.lineTo(this.org.right, this.org.bottom);
        outer.lineTo(this.org.right, this.org.top);
        outer.close();

        // Alpha-only immutable copy used as the base whenever strokes are replayed.
        originMask = mask.copy(Bitmap.Config.ALPHA_8, false);
        //作为一个临时绘画用的mask
        drawMask = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ALPHA_8);
        drawMaskCanvas = new Canvas(drawMask);
        //作为预览用的mask
        previewMask = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ALPHA_8);
        previewMaskCanvas = new Canvas(previewMask);
        onMaskChanged(true);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Drops the newest stroke and rebuilds the working mask from the origin with the rest.
     */
    public void undo() {
        if (!lines.isEmpty()) {
            lines.removeLast();
            drawNewPath = false;
            onMaskChanged(true);
            if (callback != null) {
                callback.onDrawLineFinished(lines.isEmpty());
            }
        }
    }

    public interface Callback {
        void onMaskChanged(Bitmap mask);//预览的mask

        void onPaintMove(float x, float y, float scale);//手指移动的坐标

        void onDrawLineFinished(boolean isEmpty);

        void onError();
    }

    private static class Stroke {
        private final Path path;
        private final float width;
        private final int alpha;

        Stroke(Path path, float width, int alpha) {
            this.path = path;
            this.width = width;
            this.alpha = alpha;
        }
    }

    public boolean isTouchable() {
        return touchable;
    }
}
