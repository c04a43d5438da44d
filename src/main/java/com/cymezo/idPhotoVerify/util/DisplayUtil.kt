package com.cymezo.idPhotoVerify.util

import android.content.Context

/** Screen size in pixels and dp conversion for callers that hold only a context. */
object DisplayUtil {

    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 2.625 gives 8.
     */
    fun dpToPx(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
