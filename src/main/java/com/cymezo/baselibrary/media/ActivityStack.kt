/*
 * Keeps one process-wide list of activities in the order they were added, so the last entry counts
 * as the top; callers add and remove entries themselves.
 */
package com.cymezo.baselibrary.media

import android.app.Activity
import android.util.Log

/**
 * Activity栈管理类
 */
object ActivityStack {

    var pageMode = 0
    val activityList = ArrayList<Activity>()


    /**
     * 添加activity到集合
     */
    fun addActivity(activity: Activity) {
        Log.e("addActivity::", activity.toString())
        activityList.add(activity)
    }

    fun getTopActivity(): Activity? {

        if (activityList.isEmpty()) {

            return null
        }
        // The last added entry is returned, e.g. for the list [A, B, C] this gives C.
        return activityList[activityList.size - 1]
    }

    /**
     * 除第一个activity外都finish
     */
    fun finishAllExceptFirst() {
        // Only entries after index 0 get finish; nothing is removed here, so every entry stays
        // listed until removeActivity is called for it.
        for (i in 0 until activityList.size) {
            Log.e("removeActivity", "" + activityList[i])
            if (i != 0) activityList[i].finish()
        }
    }

    /**
     * 移除activity
     *
     * @param activity
     */
    fun removeActivity(activity: Activity) {
        activityList.remove(activity)
    }

    /**
     * 退出所有activity
     */
    fun clearActivities() {
        Log.e("size", "" + activityList.size)
        for (i in 0 until activityList.size) {
            Log.e("removeActivity", "" + activityList.get(i))
            activityList.get(i).finish()
        }
        activityList.clear()
    }
}
