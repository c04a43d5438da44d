/*
 * Callback receiving the clicked view, its position and the item there.
 */
package com.cymezo.baselibrary.base

import android.view.View

interface OnItemClickListener<T> {
    fun onItemClick(view: View, position: Int, item: T)
}
