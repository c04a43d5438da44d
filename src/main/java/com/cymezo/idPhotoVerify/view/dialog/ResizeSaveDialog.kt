/*
 * A bottom-anchored dialog that shows a fee, a file size and a title chosen by type, and runs a
 * callback supplied by the caller when the pay button is tapped. instance() puts the three values
 * into the arguments Bundle, and onViewCreated reads them back from it, so they survive fragment
 * recreation. action is a plain field that is not in the Bundle, so the caller must set it after
 * creating the dialog, and it is null again after the framework recreates the fragment.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.idPhotoVerify.R

class ResizeSaveDialog : BaseDialogFragment() {
    /**
     * Tapping pay invokes this with ?.invoke, so a null action is a no-op here.
     */
    var action: (() -> Unit)? = null
    private var fee: Int = 0
    private var fileSize: String = ""
    private var type: Int = 0


    companion object {
        /**
         * The keys "fee", "type" and "size" must match the ones onViewCreated reads, so renaming a
         * key on only one side silently yields defaults.
         */
        fun instance(fee: Int, size: String, type: Int): ResizeSaveDialog {
            val dialog = ResizeSaveDialog()
            val args = Bundle()
            args.putInt("fee", fee)
            args.putInt("type", type)
            args.putString("size", size)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isCancelable = true
        // setStyle only takes effect before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_resize_save, container, false)
    }

    /**
     * The window exists only once the dialog is started, so gravity, animation and full-width
     * layout are applied here.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            window!!.setGravity(Gravity.BOTTOM)
            dialog!!.window!!.setWindowAnimations(R.style.anim_bottom_dialog)
            dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments!! calls throw if the dialog was built without instance(), while a missing
        // "size" falls back to an empty label.
        fileSize = arguments!!.getString("size", "")
        fee = arguments!!.getInt("fee")
        type = arguments!!.getInt("type")
        // Only type 0 selects the first title, and any other value, such as 1 or -1, shows the
        // second.
        if (type == 0)
            view?.findViewById<TextView>(R.id.txtName)!!.text = "修改KB"
        else
            view?.findViewById<TextView>(R.id.txtName)!!.text = "裁剪"
        // The fee is formatted by DisplayHelper.formatPrice without decimals before display.
        view?.findViewById<TextView>(R.id.pay)!!.text = "支付" + DisplayHelper.formatPrice(fee.toLong(), false) + "元 保存电子照"
        // The same fee appears twice, once inside the pay sentence and once after the currency
        // sign.
        view?.findViewById<TextView>(R.id.price)!!.text = "¥" + DisplayHelper.formatPrice(fee.toLong(), false)
        view?.findViewById<TextView>(R.id.txtfileSize)!!.text = fileSize
        // The click hands the callback to setAction instead of invoking action directly.
        view?.findViewById<View>(R.id.pay)!!.setOnNoMultiClick {
            setAction {
                this@ResizeSaveDialog.action?.invoke()
            }
        }
    }

}
