/*
 * Wraps the default MMKV key-value store in one shared object so callers can save and read typed
 * values by string key. `put` picks the MMKV encode overload from the value's runtime type. The
 * getters fall back to fixed defaults when a key is missing: 0, an empty string, or the caller's
 * Boolean.
 */
package com.cymezo.idPhotoVerify.util

import android.os.Parcelable
import com.tencent.mmkv.MMKV

object CacheUtil {

   /**
    * Every call goes through ?. on this field, so when it is null, writes do nothing, `getBoolean`
    * and `getString` return their fallbacks, and the other getters return null.
    */
   private var mmkv: MMKV? = MMKV.defaultMMKV()

    fun put(key: String, value: Any?) {
        // A value of any type not listed here, such as Short or a Set, matches no branch and is
        // not written. A null value also leaves an existing entry for the key in place.
        when (value) {
            is String -> mmkv?.encode(key, value)
            is Int -> mmkv?.encode(key, value)
            is Boolean -> mmkv?.encode(key, value)
            is Float -> mmkv?.encode(key, value)
            is Long -> mmkv?.encode(key, value)
            is Double -> mmkv?.encode(key, value)
            is ByteArray->mmkv?.encode(key,value)
            null->Unit
        }
    }

    fun remove(key: String) {
        mmkv?.removeValueForKey(key)
    }

    fun clearAll() {
        mmkv?.clearAll()
    }

    fun getInt(key: String): Int? {
        // A missing key and a stored 0 both read back as 0, so callers cannot tell them apart.
        return mmkv?.decodeInt(key, 0)
    }

    fun getLong(key: String): Long? {
        return mmkv?.decodeLong(key, 0L)
    }

    fun getFloat(key: String): Float? {
        return mmkv?.decodeFloat(key, 0f)
    }

    fun getDouble(key: String): Double? {
        return mmkv?.decodeDouble(key, 0.0)
    }

    fun getBoolean(key: String, d: Boolean): Boolean {
        return mmkv?.decodeBool(key, d) ?: d
    }

    fun getString(key: String): String {
        return mmkv?.decodeString(key, "") ?: ""
    }

    fun getStringSet(key: String): MutableSet<String>? {
        return mmkv?.decodeStringSet(key, emptySet())
    }

    fun getBytes(key: String): ByteArray? {
        return mmkv?.decodeBytes(key)
    }

    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>): T? {
        return mmkv?.decodeParcelable(key, tClass)
    }

    fun putStringSet(key: String, values: MutableSet<String>?) {
        // A null set writes nothing and keeps any earlier value under the key.
        values?.run { mmkv?.encode(key, this) }
    }

    fun <T : Parcelable> putParcelable(key: String, value: T?) {
        value?.run { mmkv?.encode(key, this) }
    }
}
