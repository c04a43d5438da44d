/*
 * Shows an explanation screen for one runtime permission and then requests that permission. The
 * launching intent supplies the request code, which selects the permission, plus the name,
 * description and logo shown on screen. The permission helper from BaseActivity makes the request
 * and gets five lambdas. The first and third lambdas notify the shared
 * PermissionUpateListenerManager, and the first three also close the screen.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.baselibrary.R
import com.cymezo.baselibrary.base.BaseActivity

class PermissionGrantActivity : BaseActivity() {
    var intentLogo:Int ?= null
    var intentnName:String ?= null
    var intentnDesc:String ?= null
    var intentPermissionCode:Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intentLogo = intent.getIntExtra("intentLogo", 0)
        intentnName = intent.getStringExtra("intentnName")
        intentnDesc = intent.getStringExtra("intentnDesc")
        intentPermissionCode = intent.getIntExtra("intentPermissionCode", 0)
        try {
            findViewById<TextView>(R.id.name).setText(intentnName)
            findViewById<TextView>(R.id.desc).setText(intentnDesc)
            // The logo extra defaults to 0 when it is absent, so 0 keeps the layout's own image.
            if (intentLogo != 0){
                findViewById<ImageView>(R.id.logo).setImageResource(intentLogo!!)
            }
            permissionHelper?.run {
                // The permission follows the code. 1002 asks for WRITE_EXTERNAL_STORAGE. 1003 asks
                // for READ_MEDIA_IMAGES on SDK 33 and above, and READ_EXTERNAL_STORAGE below that.
                // Any other code, including the default 0, asks for CAMERA.
                requestPermissionsDelayed(true,  intentPermissionCode, if(intentPermissionCode == 1002) { arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) }else if(intentPermissionCode == 1003){
                    arrayOf(if (Build.VERSION.SDK_INT  > 32) Manifest.permission.READ_MEDIA_IMAGES else  Manifest.permission.READ_EXTERNAL_STORAGE)
                } else{ arrayOf(Manifest.permission.CAMERA)},{
                    PermissionUpateListenerManager.getInstance(this@PermissionGrantActivity)?.grantUpadate()
                    //申请以后
                    onBackPressed()

                },{
                    //禁止以后
                    onBackPressed()
                },{
                    //永久禁止以后
                    PermissionUpateListenerManager.getInstance(this@PermissionGrantActivity)?.doubleonNoDenied()
                    onBackPressed()
                },intentnDesc,{
                    // This last lambda reveals the hint layout. The helper decides when it runs.
                    findViewById<ConstraintLayout>(R.id.hint).visibility = android.view.View.VISIBLE
                })
            }
        }catch (e:Exception){}
    }
    override fun getView(): Int {
        return R.layout.activity_permission_grant
    }

    override fun initEvent() {
    }

    override fun initUI() {
    }
}
