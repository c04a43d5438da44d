/*
 * Wraps an optional ResizeR result, which is null unless one is supplied.
 */
package com.cymezo.baselibrary.model

class ResizeResult(val result: ResizeR? = null) : BaseCode()
