/*
 * Keeps a view's layout height equal to the bottom edge of the window's visible frame, recomputing
 * it on each global layout so the view follows that frame as it changes. Separately reports
 * whether the device shows a navigation bar.
 */
package com.cymezo.idPhotoVerify.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

// 让 View 的高度跟随窗口可见区域的底部
public class ViewHeightAdjuster {

    private View view;
    private ViewGroup.LayoutParams layoutParams;
    private int lastBottom;

    private ViewHeightAdjuster(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutChanged);
        // The LayoutParams object is fetched once and mutated later, so the view must already have
        // layout params when adjust is called.
        layoutParams = view.getLayoutParams();
    }

    public static void adjust(View view) {
        new ViewHeightAdjuster(view);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The system property, read through reflection, overrides the resource value: "1" forces
        // false and "0" forces true. Any failure keeps the resource result.
        try {

            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);            // 获取系统属性
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    private int getVisibleBottom() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    private void onLayoutChanged() {
        int bottom = getVisibleBottom();
        // lastBottom starts at 0, so the first layout with a nonzero bottom always applies.
        // Example: a bottom of 1500 sets the height to 1500 pixels.
        if (bottom != lastBottom) {
            layoutParams.height = bottom;
            view.requestLayout();
            lastBottom = bottom;
        }
    }
}
