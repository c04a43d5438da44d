package com.cymezo.idPhotoVerify.config

import com.cymezo.baselibrary.model.AppSwitchBean
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.idPhotoVerify.util.AppPrefs
import org.koin.java.KoinJavaComponent

/**
 * Process-wide settings and session values. The session (user key, user id, login channel) and
 * the share-save flag are restored from AppPrefs when the application starts; the login screens
 * set the session again after each login. Prices are in cents.
 */
object AppConfig {

    private var userKey = ""
    private var userId = ""
    private var loginChannel = ""
    private var userPhone = ""
    private var watermark = false
    private var shareSaveShown = false
    private var beautyConfigLoaded = false
    private var clothesGroupName = ""

    /** Login credential (token) of the last third-party login. */
    var credential = ""

    /** Camera permission: show the explanation dialog before the system request. */
    var isShowTips = true

    /** Album (storage) permission: show the explanation dialog before the system request. */
    var isShowAlbumTips = true

    /** The crop screen shows its preview on first use. */
    var isCropPreviewEnabled = true

    /** Prices in cents: body photo single / multi. */
    var cropMaxPx = 0
    var minRetouchLevel = 0

    /** Prices in cents: background change single / multi. */
    var maxPhotoWidth = 0
    var minPhotoHeight = 0

    /** Prices in cents: electronic photo, insurance add-on, change of clothes. */
    var minPhotoSize = 0
    var paperGapPx = 0
    var gridHeight = 0

    /** Price in cents of a cartoon avatar. */
    var fee = 0

    /** MainActivity turns the watermark on when these two differ. */
    var mobileMinPx = 0
    var mobileMaxPx = 0

    var mobileSiteUrl = ""

    private var lrtsUrl = ""
    private var payInfo = 0
    private var imageUrl = 0
    private var specKey = 0

    /** Restores the saved session and flags; called once by the Application. */
    fun load(prefs: AppPrefs) {
        // AppPrefs keeps the user key under "user_id" and the user id under "user_id_key".
        userKey = prefs.getUserId()
        userId = prefs.getUserIdKey()
        loginChannel = prefs.getLogin()
        shareSaveShown = prefs.isSaveDialog()
    }

    /** Takes the prices that the server's settings (app_switch) give, once the start has asked for them. */
    fun setPrices(settings: AppSwitchBean) {
        val prices = settings.result ?: return
        minPhotoSize = prices.idphoto
        paperGapPx = prices.insurance_service
        gridHeight = prices.change_clothes
        cropMaxPx = prices.body
        minRetouchLevel = prices.body_multi
        maxPhotoWidth = prices.change_bg
        minPhotoHeight = prices.change_bg_multi
        fee = prices.cartoon
    }

    fun getUserKey() = userKey

    fun setUserKey(key: String) {
        if (key != userKey) KoinJavaComponent.get<UserInfoBean>(UserInfoBean::class.java).result = null // the shared user info was another key's
        userKey = key
    }

    fun getUserId() = userId

    fun setUserId(id: String) {
        userId = id
    }

    fun getLoginChannel() = loginChannel

    fun setLoginChannel(channel: String) {
        loginChannel = channel
    }

    /** The bound phone number; empty while none is bound. */
    fun getUserPhone() = userPhone

    /** A login (phone binding) is demanded before saving or paying on the brands that need it. */
    fun isLoginRequired() = true

    /** Save asks first in the preview dialog. */
    fun isUploadEnabled() = true

    /** Beauty runs on the server instead of the local beauty library. */
    fun isBeautyOnline() = false

    fun isBeautyConfigLoaded() = beautyConfigLoaded

    fun setBeautyConfigLoaded(loaded: Boolean) {
        beautyConfigLoaded = loaded
    }

    fun hasWatermark() = watermark

    fun setHasWatermark(on: Boolean) {
        watermark = on
    }

    /** The share prompt after a save was shown once (kept in AppPrefs as "SaveDialog"). */
    fun isShareSaveShown() = shareSaveShown

    fun setShareSaveShown(shown: Boolean) {
        shareSaveShown = shown
    }

    fun setClothesGroupName(name: String) {
        clothesGroupName = name
    }

    fun getLrtsUrl() = lrtsUrl

    fun setLrtsUrl(url: String) {
        lrtsUrl = url
    }

    /** Prices in cents: business card, work badge, wedding photo. */
    fun getPayInfo() = payInfo

    fun getImageUrl() = imageUrl

    fun getSpecKey() = specKey
}
