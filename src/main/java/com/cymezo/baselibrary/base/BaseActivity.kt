package com.cymezo.baselibrary.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.PermissionHelper

/**
 * Base of the app's screens: the window style is set before the layout from getView() is shown,
 * then initStatus, initUI and initEvent run in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    var permissionHelper: PermissionHelper? = null

    abstract fun getView(): Int

    abstract fun initUI()

    abstract fun initEvent()

    open fun initStatus() {}

    open fun changeWindowStyle() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so window settings made here apply before
        // any content is added.
        changeWindowStyle()
        super.onCreate(savedInstanceState)
        ActivityStack.addActivity(this)
        // Created before initUI and initEvent so both can use it.
        permissionHelper = PermissionHelper(this)
        setContentView(getView())
        initStatus()
        initUI()
        initEvent()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helper takes grantResults before permissions, the reverse of this method's order.
        permissionHelper?.onRequestPermissionsResult(requestCode, grantResults, permissions)
    }

    override fun onDestroy() {
        ActivityStack.removeActivity(this)
        super.onDestroy()
    }
}
