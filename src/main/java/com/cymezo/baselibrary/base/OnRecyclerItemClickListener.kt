/*
 * Callback receiving a clicked view and its position, without the item.
 */
package com.cymezo.baselibrary.base

import android.view.View

interface OnRecyclerItemClickListener {
    fun OnRecyclerItemClick(view: View, position: Int)
}
