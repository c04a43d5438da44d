/*
 * Picks the view type number for an item at a given position.
 */
package com.cymezo.baselibrary.base

interface MultiTypeSupport<T> {
    fun getItemViewType(item: T, position: Int): Int
}
