/*
 * Extends BaseCode with a mutable, non-null result that can be reassigned after construction.
 */
package com.cymezo.baselibrary.model

data class CutHumanResponse(var result: HumanBean) : BaseCode()
