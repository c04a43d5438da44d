/*
 * Extensions that build a NoMultiClick or SimpleTextWatcher, run the caller's setup block on it,
 * then attach it to the view.
 */
package com.cymezo.baselibrary.base

import android.view.View
import android.widget.TextView

fun View.setOnNoMultiClick(init: NoMultiClick.() -> Unit) {
    NoMultiClick().also {
        it.init()
        setOnClickListener(it)
    }
}

fun TextView.bindTextWatcher(init: SimpleTextWatcher.() -> Unit) {
    SimpleTextWatcher().also {
        it.init()
        addTextChangedListener(it)
    }
}
