package com.cymezo.baselibrary.model

/**
 * One layer of the cut-out editor: its name, whether it is selected, and the sticker image (url)
 * or the text and its colour that it shows.
 */
class Layer(
    var name: String?,
    var selected: Boolean,
    var url: String?,
    var text: String?,
    var color: String?
)
