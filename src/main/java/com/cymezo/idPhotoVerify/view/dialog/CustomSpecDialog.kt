/*
 * Shows a bottom dialog where the user enters a custom output spec: pixel width and height,
 * minimum and maximum file size, and dpi. The limits come from the original image's width, height
 * and file size. instance() stores those limits in the arguments Bundle and onCreate reads them
 * back. onCreateView binds the fields, adds an InputWatcher to each one that recolors it as the
 * user types, and wires the OK button to judgmentInput. judgmentInput either shows one error toast
 * or builds a CustomSpecInfo, filling blank fields with defaults, and hands it to the listener
 * registered through setClickListener.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.baselibrary.model.CustomSpecInfo
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R

/**
 * Must be created through instance(), because onCreate reads its arguments with a non-null
 * assertion and would throw if they were missing.
 */
class CustomSpecDialog : BaseDialogFragment() {

    /**
     * Upper limit for the width field, and the width used when that field is left blank.
     */
    private var originalPxWidth: Int = 0
    private var originalPxHeight: Int = 0
    /**
     * Upper limit for both file size fields, which the error text labels as Kb; also the default
     * file maximum when that field is blank.
     */
    private var fileSize: Int = 0
    private lateinit var  widthPixel: EditText
    private lateinit var  heightPixel: EditText
    private lateinit var  minSize: EditText
    private lateinit var  maxSize: EditText
    private lateinit var  dpi: EditText
    private lateinit var  ok: TextView
    private lateinit var  no: ImageView

    /**
     * Stays null until setClickListener is called; while it is null, a valid OK press neither
     * dismisses the dialog nor reports anything.
     */
    private var customSpecDialogListener: CustomSpecDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        isCancelable = true
        this.apply {
            // The limits are read before super.onCreate, so they are set before any view or
            // watcher uses them.
            fileSize = arguments!!.getInt("fileSize")
            originalPxWidth = arguments!!.getInt("pxWidth")
            originalPxHeight = arguments!!.getInt("pxHeight")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.dialog_custom_spec, container, false)
        widthPixel = inflate.findViewById<EditText>(R.id.px_width)
        heightPixel = inflate.findViewById<EditText>(R.id.px_height)
        minSize = inflate.findViewById<EditText>(com.cymezo.zuimeiphoto.R.id.file_min)
        maxSize = inflate.findViewById<EditText>(com.cymezo.zuimeiphoto.R.id.file_max)
        dpi = inflate.findViewById<EditText>(R.id.dpi)
        ok = inflate.findViewById<TextView>(R.id.iv_ok)
        no = inflate.findViewById<ImageView>(R.id.iv_no)

        //文本监视器
        widthPixel.addTextChangedListener(InputWatcher(widthPixel, 0))
        heightPixel.addTextChangedListener(InputWatcher(heightPixel, 1))

        minSize.addTextChangedListener(InputWatcher(minSize, 2))
        maxSize.addTextChangedListener(InputWatcher(maxSize, 2))
        dpi.addTextChangedListener(InputWatcher(dpi, 3))
        no.setOnClickListener {
            dissmissDialog()
        }
        ok.setOnClickListener {
            judgmentInput()
        }
        return inflate
    }

    /**
     * judgmentInput only passes modes 1 to 5; the toast goes through LogUtils on the main thread.
     */
    private fun setErrorText(mode: Int) {
        val tips: String = when (mode) {
            0 -> "图像宽度和高度不能为空！"
            1 -> "图像宽度不能大于${originalPxWidth}px，高度不能大于${originalPxHeight}px,文件大小不超过${fileSize}Kb。请重新输入图像宽高与文件大小"
            2 -> "输入的文件大小的最大值和最小值不能相同。请重新输入图像文件大小！"
            3 -> "输入的文件大小的最大值和最小值不能超出原图大小，原图大小为:$fileSize, 请重新输入图像文件大小！"
            4 -> "输入的文件大小的最大值不可小于最小值。请重新输入图像文件大小！"
            5 -> "请输入正常的dpi值！"
            else -> "请输入正常的dpi值！dpi默认值一般为300"
        }
        LogUtils.showMainThreadToast(tips)
    }

    /**
     * The when branches are checked from top to bottom and only the first rule that fails is
     * reported. For example, with an original width of 4000, entering width 5000 and dpi 2000
     * shows only the width message. A blank field skips its own checks, and the min/max comparison
     * runs only when both fields are filled.
     */
    private fun judgmentInput() {
        when {
            // 判断
            widthPixel.text.isNotEmpty() && (widthPixel.text.toString().toInt() > originalPxWidth) -> {
                setErrorText(1)
            }
            heightPixel.text.isNotEmpty() && (heightPixel.text.toString().toInt() > originalPxHeight) -> {
                setErrorText(1)
            }
            widthPixel.text.isNotEmpty() && (widthPixel.text.toString().toInt() <= 0) -> {
                setErrorText(1)
            }
            heightPixel.text.isNotEmpty() && (heightPixel.text.toString().toInt() <= 0) -> {
                setErrorText(1)
            }
            dpi.text.isNotEmpty() && (dpi.text.toString().toInt() < 0) -> {
                setErrorText(5)
            }
            dpi.text.isNotEmpty() && (dpi.text.toString().toInt() > 1000) -> {
                setErrorText(5)
            }
            minSize.text.isNotEmpty() && (minSize.text.toString().toInt() < 0) -> {
                setErrorText(3)
            }

            minSize.text.isNotEmpty() && (minSize.text.toString().toInt() > fileSize) -> {
                setErrorText(3)
            }

            maxSize.text.isNotEmpty() && (maxSize.text.toString().toInt() < 0) -> {
                setErrorText(3)
            }

            maxSize.text.isNotEmpty() && (maxSize.text.toString().toInt() > fileSize) -> {
                setErrorText(3)
            }
            // Equal min and max is caught here, before the max-less-than-min check, so min 50 and
            // max 50 gives message 2 and not message 4.
            minSize.text.isNotEmpty() && maxSize.text.isNotEmpty() && (minSize.text.toString().toInt() == maxSize.text.toString().toInt()) -> {
                setErrorText(2)
            }
            minSize.text.isNotEmpty() && maxSize.text.isNotEmpty() && (maxSize.text.toString().toInt() < minSize.text.toString().toInt()) -> {
                setErrorText(4)
            }
            //当什么都没有的时候
            minSize.text.isEmpty() and
                    // The infix and does not short-circuit, so all five fields are checked; the
                    // dialog closes without a callback only when every field is blank.
                    maxSize.text.isEmpty() and
                    widthPixel.text.isEmpty() and
                    heightPixel.text.isEmpty() and
                    dpi.text.isEmpty() -> dissmissDialog()

            else ->
                CustomSpecInfo().apply {
                    // Blank fields take defaults. For example, with an original size of 1200x1600
                    // and fileSize 300, entering only width 600 produces fileMin 0, fileMax 300,
                    // dpi 0, pxWidth 600 and pxHeight 1600.
                    fileMin = if (minSize.text.isEmpty()) 0 else minSize.text.toString().toInt()
                    fileMax = if (maxSize.text.isEmpty()) fileSize else maxSize.text.toString().toInt()
                    this.dpi = if (this@CustomSpecDialog.dpi.text.isEmpty()) 0 else this@CustomSpecDialog.dpi.text.toString().toInt()
                    pxWidth = if (widthPixel.text.isEmpty()) originalPxWidth else widthPixel.text.toString().toInt()
                    pxHeight = if (heightPixel.text.isEmpty()) originalPxHeight else heightPixel.text.toString().toInt()
                }.let {
                    customSpecDialogListener?.run {
                        // The info object is already built, so clearing the fields during the
                        // dismiss does not change the values passed to ok.
                        dissmissDialog()
                        ok(it)
                    }
                }
        }
    }


    /**
     * Only recolors the field as the user types; the real check is judgmentInput when OK is
     * pressed. Text that cannot be parsed leaves num at 0, which fails the width and height checks
     * but passes the size and dpi checks.
     */
    private inner class InputWatcher internal constructor(private val editText: EditText, private val checkMode: Int) :
        TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int)
        {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable) {
            // An emptied field returns here and keeps whatever color it had last.
            if (TextUtils.isEmpty(editText.text)) {
                return
            }
            var num = 0
            try {
                num = Integer.parseInt(editable.toString())
            } catch (e: Exception) {

            }

            when (checkMode) {
                //width 检查
                0 -> if (num > originalPxWidth || num <= 0) {
                    abnormalSituation(editText)
                } else {
                    normalSituation(editText)
                }
                //height 检查
                1 -> if (num > originalPxHeight || num <= 0) {
                    abnormalSituation(editText)
                } else {
                    normalSituation(editText)
                }
                //min max  检查
                2 -> if (num < 0 || num > fileSize) {
                        abnormalSituation(editText)
                    } else {
                        normalSituation(editText)
                    }
                //dpi 检查
                3 -> if (num < 0 || num > 1000) {
                    abnormalSituation(editText)
                } else {
                    normalSituation(editText)
                }
            }
        }
    }

    private fun normalSituation(editText:EditText){
        // The color used for input that is in range.
        editText.setTextColor(Color.parseColor("#ff35315C"))
    }
    private fun abnormalSituation(editText:EditText){
        // The color used for input that is out of range.
        editText.setTextColor(Color.parseColor("#ffff0000"))
    }

    companion object {
        /**
         * Packs the original width, height and size under the keys that onCreate reads back.
         */
        fun instance(pxWidth: Int, pxHeight: Int, fileSize: Int): CustomSpecDialog {
            return CustomSpecDialog().apply {
                arguments = Bundle().apply {
                    putInt("pxWidth", pxWidth)
                    putInt("pxHeight", pxHeight)
                    putInt("fileSize", fileSize)
                }

            }
        }

    }

    override fun dissmissDialog() {
        // Fields are cleared only while the dialog is showing, so a later showing starts blank.
        // Each clear fires afterTextChanged, which returns early on the empty text.
        dialog?.run {
            if (isShowing) {
                widthPixel.text.clear()
                heightPixel.text.clear()
                minSize.text.clear()
                maxSize.text.clear()
                dpi.text.clear()
                dismiss()
            }
        }
    }

    override fun onStart() {

        super.onStart()
        // Sets up the window after super.onStart: pinned to the bottom, full width, content
        // height, with the bottom dialog animation.
        dialog?.run {
            window!!.run {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.anim_bottom_dialog)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }


    /**
     * Must be called before OK can deliver a result.
     */
    fun setClickListener(customSpecDialogListener: CustomSpecDialogListener) {
        this.customSpecDialogListener = customSpecDialogListener

    }

    interface CustomSpecDialogListener {
        /**
         * Receives the checked spec; it is called after the dialog has started dismissing.
         */
        fun ok(customSpecInfo: CustomSpecInfo)
    }
}
