package com.cymezo.baselibrary

import android.os.Environment

import java.io.File

object StoragePaths {
    /** The pictures folder as MediaStore's RELATIVE_PATH names it. */
    val picturesDirName: String = Environment.DIRECTORY_PICTURES + File.separator
    /** The pictures folder as a file path, for the files written there directly. */
    val picturePath: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        .absolutePath + File.separator + ""

    const val defaultTitle: String = ""
    const val defaultName: String = ""
    private var maxSize = 0
    private var height = 0
    private var width = 0

    fun getWidth() = maxSize
    fun getMaxSize() = width
    fun getHeight() = height

    fun setWidth(value: Int) {
        maxSize = value
    }

    fun setMaxSize(value: Int) {
        width = value
    }

    fun setHeight(value: Int) {
        height = value
    }



}
