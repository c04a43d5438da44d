/*
 * Runs the feedback screen: it loads selectable feedback types from FeedBackViewModel, collects
 * the chosen types, a text of at least 10 characters, an optional contact and optional photos,
 * then submits them. mData feeds the photo adapter and always starts with an empty placeholder at
 * index 0, so real photo paths begin at index 1. With photos, the send handler turns each file
 * into bytes and uploads them, and the upMultiOss observer then calls feedBack with the returned
 * key. Without photos, feedBack is called directly. The baseCode observer ends both paths by
 * closing the progress dialog and, on code 200, resetting the form and finishing the activity.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.FeedbackTypeBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.FeedbackPhotoAdapter
import com.cymezo.idPhotoVerify.adapter.AdapterType
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog
import com.cymezo.idPhotoVerify.viewmodel.FeedBackViewModel
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_feedbacks.*

class FeedBackActivity : BaseActivity() {
    // Set by the send handler and read again later in the upMultiOss observer, so the values
    // submitted after an upload are the ones captured at click time.
    private var content: String? = null
    private var contactInformation: String? = null

    // Created on first access through the factory from InjectorUtil, which makes initEvent and
    // initUI share one view model instance.
    private val mModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getFeedBackVMFactory())
            .get(FeedBackViewModel::class.java)
    }

    //上传多张原图图片
    private var array = arrayListOf<ByteArray>()
    // Lazy, so it reads mData at first use in initEvent, after mData (declared further down) has
    // been initialised; the adapter and this activity share the same list instance.
    private val mAdapter by lazy {
        FeedbackPhotoAdapter(
            this, R.layout.item_feedback,
            mData
        )
    }

    private val mAdapterType by lazy {
        AdapterType()
    }

    // Index 0 holds "" as the add-slot placeholder, so a list of size 1 means no photos are
    // attached.
    private var mData: ArrayList<String> = ArrayList()

    // Type strings of the checked feedback options, filled by the AdapterType click listener;
    // sending is refused while it is empty.
    private val reason = arrayListOf<String>()
    // Not reassigned anywhere in this class, so every submission sends 2.
    private var feedBackType: Int = 2
    private var orderId = ""
    // Stays "" unless an upload succeeds; the no-photo path submits it unchanged.
    private var image_key = ""
    private var TEXT = "证件照"

    override fun getView(): Int {
        // Fires the page-view analytics event each time the layout id is requested.
        MobclickAgent.onEvent(this, CountClick.FeedBackPage.key)
        return R.layout.activity_feedbacks
    }

    override fun initEvent() {
        mData.add("")
        // On API 33 and above the image permission is READ_MEDIA_IMAGES, otherwise
        // READ_EXTERNAL_STORAGE; openPhotoSettings is called only when that permission is already
        // granted.
        if (ContextCompat.checkSelfPermission(this, if(Build.VERSION.SDK_INT> 32){Manifest.permission.READ_MEDIA_IMAGES}else{Manifest.permission.READ_EXTERNAL_STORAGE})== PackageManager.PERMISSION_GRANTED){
            BitmapUtils.openPhotoSettings(this)
        }
        et_feedback_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The button turns active only at 11 or more characters, e.g. 10 characters keep
                // the grey background.
                if (s.isNotEmpty() && s.length > 10) {
                    content = et_feedback_content.text.toString()
                    bt_send_feedback_button.background = ContextCompat.getDrawable(
                        this@FeedBackActivity,
                        R.drawable.empty_order_bg
                    )
                } else {
                    bt_send_feedback_button.background = ContextCompat.getDrawable(
                        this@FeedBackActivity,
                        R.drawable.feed_grey_bg
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
         // Validates the form and chooses between the upload-first path and the direct submit
         // path.
         bt_send_feedback_button.setOnClickListener (object : NoMultiClickListener() {
             override fun onNoMultiClick(view: View) {
                 MobclickAgent.onEvent(this@FeedBackActivity, CountClick.FeedBackPageCall.key)
                 // Cleared so repeated taps do not resend bytes from an earlier attempt.
                 array.clear()
                 // A size above 1 means at least one real photo follows the placeholder.
                 if (mData.size > 1) {
                     mData.forEach {
                         // indexOf returns the first match, so this skips the placeholder entry.
                         if (mData.indexOf(it) != 0) {
                             array.add(
                                 ImageFileUtils.bitmapToBytes(
                                     BitmapFactory.decodeFile(
                                         it
                                     ), 1, 100
                                 )
                             )
                         }
                     }
                     // This check runs after all images have been decoded, so a missing type still
                     // costs the decoding work.
                     if (reason.isEmpty()) {
                         LogUtils.showInfoToast("请选择反馈类型。")
                         return
                     }
                     content = et_feedback_content.text.toString()
                     contactInformation = et_feedback_contact_information.text.toString()
                     when {
                         TextUtils.isEmpty(content) -> {
                             LogUtils.showInfoToast("请填写反馈内容，需大于10个字。")
                             return
                         }
                         // Exactly 10 characters passes here, while 9 is rejected.
                         content!!.length < 10 -> {
                             LogUtils.showInfoToast("反馈内容需大于10个字。")
                             return
                         }
                     }
                     LogUtils.logError("sfy::feedBackType::$feedBackType")
                     // Guarantees a non-null contact before the upMultiOss observer later
                     // dereferences it with !!; the upload count passed next is mData.size - 1,
                     // e.g. ["", a, b] gives 2.
                     if (contactInformation.isNullOrEmpty()) {
                         contactInformation = ""
                     }
                     // 有图片时先上传图片，上传成功后再提交反馈
                     mModel.feedbackUploadImages(mData.size - 1, array)
                 } else {
                     if (reason.isEmpty()) {
                         LogUtils.showInfoToast("请选择反馈类型。")
                         return
                     }
                     content = et_feedback_content.text.toString()
                     contactInformation = et_feedback_contact_information.text.toString()
                     when {
                         TextUtils.isEmpty(content) -> {
                             LogUtils.showInfoToast("请填写反馈内容，需大于10个字。")
                             return
                         }
                         content!!.length < 10 -> {
                             LogUtils.showInfoToast("反馈内容需大于10个字。")
                             return
                         }
                     }
                     LogUtils.logError("sfy::feedBackType::$feedBackType")
                     if (contactInformation.isNullOrEmpty()) {
                         contactInformation = ""
                     }
                     // Shown only on this path; on the photo path the dialog appears once the
                     // upload succeeds.
                     ProgressDialogHelper.showProgressWithTip(this@FeedBackActivity, "正在反馈...")
                     mModel.feedBack(
                         content!!, contactInformation!!, feedBackType, image_key,
                         orderId, reason
                     )
                 }
             }
         })
        rv_feedback_photo.adapter = mAdapter
        mAdapter.notifyDataSetChanged()

        mAdapter.setListener(object : FeedbackPhotoAdapter.OnAddDelListener {
            override fun onAdd() {
                if (ContextCompat.checkSelfPermission(this@FeedBackActivity,if (Build.VERSION.SDK_INT > 32) {
                   Manifest.permission.READ_MEDIA_IMAGES
               } else {
                   Manifest.permission.READ_EXTERNAL_STORAGE
               }) == PackageManager.PERMISSION_GRANTED) {
                    BitmapUtils.selectPhotos(this@FeedBackActivity, mselectCallBack)
                }else{
                    // Safe call: if permissionHelper is null, nothing happens. A denial opens the
                    // settings prompt, and a permanent denial does nothing.
                    permissionHelper?.requestPermissions(
                        requestCode = 1003,
                        permissions = arrayOf(
                            if (Build.VERSION.SDK_INT <= 32) {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            } else {
                                Manifest.permission.READ_MEDIA_IMAGES
                            }
                        ),
                        onGranted = {
                            BitmapUtils.selectPhotos(this@FeedBackActivity, mselectCallBack)
                        },
                        onPermanentlyDenied = {
                        },
                        onDenied = {
                            showAlbumAskDialog()
                        },
                        reason = "用户拍摄图片保存原图、及订单制作完成后保存证件照"
                    )
                }

            }

            override fun onDel(pos: Int) {
                // pos indexes mData directly, so the adapter must report positions that include
                // the placeholder.
                mData.removeAt(pos)
                mAdapter.notifyDataSetChanged()
            }
        })

        // Second watcher on the same field; it only updates the character counter. A null editable
        // would display the text "null".
        et_feedback_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                tv_size.text = editable?.length.toString()
            }
        })
        // A long press saves the bundled QR drawable to the camera directory and consumes the
        // event by returning true.
        iv_leqi.setOnLongClickListener {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.leqi_code)
            ImageFileUtils.saveToCameraDir(this, bitmap)
            LogUtils.showLongToast("二维码已保存！")
            true
        }
    }

    // Shared by both selectPhotos calls in onAdd.
    private val mselectCallBack = object : SelectCallback() {
        override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
            // 图片选择回调，返回的photos即已选择的图片路径集合
            if (photos != null && photos.isNotEmpty()) {
                // Only the first returned photo is appended, so each add action attaches one path.
                mData.add(photos.first().path)
                mAdapter.notifyDataSetChanged()
            } else
                LogUtils.showInfoToast("找不到图片路径或已删除！")
        }

        override fun onCancel() {
        }
    }

    override fun initUI() {

        // Requests the type list; the observer below fills the adapter when the response arrives.
        mModel.feedbackType()
        mModel.feedbackTypeList.observe(this){
            // Responses with other codes leave the adapter unchanged.
            if (it.code == 200) {
                val list: MutableList<FeedbackTypeBean.ContentBean> = mutableListOf()
                // result is assumed non-null whenever code is 200.
                for (bean in it.result!!) {
                    list.add(bean)
                }
                mAdapterType.replaceItems(list)
            }
        }
        rg_feedback.adapter = mAdapterType
        mAdapterType.setOnItemOptionClickListener(object : AdapterType.OptionClickListener{
            // Unchecking removes the first matching type string from reason.
            override fun onItemOption(isChecked: Boolean, content: String, type: String) {
                if (isChecked) {
                    reason.add(type)
                } else {
                    reason.remove(type)
                }
            }


        })

        // A missing extra becomes "", which is then sent as the order id.
        orderId = intent.getStringExtra("orderId") ?: ""

        mModel.baseCode.observe(
            this,
             {
                // Closes the progress dialog on success or failure, so a failed send can be
                // retried from the same form.
                ProgressDialogHelper.dismiss()
                if (it.code == 200) {
                    // Restores the single-placeholder state before the activity finishes.
                    mData.clear()
                    mData.add("")
                    mAdapter.notifyDataSetChanged()
                    et_feedback_content.setText("")
                    et_feedback_contact_information.setText("")
                    LogUtils.showLongToast("发送反馈成功，感谢您的反馈。")
                    finish()
                } else {
                    LogUtils.showMainThreadToast("发送反馈失败，${it.error}！")
                }
            }
        )

        // Non-200 uploads are ignored here, so no feedback is sent and no progress dialog is
        // shown.
        mModel.upMultiOss.observe(this) {
            if (it.code == 200) {
                image_key = it.key
                ProgressDialogHelper.showProgressWithTip(this@FeedBackActivity, "正在反馈...")
                // content and contactInformation were set by the click handler before the upload
                // started, which is why the !! operators hold here.
                mModel.feedBack(content!!, contactInformation!!, feedBackType, image_key, orderId, reason)
            }
        }

    }
    // Opens this app's system details page so the user can grant the permission by hand; the
    // package is identified by packageName.
    private fun go2System(){
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
    }
    // Reached from the onDenied branch of the permission request; it cannot be dismissed by
    // tapping outside, and its go button closes it before opening the settings page.
    private fun showAlbumAskDialog() {
        val dialog = PermissionAskDialog()
        // A freshly constructed dialog is never added, visible or removing, so this check does not
        // stop it from being shown.
        if (dialog.isAdded || dialog.isVisible || dialog.isRemoving) return
        dialog.setCancelable(false)
        dialog.setPermissionText("是否允许使用相册权限")
        dialog.setContentText("用户使用相册原图制作${TEXT}。请前往\"设置\"自行打开权限。")
        dialog.setOnPermissionDialogListerner(object : PermissionAskDialog.PermissionDialogListerner {
            override fun goClick() {
                dialog.dismiss()
                go2System()
            }

            override fun cancle() {
                dialog.dismiss()
            }

        })
        dialog.show(supportFragmentManager, "permissionAlbumAsk")
    }

}
