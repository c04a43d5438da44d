/*
 * Finishes every activity held by the shared activity stack except instances of
 * ComposingWebPageActivity and MainActivity, leaving only those screens open. The singleton holds
 * no state of its own.
 */
package com.cymezo.idPhotoVerify.util;

import android.app.Activity;

import com.cymezo.baselibrary.media.ActivityStack;
import com.cymezo.baselibrary.media.LogUtils;
import com.cymezo.idPhotoVerify.view.activity.ComposingWebPageActivity;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;

import java.util.Iterator;

public final class ActivityCloser {
    @org.jetbrains.annotations.NotNull
    public static final ActivityCloser INSTANCE = new ActivityCloser();

    private ActivityCloser() {
    }

    public final void finishOtherActivities() {
        Iterable<Activity> activityList = ActivityStack.INSTANCE.getActivityList();
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity it = iterator.next();
            // Kept activities are only logged. Every other activity in the stack is asked to
            // finish.
            if (it instanceof ComposingWebPageActivity || it instanceof MainActivity) {
                LogUtils.INSTANCE.logError("sfy::保留这两个Activity，其余全关闭");
            } else {
                it.finish();
            }
        }
    }
}
