/*
 * TextWatcher whose three callbacks each forward to an optional lambda, so callers set only the
 * events they need, and unset ones do nothing.
 */
package com.cymezo.baselibrary.base

import android.text.Editable
import android.text.TextWatcher

class SimpleTextWatcher : TextWatcher {

    var afterTextChangedCallback: ((editable: Editable?) -> Unit)? = null

    fun setAfterTextChanged(method: (editable: Editable?) -> Unit) {
        afterTextChangedCallback = method
    }

    override fun afterTextChanged(editable: Editable?) {
        afterTextChangedCallback?.invoke(editable)
    }

    var beforeTextChangedCallback: ((sequence: CharSequence?, start: Int, count: Int, after: Int) -> Unit)? = null

    fun setBeforeTextChanged(method: (sequence: CharSequence?, start: Int, count: Int, after: Int) -> Unit) {
        beforeTextChangedCallback = method
    }

    /**
     * Called before the edit: count characters at start are about to be replaced by after new
     * ones.
     */
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChangedCallback?.invoke(sequence, start, count, after)
    }

    var onTextChangedCallback: ((sequence: CharSequence?, start: Int, before: Int, count: Int) -> Unit)? = null

    fun setOnTextChanged(method: (sequence: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        onTextChangedCallback = method
    }

    /**
     * Called after the edit: typing one letter at index 3 gives start 3, before 0 and count 1.
     */
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedCallback?.invoke(sequence, start, before, count)
    }
}
