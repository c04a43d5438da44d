/*
 * Extends BaseCode with a reassignable, non-null data field, which the generated equals and
 * hashCode compare.
 */
package com.cymezo.baselibrary.model

data class CutoutBg(var data: CutData) : BaseCode()
