/*
 * Runs runtime permission requests for a BaseActivity. requestPermissions and
 * requestPermissionsDelayed store a callback under the request code in callbacks. They then either
 * answer at once (below API 23, already granted, or no reason text) or pass the request to the
 * system or to PermissionGrantActivity. The activity must forward the system result to
 * onRequestPermissionsResult, which finds the callback by code. Denial counters for camera, write
 * storage and read storage are held through StoragePaths getters and setters and saved in default
 * SharedPreferences under the permission name. requestPermissions loads them,
 * onRequestPermissionsResult raises them from 0 to 1, requestWithRationale resets them to 0, and
 * isPermanentlyDenied reads them.
 */
package com.cymezo.baselibrary.media

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cymezo.baselibrary.R
import com.cymezo.baselibrary.StoragePaths
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.idPhotoVerify.view.activity.MyInformUpdateListener
import com.cymezo.idPhotoVerify.view.activity.PermissionGrantActivity
import com.cymezo.idPhotoVerify.view.activity.PermissionUpateListenerManager

/**
 * 权限请求辅助类
 *
 * 这个类封装了Android权限请求的逻辑，提供了简洁的API来请求和处理权限
 * 支持相机权限、存储权限的请求和处理
 */
class PermissionHelper(private val activity: BaseActivity) {

    // 用于存储不同请求码对应的回调
    private val callbacks = SparseArray<PermissionResultCallback>()

    /**
     * 权限结果回调接口
     * 定义了权限请求不同结果的回调方法
     */
    interface PermissionResultCallback {
        fun onGranted()           // 权限被授予
        fun onDenied()            // 权限被拒绝
        fun onPermanentlyDenied() // 权限被永久拒绝
        fun onCancelled()         // 权限请求被取消
    }

    /**
     * 处理权限请求结果
     * @param requestCode 请求码
     * @param grantResults 授权结果
     * @param permissions 请求的权限数组
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray, permissions: Array<String>) {
        // A code with no stored callback is ignored. Entries are never removed, so a new request
        // with the same code replaces the old callback.
        val callback = callbacks[requestCode] ?: return

        // Any exception in this block, such as permissions[0] on an empty array, ends in onDenied
        // instead of being thrown.
        try {
            // Every permission's result is checked; a denial of any of them is not reported as granted.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                callback.onGranted()
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                // 用户拒绝且不再询问，处理永久拒绝的逻辑

                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
                // shouldShowRequestPermissionRationale is also false for a permission never
                // refused before, so false alone does not prove permanent denial. The counter
                // decides: at 0 it is set to 1, saved and reported as a plain denial; once it is
                // non-zero the same case is permanent. Example: the first camera refusal with no
                // rationale gives onDenied and stores 1 under CAMERA; the next one gives
                // onPermanentlyDenied.
                when (requestCode) {
                    RequestCode.REQUEST_WRITE_STORAGE -> {
                        if (StoragePaths.getHeight() == 0) {
                            StoragePaths.setHeight(StoragePaths.getHeight() + 1)
                            sharedPreferences.edit()
                                .putInt(PermissionName.WRITE_EXTERNAL_STORAGE, StoragePaths.getHeight()).apply()
                            callback.onDenied()
                        } else {
                            callback.onPermanentlyDenied()
                        }
                    }

                    RequestCode.REQUEST_READ_STORAGE -> {
                        if (StoragePaths.getMaxSize() == 0) {
                            StoragePaths.setMaxSize(StoragePaths.getMaxSize() + 1)
                            sharedPreferences.edit()
                                .putInt(getReadStoragePermission(), StoragePaths.getMaxSize()).apply()
                            callback.onDenied()
                        } else {
                            callback.onPermanentlyDenied()
                        }
                    }

                    RequestCode.REQUEST_CAMERA -> {
                        if (StoragePaths.getWidth() == 0) {
                            StoragePaths.setWidth(StoragePaths.getWidth() + 1)
                            sharedPreferences.edit().putInt(PermissionName.CAMERA, StoragePaths.getWidth()).apply()
                            callback.onDenied()
                        } else {
                            callback.onPermanentlyDenied()
                        }
                    }

                    else -> {
                        // Codes other than the three constants have no counter, so a missing
                        // rationale counts as permanent at once.
                        callback.onPermanentlyDenied()
                    }
                }
            } else {
                // The system would still show a rationale, so the user can be asked again.
                callback.onDenied()
            }
        } catch (e: Exception) {
            callback.onDenied()
        }
    }


    /**
     * 检查权限是否被永久拒绝
     * @param permission 要检查的权限数组
     * @param requestCode 请求码
     * @return 是否有任何权限被永久拒绝
     */
    fun isPermanentlyDenied(permission: Array<String>, requestCode: Int): Boolean {
        // Returns true if any permission is denied, has no rationale and has a non-zero counter.
        // The counters must be loaded first, which requestPermissions does before calling this.
        // Permissions other than the three known names never count, and requestCode plays no part
        // in the result.
        var result = false
        for (s in permission) {
            LogUtils.logInfo((ContextCompat.checkSelfPermission(activity, s) == PackageManager.PERMISSION_DENIED).toString())
            LogUtils.logInfo((!ActivityCompat.shouldShowRequestPermissionRationale(activity, s)).toString())
            LogUtils.logInfo(StoragePaths.getHeight().toString())
            // 只有已经被拒绝过（记录次数不为0）的权限才算永久拒绝
            if (ContextCompat.checkSelfPermission(activity, s) == PackageManager.PERMISSION_DENIED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, s)
                && when (s) {
                    getReadStoragePermission() -> StoragePaths.getMaxSize() != 0
                    PermissionName.CAMERA -> StoragePaths.getWidth() != 0
                    else -> s == PermissionName.WRITE_EXTERNAL_STORAGE && StoragePaths.getHeight() != 0
                }
            ) {
                result = true
            }

        }
        return result
    }


    /**
     * 在UI线程中直接请求权限的方法
     * @param delayed 未使用
     * @param requestCode 请求码
     * @param permission 要请求的权限数组
     * @param onGrant 权限被授予的回调
     * @param onDeny 权限被拒绝的回调
     * @param onNoDenied 权限被永久拒绝的回调
     * @param message 权限请求的说明信息
     * @param permissionCancelled 权限请求被取消的回调
     */
    fun requestPermissionsDelayed(
        delayed: Boolean,
        requestCode: Int,
        permission: Array<String>,
        onGrant: () -> Unit,
        onDeny: () -> Unit,
        onNoDenied: () -> Unit,
        message: String?,
        permissionCancelled: (() -> Unit)? = null
    ) {
        // The callback is stored before any early return, so the code is mapped to this call's
        // lambdas even when the answer comes at once.
        val callback = DirectCallbacks(
            onGrant,
            onDeny,
            onNoDenied,
            permissionCancelled
        )
        callbacks.put(requestCode, callback)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 低版本直接授予权限
            callback.onGranted()
            return
        }

        if (hasAllPermissions(permission)) {
            // 已经有权限则直接授予
            callback.onGranted()
            return
        }

        if (message == null) {
            // 没有说明信息则直接回调拒绝
            callback.onDenied()
            return
        }

        // 在UI线程中请求权限
        activity.runOnUiThread(Runnable {
            // The system result comes back through onRequestPermissionsResult under the same
            // requestCode, where this DirectCallbacks is looked up.
            requestWithRationale(callback, permission, this, requestCode)
        })
    }

    /**
     * 请求权限的方法
     * @param requestCode 请求码
     * @param permissions 要请求的权限数组
     * @param onGranted 权限被授予的回调
     * @param onDenied 权限被拒绝的回调
     * @param onPermanentlyDenied 权限被永久拒绝的回调
     * @param reason 权限请求的说明信息，可为空
     * @param permissionCancelled 权限请求被取消的回调
     */
    fun requestPermissions(
        requestCode: Int,
        permissions: Array<String>,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        onPermanentlyDenied: () -> Unit,
        reason: String?,
        permissionCancelled: (() -> Unit)? = null
    ) {
        // A DelayedCallbacks is stored under the code. It is answered either directly here or
        // through the PermissionUpdateListener registered below.
        val callback = DelayedCallbacks(
            onGranted,
            onDenied,
            onPermanentlyDenied,
            permissionCancelled
        )
        callbacks.put(requestCode, callback)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 低版本直接授予权限
            callback.onGranted()
            return
        }

        // Each known permission's counter is loaded from preferences, with the current
        // StoragePaths value as the default, before isPermanentlyDenied reads it. Other
        // permissions are skipped.
        val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        for (s in permissions) {
            if (s == getReadStoragePermission()) {
                StoragePaths.setMaxSize(sharedPreferences.getInt(s, StoragePaths.getMaxSize()))
            } else if (s == PermissionName.CAMERA) {
                StoragePaths.setWidth(
                    sharedPreferences.getInt(
                        s,
                        StoragePaths.getWidth()
                    )
                )
            } else if (s == PermissionName.WRITE_EXTERNAL_STORAGE) {
                StoragePaths.setHeight(sharedPreferences.getInt(s, StoragePaths.getHeight()))
            }
        }

        if (hasAllPermissions(permissions)) {
            // 已经有权限则直接授予
            callback.onGranted()
            return
        }

        if (reason == null) {
            // 没有说明信息则直接回调拒绝
            callback.onDenied()
            return
        }

        // Permanent denial is checked before the explanation page, so a permission already marked
        // as permanently denied never opens PermissionGrantActivity.
        if (isPermanentlyDenied(permissions, requestCode)) {
            callback.onPermanentlyDenied()
        } else {
            // 使用自定义的通信方法来显示权限的原因
            PermissionUpateListenerManager.getInstance(activity)
                ?.setInformUpdateListener(PermissionUpdateListener(callback, activity))
            activity.startActivity(
                Intent(activity, PermissionGrantActivity::class.java)
                    .putExtra("intentPermissionCode", requestCode)
                    .putExtra("intentPermission", permissions)
                    .putExtra("intentnName", activity.getString(R.string.app_name) + "」权限使用说明")
                    .putExtra("intentnDesc", reason)
                    .putExtra("intentLogo", R.mipmap.logo)
            )
        }
    }

    /**
     * 检查是否拥有所有请求的权限
     */
    private fun hasAllPermissions(permission: Array<String>): Boolean {
        // all is true for an empty array, so a request with no permissions is granted at once.
        return permission.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
    }
    /*获取存储权限名字*/
    private fun getReadStoragePermission(): String {
        // Above API level 32 image reading is requested as READ_MEDIA_IMAGES, and at 32 or below
        // as READ_EXTERNAL_STORAGE. The same value serves as the counter's preferences key.
        return if (Build.VERSION.SDK_INT > 32) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        }
    }

    /**
     * 显示权限请求的说明
     * @param requestCode 请求码
     * @param permission 要请求的权限
     * @param message 说明信息
     */
    private fun showRationaleDialog(requestCode: Int, permission: String, message: String) {
        LogUtils.logDebug("显示请求")
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // 用户确认后请求权限
                ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            }
            .show()
    }

    /**
     * 直接请求权限
     */
    private fun requestWithRationale(
        callback: DirectCallbacks,
        permission: Array<String>,
        permissionHelper: PermissionHelper,
        requestCode: Int
    ) {
        // onCancelled runs on every call, before the system request is made.
        callback.onCancelled()
        // 对还可以再次询问的权限，重置记录的拒绝次数
        for (s in permission) {
            // A rationale being available means the user can still be asked. The counter is
            // therefore reset to 0 and saved, so a later refusal without a rationale is treated as
            // a first refusal again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(permissionHelper.activity, s)) {
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(permissionHelper.activity)
                if (s == getReadStoragePermission()) {
                    StoragePaths.setMaxSize(0)
                    sharedPreferences.edit().putInt(s, StoragePaths.getMaxSize()).apply()
                } else if (s == PermissionName.CAMERA) {
                    StoragePaths.setWidth(0)
                    sharedPreferences.edit().putInt(s, StoragePaths.getWidth()).apply()
                } else if (s == PermissionName.WRITE_EXTERNAL_STORAGE) {
                    StoragePaths.setHeight(0)
                    sharedPreferences.edit().putInt(s, StoragePaths.getHeight()).apply()
                }
            }
        }
        // 请求权限
        ActivityCompat.requestPermissions(
            permissionHelper.activity,
            permission,
            requestCode
        )
    }

    /**
     * 权限更新监听器，用于处理权限授予情况
     * @param callback 权限回调
     * @param activity activity实例
     */
    private class PermissionUpdateListener internal constructor(
        private val callback: DelayedCallbacks,
        activity: BaseActivity
    ) :
        MyInformUpdateListener(activity) {
        /**
         * Runs the superclass behaviour first, then reports permanent denial to the stored
         * callback.
         */
        override fun doubleonNoDenied() {
            super.doubleonNoDenied()
            callback.onPermanentlyDenied()
        }

        /**
         * Of the callback's outcomes, this listener only ever triggers granted and permanently
         * denied.
         */
        override fun grantUpadate() {
            callback.onGranted()
        }
    }

    /**
     * Adapts four lambdas to PermissionResultCallback. The cancel lambda is optional, so
     * onCancelled does nothing when it is null.
     */
    private class DirectCallbacks(
        private val permissionGranted: () -> Unit,
        private val permissionDenied: () -> Unit,
        private val permissionDeniedNoneed: () -> Unit,
        private val permissionCancelled: (() -> Unit)?
    ) : PermissionResultCallback {
        override fun onGranted() {
            permissionGranted()
        }

        override fun onDenied() {
            permissionDenied()
        }

        override fun onPermanentlyDenied() {
            permissionDeniedNoneed()
        }

        override fun onCancelled() {
            permissionCancelled?.invoke()
        }
    }

    /**
     * 权限回调实现类，用于通过说明页面请求权限的情况
     * @param permissionGranted 权限被授予的回调
     * @param permissionDenied 权限被拒绝的回调
     * @param permissionDeniedNoneed 权限被永久拒绝的回调
     * @param permissionCancelled 权限请求被取消的回调
     */
    private class DelayedCallbacks(
        private val permissionGranted: () -> Unit,
        private val permissionDenied: () -> Unit,
        private val permissionDeniedNoneed: () -> Unit,
        private val permissionCancelled: (() -> Unit)?
    ) : PermissionResultCallback {
        override fun onGranted() = permissionGranted()
        override fun onDenied() = permissionDenied()
        override fun onPermanentlyDenied() = permissionDeniedNoneed()
        /**
         * The ?: Unit keeps the expression of type Unit when no cancel lambda was given.
         */
        override fun onCancelled() = permissionCancelled?.invoke() ?: Unit
    }

    /**
     * 权限名称常量
     */
    interface PermissionName {
        companion object {
            /**
             * CAMERA and WRITE_EXTERNAL_STORAGE also serve as SharedPreferences keys for their
             * denial counters.
             */
            const val CAMERA = Manifest.permission.CAMERA
            const val WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
            const val READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE
        }
    }

    /**
     * 请求码常量
     */
    interface RequestCode {
        companion object {
            /**
             * The code chooses which counter onRequestPermissionsResult updates, so each constant
             * must be used with the permission it names.
             */
            const val REQUEST_CAMERA = 1001
            const val REQUEST_WRITE_STORAGE = 1002
            const val REQUEST_READ_STORAGE = 1003
        }
    }

    /**
     * 简单的回调接口
     */
    interface SimpleCallback {
        operator fun invoke()
    }

    /**
     * 操作回调接口
     */
    interface ActionCallback {
        fun onAction()
    }
}
