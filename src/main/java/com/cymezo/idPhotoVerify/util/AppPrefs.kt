/*
 * Wraps CacheUtil as a typed key-value store for app settings. Each getter and setter pair reads
 * and writes one key named in the companion object: booleans, strings and ints pass straight
 * through, and lists are stored as Gson JSON strings. The list getters decode with the TypeToken
 * subclasses so that Gson sees the full generic element type. Most accessors are @Synchronized,
 * which locks on the AppPrefs instance itself, so two separate instances do not exclude each
 * other. The layer and refine-style list methods take no lock at all.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import com.google.gson.Gson
import com.cymezo.baselibrary.model.Layer
import com.cymezo.idPhotoVerify.IDApplication
import java.util.ArrayList

class AppPrefs {

    private val appContext: Context? = IDApplication.instance

    @Synchronized
    fun setKey(key: String) {
        CacheUtil.put(KEY_NAME, key)
    }

    @Synchronized
    fun getKey(): String {
        return CacheUtil.getString(KEY_NAME)
    }

    @Synchronized
    fun setSavePhoto(key: Boolean) {
        CacheUtil.put(SAVE_PHOTO_KEY, key)
    }

    @Synchronized
    fun isSavePhoto(): Boolean {
        // True is passed as the fallback here and in isSpecDialog, while the other boolean flags
        // pass false, so save-photo and the spec dialog start out enabled.
        return CacheUtil.getBoolean(SAVE_PHOTO_KEY, true)
    }

    @Synchronized
    fun setImageKey(key: String) {
        CacheUtil.put(IMAGE_KEY_NAME, key)
    }

    @Synchronized
    fun getImageKey(): String {
        return CacheUtil.getString(IMAGE_KEY_NAME)
    }

    @Synchronized
    fun setImageUrl(key: String) {
        CacheUtil.put(IMAGE_URL_KEY, key)
    }

    @Synchronized
    fun getImageUrl(): String {
        return CacheUtil.getString(IMAGE_URL_KEY)
    }

    @Synchronized
    fun setRefineStyle(k: String) {
        CacheUtil.put(REFINE_STYLE_KEY, k)
    }

    @Synchronized
    fun getRefineStyle(): String {
        return CacheUtil.getString(REFINE_STYLE_KEY)
    }

    @Synchronized
    fun isLaunch(): Boolean {
        return CacheUtil.getBoolean(LAUNCH_KEY_NAME, false)
    }

    @Synchronized
    fun setLaunch(k: Boolean) {
        CacheUtil.put(LAUNCH_KEY_NAME, k)
    }

    @Synchronized
    fun isGroup(): Boolean {
        return CacheUtil.getBoolean(GROUP_KEY_NAME, false)
    }

    @Synchronized
    fun setGroup(k: Boolean) {
        CacheUtil.put(GROUP_KEY_NAME, k)
    }

    @Synchronized
    fun isSpecDialog(): Boolean {
        return CacheUtil.getBoolean(SPEC_DIALOG_KEY_NAME, true)
    }

    @Synchronized
    fun setSpecDialog(k: Boolean) {
        CacheUtil.put(SPEC_DIALOG_KEY_NAME, k)
    }

    @Synchronized
    fun isSaveDialog(): Boolean {
        return CacheUtil.getBoolean(SAVE_DIALOG_KEY_NAME, false)
    }

    @Synchronized
    fun setSaveDialog(k: Boolean) {
        CacheUtil.put(SAVE_DIALOG_KEY_NAME, k)
    }

    @Synchronized
    fun isPaid(): Boolean {
        return CacheUtil.getBoolean(HAS_PAY_KEY,false)
    }

    @Synchronized
    fun setPaid(paid: Boolean) {
        CacheUtil.put(HAS_PAY_KEY, paid)
    }

    @Synchronized
    fun getFileName(): String {
        return CacheUtil.getString(FILE_NAME_KEY)
    }

    @Synchronized
    fun setFileName(name: String) {
        CacheUtil.put(FILE_NAME_KEY, name)
    }

    /* 用户id*/
    @Synchronized
    fun setUserId(cardId: String) {
        CacheUtil.put(USER_ID, cardId)
    }

    @Synchronized
    fun getUserId(): String {
        return CacheUtil.getString(USER_ID)
    }

    @Synchronized
    fun setUserIdKey(cardId: String) {
        CacheUtil.put(USER_ID_KEY, cardId)
    }

    @Synchronized
    fun getUserIdKey(): String {
        return CacheUtil.getString(USER_ID_KEY)
    }

    /* 登陆用户cardId*/
    @Synchronized
    fun setLogin(card: String) {

        CacheUtil.put(LOGIN_KEY, card)
    }

    @Synchronized
    fun getLogin(): String {
        return CacheUtil.getString(LOGIN_KEY)
    }

    /* 设置assets对应版本信息 */
    @Synchronized
    fun setVersionAssets(version: Int) {
        CacheUtil.put(VERSION_ASSETS_KEY, version)
    }

    /* 获取assets对应版本信息 */
    @Synchronized
    fun getVersionAssets() = CacheUtil.getInt(VERSION_ASSETS_KEY)

    /* 设置用户隐私协议对应版本 */
    @Synchronized
    fun setPrivacyAgreementsVersion(version: Int) {
        CacheUtil.put(PRIVACY_AGREEMENTS_VERSION_KEY, version)
    }

    /* 获取用户隐私协议对应版本 */
    @Synchronized
    fun getPrivacyAgreementsVersion() = CacheUtil.getInt(PRIVACY_AGREEMENTS_VERSION_KEY) ?: 0

    @Synchronized
    fun setUserVersionAssets(version: Int) {
        CacheUtil.put(USER_VERSION_ASSETS_KEY, version)
    }

    /* 获取assets对应版本信息 */
    @Synchronized
    fun getUserVersionAssets() = CacheUtil.getInt(USER_VERSION_ASSETS_KEY)

    /* 设置用户协议对应版本 */
    @Synchronized
    fun setUserAgreementsVersion(version: Int) {
        CacheUtil.put(USER_AGREEMENTS_VERSION_KEY, version)
    }

    /* 获取用户协议对应版本 */
    @Synchronized
    fun getUserAgreementsVersion() = CacheUtil.getInt(USER_AGREEMENTS_VERSION_KEY) ?: 0

    /**
     * 添加搜索的记录
     */
    @Synchronized
    fun saveSearchWords(list: List<String>) {
        // The whole list is written as one JSON array, e.g. listOf("a","b") is stored as the text
        // ["a","b"]. Each call replaces the stored list rather than adding to it.
        val listStr = Gson().toJson(list)
        CacheUtil.put(SEARCH_WORD_CACHE_KEY, listStr)
    }

    /**
     * 查询所有的搜索记录
     */
    @Synchronized
    fun getSearchWords(): List<String> {
        val list: MutableList<String>
        val tip = CacheUtil.getString(SEARCH_WORD_CACHE_KEY)
        // Null or empty text yields a fresh empty ArrayList, so this getter never returns null.
        // Non-empty text is parsed outside any try, so malformed JSON throws to the caller.
        if (tip != null && tip.isNotEmpty()) {
            val gson = Gson()
            // The SearchWordsTypeToken subclass carries the List<String> element type that erasure
            // would otherwise drop from the parse.
            list = gson.fromJson(tip, SearchWordsTypeToken().type)
        } else {
            list = ArrayList()
        }
        return list
    }

    @Synchronized
    fun setSearchDialogSwitch() {
        CacheUtil.put("search_dialog_switch", 0)
    }

    @Synchronized
    fun getSearchDialogSwitch() =
        CacheUtil.getInt(SEARCH_DIALOG_KEY_NAME) ?: 1


    /* 保存layer数组 */
    fun saveLayerList(list: ArrayList<Layer>?) {
        // A null list is saved as an empty string rather than removing the key. Gson parses empty
        // input to null, so getLayerList then returns null.
        if (list == null) {
            CacheUtil.put("layer_list", "")
        } else {
            val listStr = Gson().toJson(list)
            CacheUtil.put("layer_list", listStr)
        }
    }

    /* 获取layer数组 */
    fun getLayerList(): List<Layer>? {
        var list: MutableList<Layer>? = null
        // Any Throwable from reading or parsing is swallowed and list stays null, so null covers
        // absent, empty and unreadable data alike.
        try {
            val tip = CacheUtil.getString("layer_list")
            val typeToken = LayerListTypeToken()
            val gson = Gson()
            list = gson.fromJson(tip, typeToken.type)

        } catch (e: Throwable) {
        }
        return list
    }

    /**
     * Mirrors saveLayerList: null is stored as an empty string and anything else as a JSON array.
     */
    fun saveAllRefineStyles(list: List<String>?) {
        if (list == null) {
            CacheUtil.put(ALL_REFINE_STYLE_KEY,"")
        } else {
            val listStr = Gson().toJson(list)
            CacheUtil.put(ALL_REFINE_STYLE_KEY,listStr)
        }
    }

    fun getAllRefineStyles(): List<String>? {
        // Follows the same contract as getLayerList: an empty stored string or any exception both
        // give null.
        return try {
            val tip = CacheUtil.getString(ALL_REFINE_STYLE_KEY)
            val gson = Gson()
            gson.fromJson(tip, RefineStyleListTypeToken().type)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Each value is the literal storage key, so renaming one leaves data saved under the old name
     * unreachable through these accessors.
     */
    companion object {

        const val REFINE_STYLE_KEY = "refineStyle"
        const val KEY_NAME = "key"
        private const val SAVE_PHOTO_KEY = "SAVEPHOTO"
        const val IMAGE_KEY_NAME = "imageKey"
        const val FILE_NAME_KEY = "fileName"
        const val IMAGE_URL_KEY = "imageUrl"
        private const val LAUNCH_KEY_NAME = "Launch"
        private const val SPEC_DIALOG_KEY_NAME = "SpecDialog"
        private const val SAVE_DIALOG_KEY_NAME = "SaveDialog"
        private const val GROUP_KEY_NAME = "GROUP"
        const val HAS_PAY_KEY = "hasPay"
        private const val SEARCH_WORD_CACHE_KEY = "cache_search_word"
        private const val LOGIN_KEY = "LOGIN"
        const val VERSION_ASSETS_KEY = "VersionAssets"
        const val PRIVACY_AGREEMENTS_VERSION_KEY = "privacy_agreements_version_message"
        private const val SEARCH_DIALOG_KEY_NAME = "search_dialog"
        const val SHOW_CAMERA_SETTING = "show_camera_setting"
        const val SHOW_WRITE_SETTING = "show_write_setting"
        const val MAIN_ANIMATION_KEY = "MAINANIMATION"
        const val FIRST_LRTS_KEY = "LRTSFIRST"
        private const val USER_ID = "user_id"
        private const val USER_ID_KEY = "user_id_key"
        const val USER_AGREEMENTS_VERSION_KEY = "user_agreements_version_message"
        const val USER_VERSION_ASSETS_KEY = "UserVersionAssets"
        const val ALL_REFINE_STYLE_KEY = "allRefineStyle"
    }

}
