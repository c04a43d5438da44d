/*
 * Shows a bottom-anchored dialog where the user enters a minimum and maximum file size. Tapping OK
 * runs judgmentInput, which either shows an error in the hint text and keeps the dialog open, or
 * passes the values to sizeAction and dismisses. The close button dismisses without calling
 * sizeAction. Every dismissal then runs action.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R
import kotlinx.android.synthetic.main.dialog_resize.*

/**
 *  重置图片大小
 */
class ReSetSizeDialog : BaseDialogFragment() {

    //最小
    private var minFileSize: Int = 5
    //最大
    private var maxFileSize: Int = 2048

    companion object {
        fun getInstance(): ReSetSizeDialog {
            return ReSetSizeDialog()
        }
    }
    // Checks run in order and stop at the first failure: each filled field against the 5–2048
    // range, then the relation between the two fields, then that at least one field is filled. The
    // minimum must be strictly above 5, while the maximum may equal 5. For example, min "5" fails
    // but max "5" passes.
    fun judgmentInput(){
        if (file_min.text.isNotEmpty()) {
            if (file_min.text.toString().toInt()<=minFileSize){
                setErrorText(3)
                return
            }
            if (file_min.text.toString().toInt()>maxFileSize){
                setErrorText(3)
                return
            }
        }
        if (file_max.text.isNotEmpty()) {
            if (file_max.text.toString().toInt()<minFileSize){
                setErrorText(3)
                return
            }
            if (file_max.text.toString().toInt()>maxFileSize){
                setErrorText(3)
                return
            }
        }

        // The relation checks only apply when both fields are filled, so a single filled bound
        // skips them.
        if (file_min.text.isNotEmpty() && file_max.text.isNotEmpty() ){
            if (file_min.text.toString().toInt() == file_max.text.toString().toInt()){
                setErrorText(2)
                return
            }

            if (file_max.text.toString().toInt()<file_min.text.toString().toInt()){
                setErrorText(4)
                //"输入的文件大小的最大值不可小于最小值。请重新输入图像文件大小！"
                return
            }
        }

        // This is reached with both fields empty because the range checks above only run on filled
        // fields.
        if (file_min.text.isEmpty() && file_max.text.isEmpty()){
            setErrorText(5)
            //"请输入文件大小"
            return
        }
        // An empty field is passed as null. For example, min "" and max "100" give
        // sizeAction(null, 100).
        sizeAction?.let { it -> it(if (file_min.text.toString().isNotEmpty()) file_min.text.toString().toInt() else null, if (file_max.text.toString().isNotEmpty()) file_max.text.toString().toInt() else null) }
        dissmissDialog()

    }

    // Maps an error code to the hint message. Codes 1 and 5 give the same text, and any code not
    // listed leaves the hint empty.
    private fun setErrorText(i: Int) {
        var msgString = ""
        when(i){
            1->{
                msgString = "请输入文件大小"
            }
            2->{
                msgString = "输入的文件大小的最大值和最小值不能相同。请重新输入图像文件大小！"
            }
            3->{
                msgString = ""
            }
            4->{
                msgString = "输入的文件大小的最大值不可小于最小值。请重新输入图像文件大小！"
            }
            5->{
                msgString = "请输入文件大小"
            }
        }
        hint.text = msgString
    }

    //重置图片大小
    var sizeAction : ((min:Int?,max:Int?)->Unit)?= null
    //dissmiss
    var action: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        isCancelable = true
        // The style is set before super.onCreate so it applies when the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = layoutInflater.inflate(R.layout.dialog_resize, container, false)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from OK, the close button or a cancel.
        action?.let { it() }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // The window is sized in onStart because the dialog and its window exist by this point.
        val window = dialog!!.window
        val windowParams = window!!.attributes
        windowParams.gravity = Gravity.BOTTOM
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = windowParams
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imgClose.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                // Closing dismisses directly, so sizeAction is not called.
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        }
        imgOK.setOnNoMultiClick {
            setAction {
                judgmentInput()
            }
        }
    }
}
