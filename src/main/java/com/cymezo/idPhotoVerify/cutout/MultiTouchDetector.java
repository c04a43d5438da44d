package com.cymezo.idPhotoVerify.cutout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Two-or-more-finger scaling: follows the average distance of the fingers from their common focus
 * (the span) and reports its change as a scale factor between two reported events.
 */
public class MultiTouchDetector {

    public interface MultiTouchListener {
        /** The span changed; returning true makes this event the reference of the next factor. */
        boolean onMultiTouch(MultiTouchDetector detector);

        /** A multi-touch starts; returning false ignores the rest of it. */
        boolean onMultiTouchBegin(MultiTouchDetector detector);

        void onMultiTouchEnd(MultiTouchDetector detector);
    }

    private final MultiTouchListener listener;
    private int spanSlop;
    private int minSpan;

    private boolean inProgress;
    private float initialSpan;
    private float prevSpan;
    private float currSpan;

    public MultiTouchDetector(Context context, MultiTouchListener listener) {
        this.listener = listener;
        ViewConfiguration conf = ViewConfiguration.get(context);
        spanSlop = conf.getScaledTouchSlop() * 2;
        minSpan = 0;
    }

    /**
     * Only two or more fingers scale here: quick scale (a double-tap and drag with one finger) is
     * never offered, so a one-finger drag always stays a plain drag for the other detectors.
     */
    public void setQuickScaleEnabled(boolean enabled) {
    }

    /** How far (px) the span must change before a multi-touch begins. */
    public void setMultiTouchMode(int spanSlop) {
        this.spanSlop = spanSlop;
    }

    /** The least span (px) at which a multi-touch begins. */
    public void setScaleMode(int minSpan) {
        this.minSpan = minSpan;
    }

    public boolean isHandlingMultiTouch() {
        return inProgress;
    }

    /** Current span over the span at the last accepted event: above 1 when the fingers spread. */
    public float getScaleFactor() {
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        int skipIndex = pointerUp ? event.getActionIndex() : -1;
        int count = event.getPointerCount();
        int fingers = pointerUp ? count - 1 : count;

        float sumX = 0f;
        float sumY = 0f;
        for (int i = 0; i < count; i++) {
            if (i == skipIndex) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        float focusX = fingers > 0 ? sumX / fingers : 0f;
        float focusY = fingers > 0 ? sumY / fingers : 0f;
        float devSum = 0f;
        for (int i = 0; i < count; i++) {
            if (i == skipIndex) continue;
            float dx = event.getX(i) - focusX;
            float dy = event.getY(i) - focusY;
            devSum += (float) Math.sqrt(dx * dx + dy * dy);
        }
        float span = fingers > 0 ? devSum / fingers * 2f : 0f;

        boolean fingersChanged = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_DOWN || pointerUp;
        if (fingersChanged) {
            if (inProgress) {
                listener.onMultiTouchEnd(this);
                inProgress = false;
            }
            initialSpan = span;
            prevSpan = span;
            currSpan = span;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                return true;
            }
        }

        if (!inProgress && fingers >= 2 && span >= minSpan && Math.abs(span - initialSpan) > spanSlop) {
            prevSpan = span;
            currSpan = span;
            inProgress = listener.onMultiTouchBegin(this);
        }

        if (action == MotionEvent.ACTION_MOVE) {
            currSpan = span;
            if (inProgress && listener.onMultiTouch(this)) {
                prevSpan = currSpan;
            }
        }
        return true;
    }
}
