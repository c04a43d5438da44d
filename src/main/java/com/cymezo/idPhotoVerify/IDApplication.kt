package com.cymezo.idPhotoVerify

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.network.HttpProvider
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.di.appModule
import com.cymezo.idPhotoVerify.util.AppPrefs
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.cymezo.groupphoto.GroupComponent
import com.cymezo.invoice.InvoiceComponent
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The application: holds the one application instance and the WeChat API, and sets up what the
 * screens expect before the first one runs (storage, Koin, toasts, the saved session, the
 * activity stack, the component bus and WeChat).
 */
class IDApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, because objects used below, such as GroupConfig, read IDApplication.instance.
        instance = this
        // MMKV must be initialised before any of its stores are opened.
        MMKV.initialize(this)
        LogUtils.setContext(this)
        // Koin is global to the process: a new application object starts it afresh.
        stopKoin()
        startKoin { modules(appModule) }

        // The saved session is loaded before the user key is handed to HttpProvider, so the first
        // request carries it.
        AppConfig.load(AppPrefs())
        HttpProvider.instance.setUserKey(AppConfig.getUserKey())

        // Registered in Application.onCreate, before any activity exists, so ActivityStack sees
        // every activity.
        registerActivityLifecycleCallbacks(ActivityTracker())
        // Components must be registered before a CC call names them, as GroupCameraActivity does
        // with "ComponentGroup".
        CC.registerComponent(InvoiceComponent())
        CC.registerComponent(GroupComponent())

        // Created with signature checking on, then registered under the same app ID.
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true)
        wxApi.registerApp(WECHAT_APP_ID)
    }

    /** The customer-service chat; it opens the same web chat as the other service buttons. */
    fun getQyWebApi() = QyWebApi(CUSTOMER_SERVICE_URL)

    class QyWebApi(private val url: String) {
        fun open(activity: Activity) {
            ContextHelper.openUrl(url, activity, false)
        }
    }

    /** Keeps ActivityStack in step with the activities that are alive. */
    private class ActivityTracker : ActivityLifecycleCallbacks {
        /**
         * Every add here is matched by the remove in onActivityDestroyed.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ActivityStack.addActivity(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            ActivityStack.removeActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
        private const val CUSTOMER_SERVICE_URL =
            "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID"

        /**
         * Reading this before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var instance: IDApplication
            private set

        /**
         * Like instance, this is set only in onCreate.
         */
        lateinit var wxApi: IWXAPI
            private set

        /** Set once the spec list was refreshed from the server. */
        private var debugMode = false

        /**
         * False when the process starts; only setDebugMode changes it.
         */
        fun isDebugMode() = debugMode

        fun setDebugMode(on: Boolean) {
            debugMode = on
        }
    }
}
