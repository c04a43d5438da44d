package com.cymezo.idPhotoVerify.util

/** Colour values as the server sends them (RGB integers). */
object ColorUtil {

    /** An RGB value as "#RRGGBB", the form Color.parseColor reads. */
    fun toColorString(color: Number): String = String.format("#%06X", color.toLong() and 0xFFFFFF)
}
