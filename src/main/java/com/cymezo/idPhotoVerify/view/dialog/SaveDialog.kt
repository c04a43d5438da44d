/*
 * A dialog built from the code, hasExtra and insurance arguments: it shows the code and a tip, and
 * each button routes through setAction. Copying puts the code on the clipboard before calling
 * saveCode, and saving to the phone calls saveIdphoto. Sending mail checks the address and then
 * passes the four trimmed fields to sendEmail.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R

/**
 * Ways to get the photos of a paid electronic order: copy the extraction code, save to the phone,
 * or send them by e-mail. The tip names the extra files (receipt) and the insurance when the order
 * has them.
 */
class SaveDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(code: String, hasExtra: Boolean, insurance: Boolean): SaveDialog = SaveDialog().apply {
            arguments = Bundle().apply {
                putString("code", code)
                putBoolean("hasExtra", hasExtra)
                putBoolean("insurance", insurance)
            }
        }
    }

    interface SaveDialogListener {
        fun saveCode()
        fun saveIdphoto()
        fun sendEmail(mail: String, mailName: String, fileName: String, content: String)
    }

    /**
     * When null, the buttons still do their own steps (copy, toast, address check) but notify no
     * one.
     */
    private var clickListener: SaveDialogListener? = null

    fun setClickListener(listener: SaveDialogListener) {
        clickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_save_order, container, false)
        // A missing code is shown after a bare label and copied as an empty string.
        val code = arguments?.getString("code") ?: ""
        view.findViewById<TextView>(R.id.tv_save_code).text = "提取码：$code"
        val tips = ArrayList<String>()
        if (arguments?.getBoolean("hasExtra") == true) tips.add("订单含回执文件，将一并保存")
        if (arguments?.getBoolean("insurance") == true) tips.add("订单含保险服务")
        // Tips are joined with line breaks, so both flags give two lines; with neither flag the
        // text is empty.
        view.findViewById<TextView>(R.id.tv_save_tip).text = tips.joinToString("\n")
        view.findViewById<View>(R.id.iv_save_close).setOnClickListener { dissmissDialog() }
        view.findViewById<View>(R.id.tv_save_copy_code).setOnNoMultiClick {
            setAction {
                // The clip gets the label code; the toast and saveCode follow the copy.
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("code", code))
                LogUtils.showInfoToast("提取码已复制")
                clickListener?.saveCode()
            }
        }
        view.findViewById<View>(R.id.tv_save_phone).setOnNoMultiClick {
            setAction { clickListener?.saveIdphoto() }
        }
        view.findViewById<View>(R.id.tv_save_send_mail).setOnNoMultiClick {
            setAction {
                val mail = view.findViewById<EditText>(R.id.et_save_mail).text.toString().trim()
                // The address is trimmed before the check, so surrounding spaces are accepted; an
                // address that fails Patterns.EMAIL_ADDRESS only shows a toast, and sendEmail is
                // not called.
                if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    LogUtils.showInfoToast("请输入正确的邮箱地址")
                    return@setAction
                }
                // Only the address is validated; the sender name, file name and content are
                // trimmed and may be empty.
                clickListener?.sendEmail(
                    mail,
                    view.findViewById<EditText>(R.id.et_save_mail_name).text.toString().trim(),
                    view.findViewById<EditText>(R.id.et_save_file_name).text.toString().trim(),
                    view.findViewById<EditText>(R.id.et_save_content).text.toString().trim()
                )
            }
        }
        return view
    }
}
