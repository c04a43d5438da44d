/*
 * Room type converters that store a thumbnail string list as one JSON text column and parse it
 * back with Gson.
 */
package com.cymezo.idPhotoVerify.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ThumbConverter {
    //存取数据库时，转换缩略图列表格式
    @TypeConverter
    fun getThumbFromString(value: String): List<String>? {
        // The TypeToken keeps the generic element type, so Gson builds a List<String>.
        val listType = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun storeThumbToString(list: List<String?>?): String {
        return Gson().toJson(list)
    }
}
