/*
 * Shows a non-cancelable dialog whose title, message, buttons and optional text field are picked
 * by an integer status passed through newInstance. onCreate reads the status from the arguments,
 * and onCreateView hides or shows the views and sets their texts for that status. onCreateView
 * also wires the buttons to the registered listeners. When the text row is visible, onViewCreated
 * gives focus to the input and opens the keyboard, and the button handlers close the keyboard
 * again. Callers set listeners with setClickListener or setEtClickListener before a button is
 * pressed, and then call show.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R

/**
 * The view fields are lateinit and are assigned only in onCreateView, so any use of them before
 * the view is inflated throws.
 */
class MessageDialog : BaseDialogFragment() {

    private lateinit var cancel: Button
    private lateinit var commit: Button
    private lateinit var confirm: Button
    private lateinit var llButton: LinearLayout
    private lateinit var llText: LinearLayout
    private lateinit var tip: TextView
    private lateinit var etText: EditText

    private var editTextListener: EditTextListener? = null
    private var messageDialogListener: MessageDialogListener? = null
    /**
     * Holds the mode read from the "status" argument; a value with no branch in onCreateView
     * leaves every view as the layout defines it.
     */
    private var status: Int = 0
    private lateinit var message: TextView
    private var mMsg = ""

    /**
     * Uses etText's window token, so it needs a created view and a non-null context; the isActive
     * check skips the call when no input connection is active.
     */
    private fun hideKeyBoard() {
        (context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            if (this.isActive)
                this.hideSoftInputFromWindow(etText.windowToken, 0);
        }
    }

    /**
     * Routing every dismiss through dismissAllowingStateLoss lets a button click close the dialog
     * after the host has saved its state without throwing IllegalStateException.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    /**
     * Closes the underlying Dialog directly, bypassing the fragment dismiss path, and does nothing
     * when no dialog exists or it is already hidden.
     */
    fun dismissDialog() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    companion object {
        /**
         * Use this factory to create the dialog, because onCreate reads the status with
         * arguments!! and a fragment built without arguments throws there.
         */
        fun newInstance(status: Int): MessageDialog {
            val fragment = MessageDialog()
            var bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Being non-cancelable means back presses and outside touches never close the dialog, so
        // only the three buttons, dismissDialog or code calling dismiss can.
        isCancelable = false
        status = arguments!!.getInt("status")
        // setStyle must run before super.onCreate so the style is in place when the Dialog is
        // later built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requestWindowFeature must be called before any content is attached to the dialog window,
        // which is why it comes before inflation.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_message, container, false)
        cancel = view.findViewById(R.id.cancel)
        commit = view.findViewById(R.id.commit)
        confirm = view.findViewById(R.id.confirm)
        llButton = view.findViewById(R.id.ll_button)
        llText = view.findViewById(R.id.ll_text)
        // The tip id is resolved from a different R class than the other views; both must refer to
        // the same inflated layout for findViewById to return the view.
        tip = view.findViewById(com.cymezo.zuimeiphoto.R.id.tv_tip)
        message = view.findViewById(R.id.camera_message)
        etText = view.findViewById(R.id.et_text)
        // Each branch picks one of two button shapes: the cancel/commit row in llButton, or the
        // single confirm button. Only status 9 shows the text input row. For example, status 3
        // hides llButton and shows confirm, so only the confirm handler can fire.
        when (status) {
            0 -> {
                confirm.visibility = View.GONE
                llText.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                tip.text = "开启摄像头权限"
                message.visibility = View.VISIBLE
                cancel.text = "知道了"
                commit.text = "去设置"
            }
            1 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.GONE
                tip.text = "您确定放弃当前证件照吗"
                cancel.text = "确认放弃"
                commit.text = "继续操作"
            }
            2 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.VISIBLE
                // Here cancel is hidden, so its text is set but not displayed and only commit can
                // be pressed.
                cancel.visibility = View.GONE
                tip.text = "未选择证件照背景色"
                message.text = "您还未选择背景色，请先去选择您需要的证件照底色！"
                cancel.text = "确定"
                commit.text = "去选择"
            }
            3 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.VISIBLE
                llButton.visibility = View.GONE
                message.visibility = View.GONE
                tip.text = "此图片无法制作该尺寸"
                confirm.text = "重新选择"
            }
            4 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.VISIBLE
                tip.text = "确认取消订单吗？"
                message.text = "取消订单后，订单将无法继续支付且不在列表中展示，确定取消吗？"
                cancel.text = "取消"
                commit.text = "确定"
            }
            5 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.VISIBLE
                tip.text = "确认删除订单吗？"
                message.text = "删除订单后，订单将不在列表中展示，确定从服务器删除吗？"
                cancel.text = "取消"
                commit.text = "确定"
            }
            6 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.VISIBLE
                llButton.visibility = View.GONE
                message.visibility = View.GONE
                tip.text = "请先选择您所需要的照片尺寸"
                confirm.text = "我知道了"
            }
            7 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.VISIBLE
                tip.text = "未选择正装"
                message.text = "您还未选择正装模板，请先去选择您喜爱的正装"
                cancel.text = "取消"
                commit.text = "去选择"
            }
            8 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.VISIBLE
                tip.text = "提示"
                message.text = "检测到照片中人脸分辨率过低，可能会导致制作的证件照模糊，是否继续？"
                cancel.text = "取消"
                commit.text = "继续"
            }
            9 -> {
                // The visible llText acts as the text-input mode flag that the cancel, commit and
                // onViewCreated code checks later.
                llText.visibility = View.VISIBLE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.GONE
                tip.visibility = View.GONE
                cancel.text = "取消"
                commit.text = "确认"
            }
            10 -> {
                // Statuses 10, 11 and 12 leave llButton's visibility as it is in the layout.
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                message.visibility = View.VISIBLE
                tip.text = "温馨提示"
                message.text = "退出登录后，应用内账号的订单将会清空， 请重新登录后保留老账号信息才可恢复!"
                cancel.text = "取消"
                commit.text = "确定"
            }
            11 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                message.visibility = View.VISIBLE
                tip.text = "温馨提示"
                message.text = "是否确认删除该背景？"
                cancel.text = "取消"
                commit.text = "确定"
            }
            12 -> {//注销账户
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                message.visibility = View.VISIBLE
                tip.text = "确定注销账户？"
                message.text = "如您点击“继续注销”，即视为理解与同意以下事项：\n" +
                        "1）一旦注销账号，该账号下信息及已付费购买服务和订单视为您自行放弃，我们将自动清除，无法再继续使用。再次登录将会创建一个新的账号。您理解并同意，最美证件照制作无法协助您重新恢复前述账号及服务权益。\n" +
                        "2）如您的账号被他人投诉、被国家机关调查或正在处于诉讼、仲裁程序中，最美证件照制作有权自行终止您账号的注销而无需另行得到你的同意。\n" +
                        "3）注销您的账号并不代表该账号注销前的行为和相关责任得到免减。"
                cancel.text = "取消"
                commit.text = "继续注销"
            }
            13 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                message.visibility = View.VISIBLE
                llButton.visibility = View.VISIBLE
                tip.text = "是否退出图片编辑"
                message.text = "退出图片操作，将不再保留图像操作信息？"
                cancel.text = "确认放弃"
                commit.text = "继续操作"
            }
            14 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.VISIBLE
                tip.text = "未选择漫画头像"
                message.text = "您尚未选择头像模板，请选择您喜爱的漫画头像"
                cancel.text = "取消"
                commit.text = "去选择"
            }
            15 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.VISIBLE
                tip.text = "未选择智能精修"
                message.text = "您还未选择智能精修，请先去选择"
                cancel.text = "取消"
                commit.text = "去选择"
            }
            16 -> {
                llText.visibility = View.GONE
                confirm.visibility = View.GONE
                llButton.visibility = View.VISIBLE
                message.visibility = View.VISIBLE
                tip.text = "取消智能精修"
                message.text = "您还未选择取消智能精修，请先去选择"
                cancel.text = "取消"
                commit.text = "去选择"
            }
        }
        // Cancel empties the input and drops the keyboard before dismissing, so stale text never
        // reaches a later commit. It then notifies messageDialogListener only if one was set.
        cancel.setOnClickListener {
            if (llText.visibility == View.VISIBLE) {
                etText.text.clear()
                hideKeyBoard()
            }
            dismiss()
            if (messageDialogListener != null) {
                messageDialogListener!!.cancel()
            }
        }
        // Commit notifies messageDialogListener first. After that, editTextListener receives the
        // current text, and the field is cleared only once that text has been handed over.
        commit.setOnClickListener {
            if (llText.visibility == View.VISIBLE)
                hideKeyBoard()
            dismiss()
            if (messageDialogListener != null) {
                messageDialogListener!!.commit()
            }
            if (editTextListener != null) {
                editTextListener?.commit(etText.text.toString())
                etText.text.clear()
            }
        }
        // The single confirm button reports through commit(), so listeners see single-button modes
        // the same way as the commit button.
        confirm.setOnClickListener {
            dismiss()
            if (messageDialogListener != null) {
                messageDialogListener!!.commit()
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs only in text-input mode, that is status 9. Clearing FLAG_ALT_FOCUSABLE_IM
        // allows the dialog window to work with the soft keyboard. The window's soft input mode
        // asks for the keyboard to be visible, and showSoftInput then requests it for the focused
        // EditText.
        if (llText.visibility == View.VISIBLE) {
            dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            etText.isFocusable = true
            etText.isFocusableInTouchMode = true
            etText.requestFocus()
            dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            (context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
                this.showSoftInput(etText, 0);
            }
        }
    }

    /**
     * A listener set here stays until replaced, and each button press calls it once after dismiss
     * has been requested.
     */
    fun setClickListener(messageDialogListener: MessageDialogListener) {
        this.messageDialogListener = messageDialogListener
    }

    /**
     * Only the commit button reports text through this listener; cancel and confirm never call it.
     */
    fun setEtClickListener(editTextListener: EditTextListener) {
        this.editTextListener = editTextListener
    }

    interface MessageDialogListener {
        fun cancel()
        fun commit()
    }

    interface EditTextListener {
        fun commit(text: String)
    }

    fun setMessage(msg: String) {
        mMsg = msg
    }

    /**
     * The dialog removes itself from the manager in a committed transaction before the normal
     * show. Any exception from either step is caught and only logged, so a failed show leaves the
     * dialog hidden without telling the caller.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            LogUtils.logErrorWithTag("sfy", "showException")
        }
    }
}
