/*
 * Detects the soft keyboard appearing and disappearing by watching the activity window's visible
 * height on each global layout pass of its decor view. attach builds an instance and stores the
 * callback. The registered layout listener keeps the instance reachable, so callers need not hold
 * it. Each jump of more than 200 pixels is reported with its size and becomes the new baseline.
 */
package com.cymezo.idPhotoVerify.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardListener {

    public interface KeyboardChangeListener {
        void onKeyboardShown(int softkeyboardHeight);

        void onKeyboardHidden(int softkeyboardHeight);
    }

    private View decorView;

    /**
     * Baseline visible height in pixels; 0 means no layout has been seen yet.
     */
    int lastVisibleHeight;
    private KeyboardChangeListener listener;

    public SoftKeyboardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前窗口实际的可见区域
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                System.out.println("" + visibleHeight);
                // The first layout only records the baseline and reports nothing.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                //窗口可见区域大小并没有改变
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }
                //此时因为布局变化，可见区域变小，说明弹出了软键盘
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                //此时因为布局变化，可见区域变大，说明软键盘被隐藏了
                if (visibleHeight - lastVisibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
    }


    public static void attach(Activity activity, KeyboardChangeListener keyboardChangeListener) {
        SoftKeyboardListener softKeyboardHelper = new SoftKeyboardListener(activity);
        softKeyboardHelper.setOnSoftKeyBoardChangeListener(keyboardChangeListener);
    }


    private void setOnSoftKeyBoardChangeListener(KeyboardChangeListener listener) {
        this.listener = listener;
    }

}
