/*
 * Shows a dialog that takes an e-mail address and passes it on through a listener. One
 * SaveDialogUtil is shared by the whole process, so the listener set last by any screen receives
 * every address; a caller sets it before calling showSaveDialog.
 */
package com.cymezo.groupphoto.dialog

import android.util.Patterns
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.groupphoto.R

/**
 * Asks for the e-mail address a group's photos are sent to: all photos of the group (flag 0, from
 * the group list) or the members picked in the group detail (flag 1).
 */
class SaveDialogUtil {
    private var listener: OnSendEmailListener? = null

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SaveDialogUtil() }
    }

    interface OnSendEmailListener {
        fun onSendEmail(mailName: String)
    }

    fun setOnSendEmailListener(listener: OnSendEmailListener) {
        this.listener = listener
    }

    /**
     * The flag only chooses the title: 0 gives the whole-group text, and any other value gives the
     * selected-photos text.
     */
    fun showSaveDialog(activity: AppCompatActivity, ownerCode: String, flag: Int) {
        val dialog = MaterialDialog(activity)
        // Binding the dialog to the activity's lifecycle dismisses it when the activity is
        // destroyed.
        dialog.lifecycleOwner(activity)
        dialog.cancelable(true)
        val view = dialog.customView(R.layout.group_dialog_find, noVerticalPadding = true)
        dialog.cornerRadius(8f)
        view.findViewById<TextView>(R.id.group_find_title).text =
            if (flag == 0) "将团体全部照片发送至邮箱" else "将所选照片发送至邮箱"
        val editText = view.findViewById<EditText>(R.id.group_find_et)
        editText.hint = "请输入邮箱地址"
        view.findViewById<TextView>(R.id.group_tv_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<TextView>(R.id.group_tv_sure).setOnClickListener {
            val mail = editText.text.toString().trim()
            // The trimmed text must match Patterns.EMAIL_ADDRESS. Otherwise a toast is shown and
            // the dialog stays open so the address can be corrected.
            if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                LogUtils.showMainThreadToast("邮箱格式不正确！")
                return@setOnClickListener
            }
            dialog.dismiss()
            listener?.onSendEmail(mail)
        }
        dialog.show()
    }
}
