/*
 * Helpers that start other screens from any Context: an app-store details page for a package and
 * the in-app web page activity. The file also holds a general list-chunking routine.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.activity.WebPageActivity

object ContextHelper {

    fun openAppStore(context: Context, defaultAppStore: Boolean, target: String? = null) {
        // A null target opens the page for this app's own package.
        val uri = Uri.parse("market://details?id=${target ?: context.packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            // If no activity handles the market URI, or starting one throws, the user sees the
            // no-app-store toast instead.
            if (intent.resolveActivity(context.packageManager) != null) {
                // NEW_TASK is needed when the context is not an Activity, such as the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                LogUtils.showInfoToast(context.getString(R.string.no_appStore))
            }
        } catch (e: Exception) {
            LogUtils.showInfoToast(context.getString(R.string.no_appStore))
        }
    }



    fun openUrl(url: String,context: Context,showShare:Boolean = false,title:String? = null) {
        val intent = Intent(context, WebPageActivity::class.java)
        // The URL, share flag and title go in under the keys "url", "show" and "webtitle". A null
        // or empty title adds no "webtitle" extra.
        intent.putExtra("url", url)
        intent.putExtra("show",showShare)
        title?.run {
            if (title.isNotEmpty()) intent.putExtra("webtitle",title)
        }
        context.startActivity(intent)
    }





    fun openRating(context: Context) {
        openAppStore(context, false)
    }

    /**
     * Splits the list into consecutive sublists of at most `capacity` items, keeping their order.
     * A null list, or a capacity below 1, returns null. For example, 7 items with capacity 3 give
     * count 2 and remainder 1, so the result is [0..2], [3..5], [6].
     */
    fun <T> chunk(list: List<T>?, capacity: Int): List<List<T>>? {
        if (list == null) {
            return null
        }
        if (capacity < 1) {
            return null
        }
        val result = ArrayList<List<T>>()
        val size = list.size
        if (size <= capacity) {
            // The caller's list itself is added here, not a copy. An empty list gives one empty
            // chunk.
            result.add(list)
        } else {
            val count = size / capacity
            val remainder = size % capacity
            if (count > 0) {
                for (i in 0 until count) {
                    var item = ArrayList<T>()
                    for (j in 0 until capacity) {
                        item.add(list[i * capacity + j])
                    }
                    result.add(item)
                }
            }
            // This last chunk exists only when the size is not an exact multiple of capacity.
            if (remainder > 0) {
                var item = ArrayList<T>()
                for (j in 0 until remainder) {
                    item.add(list[count * capacity + j])
                }
                result.add(item)
            }
        }
        return result
    }
}
