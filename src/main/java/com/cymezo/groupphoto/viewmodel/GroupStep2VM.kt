/*
 * Runs the network calls for one group-creation step and publishes each result through LiveData
 * that observers watch. Every request goes through launchRequest, and its result is written to the
 * matching field when it returns: group name check, group creation, or spec lists. showTipDialog
 * asks the user to confirm and then calls createGroup itself, so creation results arrive on
 * createResult.
 */
package com.cymezo.groupphoto.viewmodel

import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.gson.Gson
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupCreateRequestBean
import com.cymezo.baselibrary.model.GroupCreateResultBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.activity.GroupStep2Activity
import com.cymezo.groupphoto.repository.GroupStep2RP

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class GroupStep2VM(private val repository: GroupStep2RP) : BaseViewModel() {
    /**
     * ViewModelProvider needs this factory because the ViewModel's constructor takes a repository.
     */
    class GroupStep2VMFactory(private val repository: GroupStep2RP) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a GroupStep2VM through an unchecked cast, whatever modelClass asks for.
            return GroupStep2VM(repository) as T
        }
    }

    /**
     * getHotSpec and requestSpecs both write here, so the request that returns last sets the
     * value.
     */
    val specs: MutableLiveData<SearchSpecKeyBean> by lazy { MutableLiveData<SearchSpecKeyBean>() }
    val createResult by lazy { MutableLiveData<GroupCreateResultBean>() }
    val checkNameResult by lazy { MutableLiveData<BaseCode>() }
    fun checkName(name:String) = launchRequest { checkNameResult.value = repository.getCheckGroupName(name) }
    fun createGroup(createBean:GroupCreateRequestBean) = launchRequest{
        val json = Gson().toJson(createBean)
        // Sends the Gson JSON of the bean as the body, typed as UTF-8 JSON.
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),json)
        createResult.value = repository.createGroup(requestBody)
    }
    fun getHotSpec() = launchRequest { specs.value = repository.getHotSpecs() }

    fun requestSpecs(keyWords: String) = launchRequest { specs.value = repository.getSpecs(keyWords) }

    fun showTipDialog(context: Context,bean: GroupCreateRequestBean) {
        MaterialDialog(context).apply {
            // Context must be a GroupStep2Activity, or the cast throws; the dialog follows that
            // activity's lifecycle.
            lifecycleOwner(context as GroupStep2Activity)
            cancelable(true)
            customView(R.layout.group_dialog_msg,null,false,true,false,false)
            cornerRadius(8f)
            val tv_title = this.findViewById<TextView>(R.id.group_tip_title)
            val tv_cancel = this.findViewById<TextView>(R.id.group_tip_cancel)
            val tv_sure = this.findViewById<TextView>(R.id.group_tip_sure)
            val tv_msg = this.findViewById<TextView>(R.id.group_tip_msg)
            // The view with the group_tip_sure id gets the cancel label and only closes the
            // dialog, while the group_tip_cancel view starts creation.
            tv_sure.text = "取消"
            tv_sure.setTextColor(context.resources.getColor(R.color.group_textColor))
            tv_title.text = "确认创建团体"
            tv_msg.text = "请仔细确认您创建的团体拍证件照的信息设置，一旦提交不可修改"
            tv_cancel.setOnClickListener {
                // Shows a progress dialog before the request starts; nothing in this code hides
                // it.
                ProgressDialogHelper.showProgressWithTip(
                    context as AppCompatActivity,
                    "正在创建团体..."
                )
                createGroup(bean)
                this.dismiss()
            }
            tv_sure.setOnClickListener {
                this.dismiss()
            }
            show()
        }
    }
}
