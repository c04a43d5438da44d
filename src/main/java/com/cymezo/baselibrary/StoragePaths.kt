package com.cymezo.baselibrary

import android.os.Build
import android.os.Environment

import java.io.File

object StoragePaths {
    private val picturesDirName: String = Environment.DIRECTORY_PICTURES + File.separator
    val picturePath: String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .absolutePath + File.separator + ""
    } else {
        "$picturesDirName"
    }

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
