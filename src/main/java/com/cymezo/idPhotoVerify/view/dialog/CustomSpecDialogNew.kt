/*
 * Collects a custom photo specification (width, height, dpi and a file-size range in KB) from the
 * user in a bottom-anchored dialog and hands it to a caller-supplied listener. Text watchers
 * recolour each field as the user types. The unit toggle rewrites the width and height between
 * pixels and millimetres using the current dpi. The confirm button runs one ordered validation
 * pass that toasts the first failure. Only on success does it build a CustomParams, with sizes
 * converted to pixels and file sizes to bytes, then dismiss and call the listener. Callers must
 * register the listener with setClickListener, because a valid submission with no listener neither
 * dismisses nor reports anything.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.idPhotoVerify.R
import java.math.BigDecimal
import java.text.DecimalFormat
import kotlin.math.roundToInt

class CustomSpecDialogNew : BaseDialogFragment() {

    private lateinit var widthPixel: EditText
    private lateinit var heightPixel: EditText
    private lateinit var minSize: EditText
    private lateinit var maxSize: EditText
    private lateinit var ok: TextView
    private lateinit var no: ImageView
    private lateinit var transform: ImageView
    private lateinit var dpi: EditText
    /**
     * Smallest accepted width. Both the confirm check and the width watcher use it, and the height
     * watcher uses it as an exclusive lower bound.
     */
    private var originalPxWidth = 10
    /**
     * Largest accepted height, used by the confirm check, the height watcher and the error message
     * for code 1.
     */
    private var originalPxHeight = 3000
    private var minFileSize = 1
    /**
     * File-size limits in KB; 2048 KB is the 2 MB ceiling quoted in error message 3.
     */
    private var maxFileSize = 2048
    /**
     * Dpi used by the unit toggle; it is refreshed from the dpi field on every toggle, falling
     * back to 300 when blank.
     */
    private var cusTomdpi: Int = 300
    /**
     * Unit of the width and height fields: 0 means pixels and 2 means millimetres, which makes
     * judgmentInput convert back to pixels.
     */
    private var sizeunitInt = 0
    private var customSpecDialogListener: CustomSpecDialogListener? = null

    /**
     * Receives the validated specification once confirm succeeds.
     */
    interface CustomSpecDialogListener {
        fun ok(customParams: CustomParams)
    }

    /**
     * isCancelable is set before the base onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isCancelable = true
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_custom_spec, container, false)
        widthPixel = v.findViewById(R.id.px_width)
        heightPixel = v.findViewById(R.id.px_height)
        minSize = v.findViewById(com.cymezo.zuimeiphoto.R.id.file_min)
        maxSize = v.findViewById(com.cymezo.zuimeiphoto.R.id.file_max)
        dpi = v.findViewById(R.id.dpi)
        ok = v.findViewById(R.id.iv_ok)
        no = v.findViewById(R.id.iv_no)
        transform = v.findViewById(R.id.transform)
        // The second argument selects the rule set in InputWatcher; dpi uses 3 and the maximum
        // file size uses 4.
        widthPixel.addTextChangedListener(InputWatcher(widthPixel, 0))
        heightPixel.addTextChangedListener(InputWatcher(heightPixel, 1))
        minSize.addTextChangedListener(InputWatcher(minSize, 2))
        maxSize.addTextChangedListener(InputWatcher(maxSize, 4))
        dpi.addTextChangedListener(InputWatcher(dpi, 3))

        // 放弃
        no.setOnClickListener {
            dissmissDialog()
        }

        // 确认
        ok.setOnClickListener {
            judgmentInput()
        }

        // 切换单位
        transform.setOnClickListener {
            // A dpi that is not a number becomes Int.MAX_VALUE through getInputValue, and
            // unparsable sizes become Float.MAX_VALUE through getFloatValue. A zero or blank size
            // leaves the field empty instead of converting.
            val dpiStr = dpi.text.toString()
            cusTomdpi = if (dpiStr.isBlank()) 300 else getInputValue(dpiStr)
            val wpx = widthPixel.text.toString().trim()
            val mwidth: Float = if (wpx.isNotEmpty()) getFloatValue(wpx) else 0f
            val hpx = heightPixel.text.toString().trim()
            val mheight: Float = if (hpx.isNotEmpty()) getFloatValue(hpx) else 0f
            // Each branch switches the unit label, converts both fields in place and keeps integer
            // input. Setting the text fires the watchers, so the converted values are recoloured
            // against the pixel limits.
            when (sizeunitInt) {
                0 -> {
                    // px--->mm
                    sizeunitInt = 2
                    v.findViewById<TextView>(R.id.sizeunit).text = "mm"
                    if (mwidth == 0f) {
                        widthPixel.setText("")
                    } else {
                        widthPixel.setText(px2mm(mwidth.toInt(), cusTomdpi).toString())
                    }
                    if (mheight == 0f) {
                        heightPixel.setText("")
                    } else {
                        heightPixel.setText(px2mm(mheight.toInt(), cusTomdpi).toString())
                    }
                    widthPixel.inputType = InputType.TYPE_CLASS_NUMBER
                    heightPixel.inputType = InputType.TYPE_CLASS_NUMBER
                }
                // Multiplies by ten and rounds, e.g. 3.46 becomes 35, then marks the fields as
                // millimetres.
                1 -> {
                    sizeunitInt = 2
                    v.findViewById<TextView>(R.id.sizeunit).text = "mm"
                    if (mwidth == 0f) {
                        widthPixel.setText("")
                    } else {
                        widthPixel.setText(((mwidth * 10).roundToInt()).toString())
                    }
                    if (mheight == 0f) {
                        heightPixel.setText("")
                    } else {
                        heightPixel.setText(((mheight * 10).roundToInt()).toString())
                    }
                    widthPixel.inputType = InputType.TYPE_CLASS_NUMBER
                    heightPixel.inputType = InputType.TYPE_CLASS_NUMBER
                }
                // For example, 35 mm at 300 dpi becomes 413 px through mm2px.
                2 -> {
                    // mm--->px
                    sizeunitInt = 0
                    v.findViewById<TextView>(R.id.sizeunit).text = "px"
                    if (mwidth == 0f) {
                        widthPixel.setText("")
                    } else {
                        widthPixel.setText(mm2px(mwidth.toInt(), cusTomdpi).toString())
                    }
                    if (mheight == 0f) {
                        heightPixel.setText("")
                    } else {
                        heightPixel.setText(mm2px(mheight.toInt(), cusTomdpi).toString())
                    }
                    widthPixel.inputType = InputType.TYPE_CLASS_NUMBER
                    heightPixel.inputType = InputType.TYPE_CLASS_NUMBER
                }
            }

        }
        return v
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Anchors the dialog to the bottom with a slide animation and stretches it to full
            // screen width.
            dialog!!.window!!.setGravity(Gravity.BOTTOM) //可以指定在界面上的位置
            dialog!!.window!!.setWindowAnimations(R.style.anim_bottom_dialog) //添加动画
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Must be called before the user confirms; otherwise a valid submission does nothing.
     */
    fun setClickListener(customSpecDialogListener: CustomSpecDialogListener) {
        this.customSpecDialogListener = customSpecDialogListener
    }

    /**
     * Checks run in a fixed order, and each failure toasts one message and returns. Width and
     * height are required; later checks cover ratio, dpi and file sizes. On success it builds
     * CustomParams, dismisses, then calls the listener. Dismissing clears the fields, so every
     * value is read into customParams first.
     */
    private fun judgmentInput() {
        if (!widthPixel.text.isNullOrEmpty()) {
            if (!heightPixel.text.isNullOrEmpty()) {
                // These limits apply to the raw numbers shown, so in millimetre mode a width of 5
                // fails here even though it is far more than 10 px.
                if (widthPixel.text.toString().toInt() < originalPxWidth || heightPixel.text.toString()
                        .toInt() > originalPxHeight
                ) {
                    setErrorText(1)
                    return
                }
            } else {
                setErrorText(0)
                return
            }
        } else {
            setErrorText(0)
            return
        }

        // Width may not exceed height, and width must be at least 0.56 of height. For example,
        // height 1000 needs a width of 560 to 1000, so 550 gives code 7.
        if (!widthPixel.text.isNullOrEmpty() && !heightPixel.text.isNullOrEmpty()) {
            val l = widthPixel.text.toString().toInt()
            val h = heightPixel.text.toString().toInt()
            if (l > h) {
                setErrorText(6)
                return
            }
            if (l < (h.toDouble() * 0.56)) {
                setErrorText(7)
                return
            }
        }

        if (!widthPixel.text.isNullOrEmpty()) if (widthPixel.text.toString().toInt() <= 0) {
            setErrorText(1)
            return
        }
        if (!heightPixel.text.isNullOrEmpty()) if (heightPixel.text.toString().toInt() <= 0) {
            setErrorText(1)
            return
        }
        // Dpi is optional, but when entered it must lie in 0 to 1000.
        if (!dpi.text.isNullOrEmpty()) {
            if (dpi.text.toString().toInt() < 0) {
                setErrorText(5)
                return
            }
            if (dpi.text.toString().toInt() > 1000) {
                setErrorText(5)
                return
            }
        }
        // An entered minimum must be from 2 to 2048 KB, because a value equal to minFileSize is
        // rejected here.
        if (!minSize.text.isNullOrEmpty()) {
            if (minSize.text.toString().toInt() <= minFileSize) {
                setErrorText(3)
                return
            }
            if (minSize.text.toString().toInt() > maxFileSize) {
                setErrorText(3)
                return
            }
        }
        // An entered maximum must be from 1 to 2048 KB.
        if (!maxSize.text.isNullOrEmpty()) {
            if (maxSize.text.toString().toInt() < minFileSize) {
                setErrorText(3)
                return
            }
            if (maxSize.text.toString().toInt() > maxFileSize) {
                setErrorText(3)
                return
            }
        }
        // When both ends are given, they must differ and the maximum must be larger.
        if (!minSize.text.isNullOrEmpty() && !maxSize.text.isNullOrEmpty()) {
            val mins = minSize.text.toString().toInt()
            val maxs = maxSize.text.toString().toInt()
            if (mins == maxs) {
                setErrorText(2)
                return
            }
            if (maxs < mins) {
                setErrorText(4)
                return
            }
        }

        if (minSize.text.isNullOrEmpty() && maxSize.text.isNullOrEmpty() && widthPixel.text.isNullOrEmpty() && heightPixel.text.isNullOrEmpty() && dpi.text.isNullOrEmpty()) {
            dissmissDialog()
            return
        }
        // A blank dpi defaults to 300 for the result and for the mm conversion below.
        val dpi_value = if (dpi.text.isNullOrEmpty()) 300 else dpi.text.toString().toInt()
        // The defaults below apply when a field is blank: width 10 px and height 3000 px.
        val customParams = CustomParams()
        customParams.setDpi(dpi_value)
        //照片宽高限制
        val minPX = 10
        val maxPX = 3000
        var customPXw = if (widthPixel.text.isNullOrEmpty()) minPX else widthPixel.text.toString().toInt()
        var customPXh = if (heightPixel.text.isNullOrEmpty()) maxPX else heightPixel.text.toString().toInt()

        if (!minSize.text.isNullOrEmpty() && !maxSize.text.isNullOrEmpty()) {
            // Sizes are sent in bytes as strings, e.g. 100 KB becomes "102400". A missing end of
            // the range is sent as null in its slot, keeping the order [min, max].
            val s = minSize.text.toString().toInt() * 1024
            val s2 = maxSize.text.toString().toInt() * 1024
            val l: MutableList<String> = mutableListOf(s.toString(), s2.toString())
            customParams.setFile_size(l)
        } else if (!minSize.text.isNullOrEmpty() && maxSize.text.isNullOrEmpty()) {
            val s = minSize.text.toString().toInt() * 1024
            val l: MutableList<String?> = mutableListOf(s.toString(), null)
            customParams.setFile_size(l)
        } else if (minSize.text.isNullOrEmpty() && !maxSize.text.isNullOrEmpty()) {
            val s = maxSize.text.toString().toInt() * 1024
            val l: MutableList<String?> = mutableListOf(null, s.toString())
            customParams.setFile_size(l)
        }
        // Millimetre input is converted to pixels with the submitted dpi, e.g. 35 mm at 300 dpi
        // gives 413 px.
        if (sizeunitInt == 2) {
            customPXw = mm2px(widthPixel.text.toString().toInt(), dpi_value)
            customPXh = mm2px(heightPixel.text.toString().toInt(), dpi_value)
        }

        if (widthPixel.text.isNullOrEmpty()) customPXw = minPX
        if (heightPixel.text.isNullOrEmpty()) customPXh = maxPX
        // Sent in the order [width, height], in pixels.
        customParams.setCustom_size(mutableListOf(customPXw, customPXh))
        // The dialog closes before the callback, so the listener runs after the fields have been
        // cleared.
        if (null != customSpecDialogListener) {
            dissmissDialog()
            customSpecDialogListener!!.ok(customParams)
        }
    }


    /**
     * Records a close event every time. It clears the fields and dismisses only while the dialog
     * is showing; the clears fire the watchers, which return at once on empty text.
     */
    override fun dissmissDialog() {
        AnalyticsTracker.trackEvent("N自定义规格弹窗", "关闭")
        if (null != dialog && dialog!!.isShowing) {
            widthPixel.text.clear()
            heightPixel.text.clear()
            minSize.text.clear()
            maxSize.text.clear()
            dpi.text.clear()
            dialog!!.dismiss()
        }
    }

    /**
     * Returns Int.MAX_VALUE instead of throwing when the text is not an integer.
     */
    private fun getInputValue(ppiString: String): Int {
        var id_value = Int.MAX_VALUE
        try {
            id_value = ppiString.toInt()
        } catch (numberFormatException: NumberFormatException) {
        }
        return id_value
    }

    /**
     * Maps the codes used by judgmentInput to a user message and shows it as a toast on the main
     * thread.
     */
    private fun setErrorText(type: Int) {
        val errStr = when (type) {
            0 -> {
                "图像宽度和高度不能为空！"
            }
            1 -> "图像宽度不能小于" + originalPxWidth + "px，" +
                    "高度不能大于" + originalPxHeight + "px,请重新输入图像宽高"
            2 -> {
                "输入的文件大小的最大值和最小值不能相同。请重新输入图像文件大小！"
            }
            3 -> {
                "输入的文件大小的最小值不能小于1k,最大值不能超出2M, 请重新输入图像文件大小！"
            }
            4 -> {
                "输入的文件大小的最大值不可小于最小值。请重新输入图像文件大小！"
            }
            5 -> {
                "请输入正常的dpi值！"
            }
            6 -> "宽高比不可高于1"
            7 -> "宽高比不可低于0.56"
            else -> {
                "请输入正常的dpi值！dpi默认值一般为300"
            }
        }
        LogUtils.showMainThreadToast(errStr)
    }

    companion object {
        /**
         * With fixed set, it divides by 10 and keeps one decimal, e.g. 125 gives "12.5". Otherwise
         * it divides by 100, rounds half up to two places and drops trailing zeros, e.g. 12350
         * gives "123.5", and 0 gives "0".
         */
        private fun mm2Cm(price: Long, fixed: Boolean = true): String {
            return if (fixed) {
                DecimalFormat("######0.0")
                    .format(price / 10.0)
            } else {
                if (price == 0L) {
                    "0"
                } else {
                    BigDecimal.valueOf(price)
                        .divide(BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros()
                        .toPlainString()
                }
            }
        }

        fun instance(): CustomSpecDialogNew {
            return CustomSpecDialogNew()
        }

        /**
         * Converts using 25.4 mm per inch and rounds to the nearest whole unit, e.g. 600 px at 300
         * dpi gives 50.8, so 51 mm.
         */
        private fun px2mm(px: Int, ppi: Int): Int {
            return (px * (25.4f) / ppi).roundToInt()
        }

        /**
         * The reverse of px2mm, e.g. 51 mm at 300 dpi gives 602 px, so a round trip can drift by a
         * pixel or two.
         */
        private fun mm2px(mm: Int, ppi: Int): Int {
            return (mm * ppi / (25.4f)).roundToInt()
        }
    }

    /**
     * @param mType
     * 0:自定义宽
     * 1:自定义最大高
     * 2:自定义文件大小最小值
     * 3:dpi限制判断
     * 4:自定义文件大小最大值
     **/

    // 输入框监听
    private inner class InputWatcher(private val editText: EditText, private val mType: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        /**
         * Runs after every edit: it logs an analytics event for the field and colours the text red
         * or dark according to that field's range. It does not block or correct the input;
         * judgmentInput enforces the limits.
         */
        override fun afterTextChanged(input: Editable) {
            // Empty text is skipped, so clearing a field does not recolour it or log an event.
            if (TextUtils.isEmpty(editText.text)) return
            val inputValue = input.toString().toInt()
            when (mType) {
                0 -> {
                    // 自定义宽
                    AnalyticsTracker.trackEvent("N自定义规格弹窗", "自定义宽")
                    if (inputValue < originalPxWidth || inputValue <= 0) {
                        abnormalSituation(editText)
                    } else {
                        normalSituation(editText)
                    }
                }
                1 -> {
                    // 自定义最大高
                    AnalyticsTracker.trackEvent("N自定义规格弹窗", "自定义高")
                    // Height must be above 10 and at most 3000, so exactly 10 shows as invalid
                    // here.
                    if (inputValue > originalPxHeight || inputValue <= originalPxWidth) {
                        abnormalSituation(editText)
                    } else {
                        normalSituation(editText)
                    }
                }
                2 -> {
                    // 自定义文件大小最小值
                    AnalyticsTracker.trackEvent("N自定义规格弹窗", "自定义文件大小最小")
                    // Both file-size fields accept 1 to 2048 KB while typing, but confirm rejects
                    // a minimum of 1.
                    if (inputValue < 1 || inputValue > maxFileSize) {
                        abnormalSituation(editText)
                    } else {
                        normalSituation(editText)
                    }
                }
                3 -> {
                    AnalyticsTracker.trackEvent("N自定义规格弹窗", "分辨率")
                    // Dpi outside 0 to 1000 is shown in red, matching the confirm-time check.
                    if (inputValue < 0 || inputValue > 1000) {
                        abnormalSituation(editText)
                    } else {
                        normalSituation(editText)
                    }
                }
                4 -> {
                    // 自定义文件大小最大值
                    AnalyticsTracker.trackEvent("N自定义规格弹窗", "自定义文件大小最大")
                    if (inputValue < 1 || inputValue > maxFileSize) {
                        abnormalSituation(editText)
                    } else {
                        normalSituation(editText)
                    }
                }
            }
        }
    }

    /**
     * Returns Float.MAX_VALUE instead of throwing when the text is not a number.
     */
    private fun getFloatValue(ppiString: String): Float {
        var id_value = Float.MAX_VALUE
        try {
            id_value = ppiString.toFloat()
        } catch (numberFormatException: NumberFormatException) {
        }
        return id_value
    }


    /**
     * Marks an out-of-range entry in red; normalSituation restores the near-black text colour.
     */
    private fun abnormalSituation(editText: EditText) {
        editText.setTextColor(Color.parseColor("#ffff0000"))
    }

    private fun normalSituation(editText: EditText) {
        editText.setTextColor(Color.parseColor("#181818"))
    }
}
