/*
 * Base for touch gesture handlers: onTouchEvent masks the pointer index out of the action and
 * routes each event to onStartEvent until a subclass sets inProgress, then to onInProgressEvent.
 * Subclasses keep copies of the first and latest events. updateEvents refreshes the latest copy,
 * the time span and both pressures, and reset recycles both copies and ends the gesture.
 */
package com.cymezo.idPhotoVerify.cutout;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 基础手势处理抽象类
 */
public abstract class BaseGestureHandler {
    protected static final float SCALE_RATIO = 0.67f;

    protected final Context context;

    /**
     * Pooled copies owned by this handler; reset recycles them, so a reference from getCurrEvent
     * must not be kept past it.
     */
    protected MotionEvent downEvent;
    protected MotionEvent currentEvent;
    protected float currentPressure;
    protected float downPressure;
    protected long timeDelta;
    protected boolean inProgress;

    public BaseGestureHandler(Context context) {
        this.context = context;
    }

    /** 当前手势中最后的事件 */
    public MotionEvent getCurrEvent() {
        return currentEvent;
    }

    /** 获取当前手势中最后的点对的时间 */
    public long getCurrentTime() {
        // Throws if no current event is held, as after reset.
        return currentEvent.getEventTime();
    }

    /** 获取当前手势的时间跨度, 指上一个点对到当前点对的时间跨度 */
    public long getTimeDelta() {
        return timeDelta;
    }

    /** 判断当前是否正在处理手势 */
    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * 处理MotionEvent事件
     *
     * @param event 获取到的event事件
     * @return 始终为 true
     */
    public boolean onTouchEvent(MotionEvent event) {
        // 获取事件种类码
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) {
            // 当前没有处于处理手势的状态
            onStartEvent(action, event);
        } else {
            // 当前处于处理手势的状态
            onInProgressEvent(action, event);
        }

        return true;
    }

    protected void reset() {
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }

        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }

        inProgress = false;
    }

    /**
     * Requires downEvent to be set first, since its time and pressure are read; the old current
     * copy is recycled before a fresh one is obtained.
     */
    protected void updateEvents(MotionEvent event) {
        MotionEvent prev = downEvent;
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }

        currentEvent = MotionEvent.obtain(event);
        // For example, a down at 1000 ms and this event at 1040 ms give 40.
        timeDelta = event.getEventTime() - prev.getEventTime();
        currentPressure = event.getPressure(event.getActionIndex());
        downPressure = prev.getPressure(prev.getActionIndex());
    }

    /**
     * 在当前非处理手势状态下处理事件
     *
     * @param action 已获取的动作码
     * @param event  当前事件
     */
    protected abstract void onStartEvent(int action, MotionEvent event);

    /**
     * 在当前处理手势状态下处理事件
     *
     * @param action 已获取的动作码
     * @param event  当前事件
     */
    protected abstract void onInProgressEvent(int action, MotionEvent event);
}
