/*
 * Lets Room store a List<Int> column as a Gson JSON string and read it back.
 */
package com.cymezo.idPhotoVerify.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AnyConverters {
    @TypeConverter
    fun objectToString( list : List<Int>? ): String {
        val json = Gson().toJson(list)
        return json
    }
    @TypeConverter
    fun stringToObject( value: String ): List<Int> {

        // TypeToken keeps the element type, which a plain class literal would lose.
        val led = object  : TypeToken<List<Int>>(){}.type
        val list = Gson().fromJson<List<Int>>(value,led)
        return list
    }

}
