/*
 * Combines the platform GestureDetector with MultiTouchDetector behind one listener. onTouchEvent
 * reports touch end on up, cancel or the other raw action listed, then feeds every event to the
 * multi-touch detector and passes it to GestureDetector only while no multi-touch is being
 * handled. Both detectors call an inner delegate, which forwards to the caller's listener and adds
 * scroll begin and end reports, closing an active scroll when a multi-touch begins or the touch
 * ends.
 */
package com.cymezo.idPhotoVerify.cutout;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 多点触控手势控制类
 */
public class GestureController {
    /** 详细的手势代理接口 */
    public interface GestureListener
            extends GestureDetector.OnGestureListener,
            GestureDetector.OnDoubleTapListener,
            MultiTouchDetector.MultiTouchListener {
        /** 开始拖动图像的回调 */
        void onScrollBegin(MotionEvent event);

        /** 结束拖动图像之后的回调 */
        void onScrollEnd(MotionEvent event);

        /** 接触完全结束(指手指已经离开屏幕)的回调 */
        void onTouchEnd(MotionEvent event);
    }

    /** 简化的手势代理接口 */
    public static abstract class SimpleGestureListener implements GestureListener {
        /**
         * Every method is empty or returns false, so subclasses override only the callbacks they
         * need; false reports the event as not handled.
         */
        @Override
        public void onScrollBegin(MotionEvent event) {

        }

        @Override
        public void onScrollEnd(MotionEvent event) {

        }

        @Override
        public void onTouchEnd(MotionEvent event) {

        }

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onMultiTouch(MultiTouchDetector detector) {
            return false;
        }

        @Override
        public boolean onMultiTouchBegin(MultiTouchDetector detector) {
            return false;
        }

        @Override
        public void onMultiTouchEnd(MultiTouchDetector detector) {

        }
    }

    /** 手势回调的处理类, 作为手势处理类的代理 */
    private class GestureCallbackDelegate implements GestureListener {
        private GestureListener callback;
        /**
         * Set when a multi-touch begins and cleared on each new down, so it lasts for the rest of
         * that touch.
         */
        private boolean scaling = false;

        /**
         * True between the first accepted scroll of a touch and its scroll end; keeps begin and
         * end from being reported twice.
         */
        private boolean scrollStarted = false;
        /**
         * Copy of the newest move event, used to end a scroll that a multi-touch interrupts, since
         * that callback has no MotionEvent of its own.
         */
        private MotionEvent lastScrollEvent;

        public GestureCallbackDelegate(GestureListener callback) {
            this.callback = callback;
        }

        @Override
        public void onScrollBegin(MotionEvent event) {
            callback.onScrollBegin(event);
        }

        @Override
        public boolean onMultiTouch(MultiTouchDetector detector) {
            return callback.onMultiTouch(detector);
        }

        @Override
        public boolean onMultiTouchBegin(MultiTouchDetector detector) {
            scaling = true;

            // A scroll already under way is closed first, so the listener sees onScrollEnd before
            // onMultiTouchBegin.
            if (scrollStarted) {
                scrollStarted = false;
                onScrollEnd(lastScrollEvent);
            }

            return callback.onMultiTouchBegin(detector);
        }

        @Override
        public void onScrollEnd(MotionEvent event) {
            callback.onScrollEnd(event);
        }

        @Override
        public void onTouchEnd(MotionEvent event) {
            callback.onTouchEnd(event);

            // Runs after the listener's onTouchEnd, so touch end comes before scroll end; the
            // stored move event is dropped.
            if (scrollStarted) {
                scrollStarted = false;
                lastScrollEvent = null;
                onScrollEnd(event);
            }
        }

        @Override
        public void onMultiTouchEnd(MultiTouchDetector detector) {
            callback.onMultiTouchEnd(detector);
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // A new touch starts fresh: scaling and scroll state left from the last touch are
            // cleared.
            scaling = false;
            scrollStarted = false;
            return callback.onDown(event);
        }

        @Override
        public void onShowPress(MotionEvent event) {
            callback.onShowPress(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return callback.onSingleTapUp(event);
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            // Drops the scroll only when scrolling is off and a multi-touch began during this
            // touch; with scrolling on, scrolls after scaling still pass through.
            if (!scrollEnabled && scaling) {
                // 防止在scroll开始前已经放大所触发的scroll事件
                scrollStarted = false;
                return false;
            }

            // The first accepted scroll of a touch sends onScrollBegin once, with the down event.
            if (!scrollStarted) {
                scrollStarted = true;
                onScrollBegin(event);
            }

            // event1 is the current move event; a copy is kept because the passed object belongs
            // to the caller.
            lastScrollEvent = MotionEvent.obtain(event1);

            return callback.onScroll(event, event1, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            callback.onLongPress(event);
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            return callback.onFling(event, event1, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return callback.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return callback.onDoubleTap(event);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return callback.onDoubleTapEvent(event);
        }
    }

    private final GestureDetector gestureDetector;
    private final GestureListener callbackDelegate;
    private final MultiTouchDetector multiTouchDetector;

    /**
     * Read by the delegate's onScroll; when false, scrolls after a multi-touch has begun are
     * swallowed.
     */
    private boolean scrollEnabled = true;

    /** 是否开启长按事件 */
    public boolean isLongpressEnabled() {
        return gestureDetector.isLongpressEnabled();
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public GestureController(Context context, GestureListener callback) {
        // One delegate serves as gesture, double-tap and multi-touch listener, so all callbacks
        // share its scroll and scaling state.
        callbackDelegate = new GestureCallbackDelegate(callback);
        gestureDetector = new GestureDetector(context,callbackDelegate);
        gestureDetector.setOnDoubleTapListener(callbackDelegate);
        multiTouchDetector = new MultiTouchDetector(context, callbackDelegate);

        // Quick scale is turned off only on API 19 (KitKat) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            multiTouchDetector.setQuickScaleEnabled(false);
        }
    }

    /** 参数为true时，长按会触发onLongPress事件 */
    public void setLongpressEnabled(boolean enabled) {
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    //事件分发函数
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = false;
        //手指抬起、取消或移出时通知触摸结束
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == 4) {
            // Sent before either detector sees the event, so the listener hears touch end ahead of
            // callbacks the detectors raise for that same event.
            callbackDelegate.onTouchEnd(event);
        }

        // The multi-touch detector gets every event; isHandled is true if either detector consumed
        // it.
        isHandled |= multiTouchDetector.onTouchEvent(event);
        // While a multi-touch is active GestureDetector is skipped, so no taps, scrolls or flings
        // fire for those events.
        if (!multiTouchDetector.isHandlingMultiTouch()) {
            isHandled |= gestureDetector.onTouchEvent(event);
        }
        return isHandled;
    }

    public void setMultiTouchMode(int multiTouchMode) {
        multiTouchDetector.setMultiTouchMode(multiTouchMode);
    }

    public void setScaleMode(int mode) {
        multiTouchDetector.setScaleMode(mode);
    }

}
