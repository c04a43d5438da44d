/*
 * Backs the group detail screen: each group request (load, open, close, delete, email) calls
 * GroupDetailRP inside launchRequest and writes its reply to its own lazily created LiveData for
 * the activity to observe. The dialog helpers cast their context to GroupDetailActivity to bind
 * each dialog's lifecycle, so they must be called with that activity. Closing and deleting are
 * reached only from the confirm dialog, which maps flag 0 to delete and any other flag to close.
 * The share dialog builds an invite text, which its copy button puts on the clipboard and hands to
 * a system share chooser.
 */
package com.cymezo.groupphoto.viewmodel

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupDetailResultBean
import com.cymezo.baselibrary.model.GroupEmailRequest
import com.cymezo.groupphoto.GroupConfig
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.activity.GroupDetailActivity
import com.cymezo.groupphoto.repository.GroupDetailRP
import com.umeng.analytics.MobclickAgent
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class GroupDetailVM(private val groupDetailRP: GroupDetailRP) : BaseViewModel() {

    val detailResult by lazy {
        MutableLiveData<GroupDetailResultBean>()
    }

    /**
     * closeResult, openResult, deleteResult and emailResult each receive only the BaseCode of
     * their matching request, so an observer of one never sees another action's reply.
     */
    val closeResult by lazy {
        MutableLiveData<BaseCode>()
    }

    val openResult by lazy {
        MutableLiveData<BaseCode>()
    }

    val deleteResult by lazy {
        MutableLiveData<BaseCode>()
    }

    val emailResult by lazy {
        MutableLiveData<BaseCode>()
    }

    /**
     * Shares detailResult with requestDetailByShareCode, so observers cannot tell which call produced a
     * value; the last result to arrive wins.
     */
    fun requestDetailByOwnerCode(owner: String) = launchRequest {
        detailResult.value = groupDetailRP.detailGroup(owner)
    }

    fun requestDetailByShareCode(share: String) = launchRequest {
        detailResult.value = groupDetailRP.detailJoinGroup(share)
    }

    fun openGroup(owner: String) = launchRequest {
        openResult.value = groupDetailRP.openGroup(owner)
    }

    /**
     * Private: reached only through the confirm button of showConfirmDialog with flag 1 or any
     * non-zero flag.
     */
    private fun closeGroup(owner: String) = launchRequest {
        closeResult.value = groupDetailRP.closeGroup(owner)
    }

    /**
     * Private: reached only through the confirm button of showConfirmDialog with flag 0.
     */
    private fun deleteGroup(owner: String) = launchRequest {
        deleteResult.value = groupDetailRP.deleteGroup(owner)
    }

    /**
     * The request bean is turned into JSON with Gson and sent as the request body, together with
     * the owner code.
     */
    fun sendEmail(ownerCode: String, email: String, ids: List<Int>)= launchRequest {
        val bean = GroupEmailRequest()
        bean.setEmail(email)
        // With an empty ids list no member list is set on the bean, so only the email is assigned.
        if (ids.isNotEmpty()){
            bean.setMembers_id(ids)
        }
        val jsonString = Gson().toJson(bean)
        val body = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        emailResult.value = groupDetailRP.sendEmail(ownerCode, body)
    }


    @SuppressLint("SetTextI18n")
    fun showShareDialog(
        context: Context,
        code: String,
        bitmap: Bitmap,
        num: String,
        organizationName: String
    ) {
        // The bitmap is saved to the camera folder on every call, before the dialog is built and
        // whether or not the user copies anything.
        ImageFileUtils.saveToCameraDir(context, bitmap)

        val dialog = MaterialDialog(context)
        // Throws ClassCastException unless context is a GroupDetailActivity.
        dialog.lifecycleOwner(context as GroupDetailActivity)
        dialog.cancelable(true)
        val customView = dialog.customView(
            R.layout.group_detail_share
        )
        dialog.cornerRadius(8f)

        val imageView = customView.findViewById<ImageView>(R.id.group_iv_code)
        val tvCode = customView.findViewById<TextView>(R.id.group_tv_code)
        val copy = customView.findViewById<TextView>(R.id.group_copy_tv)

        // Glide loads the in-memory bitmap resized to 1000 by 1000 pixels into the code image.
        Glide.with(context).load(bitmap)
            .override(1000, 1000).into(imageView)

        // The invite text embeds the organization name, the share code between the ￡ markers, the
        // contact number and a link with GroupConfig.iosMessage appended; the copy button later
        // reads it back from tvCode.
        val content = """复制这段口令，或扫描二维码加入团队
“星图证件照制作-$organizationName
☞分享id: ￡$code￡☜
联系方式：$num
http://www.group-app.example/activity/index.html${GroupConfig.iosMessage}"""
        tvCode.text = content

        copy.setOnClickListener(object : NoMultiClickListener() {
            // The dialog is dismissed only after copyCode has copied the text and started the
            // share chooser.
            override fun onNoMultiClick(v: View) {
                copyCode(context, tvCode.text.toString())
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun copyCode(context: Context, content: String) {
        // The press is first counted with an analytics event keyed by
        // CountClick.GroupDetailShareDialogCopy.
        MobclickAgent.onEvent(context, CountClick.GroupDetailShareDialogCopy.key)
        //获取剪贴板管理器：
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(ClipData.newPlainText("口令：", content))
        LogUtils.showLongToast("分享口令已复制成功")

        // After copying, the same text is offered to other apps through a plain-text ACTION_SEND
        // chooser started from the given context.
        val intent =  Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, content)
        }
        context.startActivity(Intent.createChooser(intent, "分享口令"))
    }

    fun showConfirmDialog(context: Context, flag: Int, owner: String) {
        val dialog = MaterialDialog(context)
        // Same cast as in showShareDialog; the dialog follows the activity's lifecycle.
        dialog.lifecycleOwner(context as GroupDetailActivity)
        dialog.cancelable(true)
        val customView = dialog.customView(
            R.layout.group_dialog_msg,
            noVerticalPadding = true
        )
        dialog.cornerRadius(8f)
        val ivTipTitle = customView.findViewById<TextView>(R.id.group_tip_title)
        val ivCancelTip = customView.findViewById<TextView>(R.id.group_tip_cancel)
        val ivSureTip = customView.findViewById<TextView>(R.id.group_tip_sure)
        val ivMsgTip = customView.findViewById<TextView>(R.id.group_tip_msg)

        // Only flags 0 and 1 set the title, message and confirm label; any other flag keeps the
        // layout's own texts, yet confirming still closes the group.
        ivCancelTip.text = "取消"
        when (flag) {
            0 -> {
                ivTipTitle.text = "确认删除当前团体"
                ivMsgTip.text = "删除团体后，收取的照片均无法找回，团体成员可于订单列表查找自己的订单"
                ivSureTip.text = "删除"
            }

            1 -> {
                ivTipTitle.text = "确认关闭当前团体"
                ivMsgTip.text = "关闭团体后，将无法继续收取照片"
                ivSureTip.text = "关闭"
            }
        }

        ivCancelTip.setOnClickListener {
            dialog.dismiss()
        }

        ivSureTip.setOnClickListener {
            // The progress dialog appears before the confirm dialog is dismissed and the request
            // starts; nothing in this class hides it, so it stays until code outside this class
            // closes it or the activity's lifecycle ends it.
            ProgressDialogHelper.showProgressWithLifecycle(context as AppCompatActivity)
            dialog.dismiss()

            // Flag 0 deletes, and every other value, not just 1, closes.
            when (flag) {
                0 -> {
                    deleteGroup(owner)
                }

                else -> {
                    closeGroup(owner)
                }
            }
        }
        dialog.show()
    }

    /**
     * Hands the same GroupDetailRP to each new GroupDetailVM; it returns a GroupDetailVM whatever
     * modelClass is asked for, so it fits only requests for this class.
     */
    class GroupDetailVMFactory(private val groupDetailRP: GroupDetailRP) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return GroupDetailVM(groupDetailRP) as T
        }
    }

}
