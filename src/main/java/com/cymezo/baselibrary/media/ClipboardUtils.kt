/*
 * Puts the text on the system clipboard as plain text under the given label, then shows msg as a
 * long toast.
 */
package com.cymezo.baselibrary.media

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    fun copyToClipboard(context: Context, label: String, text: String, msg: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        LogUtils.showLongToast(msg)
    }
}
