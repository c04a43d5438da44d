/*
 * Callback handed one path string when a selection is made.
 */
package com.cymezo.baselibrary.media

interface SelectPhotoCallback {
    fun onSelect(path: String)
}
