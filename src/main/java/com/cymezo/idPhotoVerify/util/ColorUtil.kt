package com.cymezo.idPhotoVerify.util

/** Colour values as the server sends them (RGB integers). */
object ColorUtil {

    /** An RGB value (decimal text) as "#RRGGBB", the form Color.parseColor reads. */
    fun toColorString(color: String): String = String.format("#%06X", color.trim().toLong() and 0xFFFFFF)
}
