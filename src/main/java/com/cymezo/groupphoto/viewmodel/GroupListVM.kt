/*
 * Loads and holds the data of the group list screen. Each request runs through BaseViewModel's
 * launchRequest and puts its result into a private MutableLiveData, which the screen observes
 * through a read-only getter. joinGroupResult is the one result exposed as mutable.
 * handleCopiedGroupId ends in joinGroup, so a join can start from the share-text dialog as well as
 * from a direct call.
 */
package com.cymezo.groupphoto.viewmodel

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupEmailRequest
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.model.IOSMsgBean
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.repository.GroupListRP
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The group list (groups the user created, then groups the user joined), finding a lost group,
 * joining a group by its share code, e-mailing a group's photos and the iOS notice text.
 */
class GroupListVM(private val repository: GroupListRP) : BaseViewModel() {

    /**
     * Each result has its own LiveData, so a new observer, for example after a rotation, receives
     * the last value delivered.
     */
    private val groupList = MutableLiveData<List<GroupListBean>>()
    private val findGroupResult = MutableLiveData<BaseCode>()
    private val sendEmailResult = MutableLiveData<BaseCode>()
    private val iosMsg = MutableLiveData<IOSMsgBean>()
    val joinGroupResult = MutableLiveData<GroupListBean>()

    fun groupListData(): LiveData<List<GroupListBean>> = groupList
    fun findGroupData(): LiveData<BaseCode> = findGroupResult
    fun sendEmailData(): LiveData<BaseCode> = sendEmailResult
    fun iosMsgData(): LiveData<IOSMsgBean> = iosMsg

    /**
     * Both lists are fetched one after the other in the same request. The screen gets one list of
     * exactly two entries: created groups at index 0 and joined groups at index 1.
     */
    fun requestGroupList() = launchRequest {
        val created = repository.getCreatGroupList()
        val joined = repository.getJoinGroupList()
        groupList.value = listOf(created, joined)
    }

    fun findGroup(owner: String) = launchRequest { findGroupResult.value = repository.getFindGroup(owner) }

    fun joinGroup(shareCode: String) = launchRequest { joinGroupResult.value = repository.getJoinGroup(shareCode) }

    /**
     * The address travels as a JSON body that Gson builds from GroupEmailRequest, and the group's
     * owner code goes as a separate argument.
     */
    fun sendEmail(ownerCode: String, email: String) = launchRequest {
        val bean = GroupEmailRequest()
        bean.setEmail(email)
        val body = Gson().toJson(bean).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        sendEmailResult.value = repository.sendEmail(ownerCode, body)
    }

    fun requestIosMsg() = launchRequest { iosMsg.value = repository.getIOSMsg() }

    /**
     * A share text copied from another app names a group: asks whether to join it.
     */
    fun handleCopiedGroupId(activity: AppCompatActivity, shareCode: String, text: String) {
        val dialog = MaterialDialog(activity)
        dialog.lifecycleOwner(activity)
        dialog.cancelable(true)
        val customView = dialog.customView(R.layout.group_dialog_msg, noVerticalPadding = true)
        dialog.cornerRadius(8f)
        customView.findViewById<TextView>(R.id.group_tip_title).text = "加入团体"
        customView.findViewById<TextView>(R.id.group_tip_msg).text = text
        val cancel = customView.findViewById<TextView>(R.id.group_tip_cancel)
        val sure = customView.findViewById<TextView>(R.id.group_tip_sure)
        cancel.text = "取消"
        sure.text = "加入"
        cancel.setOnClickListener { dialog.dismiss() }
        sure.setOnClickListener {
            dialog.dismiss()
            // The progress dialog shown here remains after the join dialog closes; nothing in this
            // class dismisses it.
            ProgressDialogHelper.showProgressWithLifecycle(activity)
            joinGroup(shareCode)
        }
        dialog.show()
    }

    /**
     * Builds a GroupListVM on the given repository whatever class is asked for, whereas
     * ViewModelFactories checks the class.
     */
    class GroupListVMFactory(private val repository: GroupListRP) : androidx.lifecycle.ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = GroupListVM(repository) as T
    }
}
