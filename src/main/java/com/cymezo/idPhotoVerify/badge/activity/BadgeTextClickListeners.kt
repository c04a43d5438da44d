package com.cymezo.idPhotoVerify.badge.activity

import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.badge.view.CustomTextView
import java.nio.charset.Charset

// The text fields of a badge template: a tap opens the text dialog for the field, the dialog's
// confirm writes the entry back to the field (at most maxLength characters, a CJK character
// counting two bytes in GBK).

internal class TextNameClickListener(private val activity: BadgeProductionActivity, private val textView: TextView, private val maxLength: Int) : (View?) -> Unit {
    override fun invoke(view: View?) = activity.showTextNameDialog(textView, textView.text.toString(), maxLength)
}

internal class TextPostClickListener(private val activity: BadgeProductionActivity, private val textView: TextView, private val maxLength: Int) : (View?) -> Unit {
    override fun invoke(view: View?) = activity.showTextPostDialog(textView, textView.text.toString(), maxLength)
}

internal class TextClickListener(private val activity: BadgeProductionActivity, private val textView: TextView, private val maxLength: Int) : (View?) -> Unit {
    override fun invoke(view: View?) = activity.showTextDialog(textView, textView.text.toString(), maxLength)
}

/** The company field in a line with the logo; width is the field's width. */
internal class TextCompanyClickListener(
    private val activity: BadgeProductionActivity, private val textView: CustomTextView,
    private val maxLength: Int, private val textSize: Float, private val width: Int
) : (View?) -> Unit {
    override fun invoke(view: View?) =
        activity.showTextCompanyLinearLayoutDialog(textView, textView.text.toString(), maxLength, textSize, width)
}

internal class TextCompanyEditClickListener(
    private val activity: BadgeProductionActivity, private val textView: CustomTextView,
    private val maxLength: Int, private val textSize: Float
) : (View?) -> Unit {
    override fun invoke(view: View?) =
        activity.showTextCompanyDialog(textView, textView.text.toString(), maxLength, textSize)
}

private fun tooLong(editText: EditText, maxLength: Int): Boolean {
    if (editText.text.toString().toByteArray(Charset.forName("GBK")).size > maxLength * 2) {
        LogUtils.showInfoToast("最多输入${maxLength}个字符")
        return true
    }
    return false
}

internal class TextDialogClick(
    private val editText: EditText, private val activity: BadgeProductionActivity,
    private val maxLength: Int, private val textView: TextView
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        if (editText.text.toString().trim().isNotEmpty()) {
            if (tooLong(editText, maxLength)) return
            textView.text = editText.text.toString()
        }
        activity.mTextDialog.dismiss()
    }
}

internal class TextCompanyDialogClick(
    private val editText: EditText, private val activity: BadgeProductionActivity,
    private val maxLength: Int, private val textView: CustomTextView, private val textSize: Float
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        if (editText.text.toString().trim().isNotEmpty()) {
            if (tooLong(editText, maxLength)) return
            textView.text = editText.text.toString()
            textView.textSize = textSize
            activity.mTextCompany = editText.text.toString()
        }
        activity.mTextDialog.dismiss()
    }
}

/** The company field beside the logo: wraps the text while it is narrower than the field. */
internal class TextCompanyLinearDialogClick(
    private val editText: EditText, private val activity: BadgeProductionActivity,
    private val maxLength: Int, private val textView: CustomTextView, private val textSize: Float,
    private val width: Int
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        if (editText.text.toString().trim().isNotEmpty()) {
            if (tooLong(editText, maxLength)) return
            val text = editText.text.toString()
            textView.text = text
            textView.textSize = textSize
            val params = textView.layoutParams as LinearLayout.LayoutParams
            params.width = if (textView.paint.measureText(text) + 5 < activity.mTools.dp2px(width)) ViewGroup.LayoutParams.WRAP_CONTENT
            else activity.mTools.dp2px(width)
            textView.layoutParams = params
            activity.mTextCompany = text
        }
        activity.mTextDialog.dismiss()
    }
}

/** Card: the length is already held to maxLength while typing. */
internal class CompanyDialogConfirmClick(
    private val editText: EditText, private val activity: CardMakingActivity,
    private val maxLength: Int, private val textView: CustomTextView, private val textSize: Float
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        val text = editText.text.toString()
        textView.text = text
        textView.textSize = textSize
        activity.mTextCompany = text
        activity.mTextDialog.dismiss()
    }
}
