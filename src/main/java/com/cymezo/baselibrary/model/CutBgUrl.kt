package com.cymezo.baselibrary.model

/**
 * One background, colour or sticker choice of the cut-out screen and whether it is selected.
 */
class CutBgUrl @JvmOverloads constructor(var bgUrl: String? = null, var hasSelected: Boolean = false)
