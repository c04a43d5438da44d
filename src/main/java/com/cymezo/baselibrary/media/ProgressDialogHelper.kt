package com.cymezo.baselibrary.media

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.cymezo.baselibrary.R

/**
 * 进度条帮助类
 *
 * 提供显示加载进度提示的工具方法。封装了显示和关闭加载进度提示的功能。
 * 支持设置提示文本、显示在不同生命周期状态下的进度提示。
 */
object ProgressDialogHelper {

    // 加载进度对话框实例
    private var dialog: MaterialDialog? = null

    /**
     * 关闭进度
     */
    fun dismiss() {
        // Only the most recently shown dialog is tracked; each show method closes the previous one
        // before showing a new one.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * 是否显示中
     */
    fun isShowing(): Boolean {
        return (dialog ?: return false).isShowing
    }

    /**
     * 显示进度
     *
     * @param activity 上下文
     */
    fun showProgress(activity: Context) {
        // Each call closes an earlier dialog that is still open, then creates a new dialog and
        // replaces the stored reference.
        dismiss()
        val dialog =
            MaterialDialog(activity).customView(R.layout.custom_progress_dialog_view, noVerticalPadding = true)
        this.dialog = dialog
        dialog.cornerRadius(12f)
        dialog.cancelable(false)
        dialog.maxWidth(literal = 250)
        dialog.show()
    }

    /**
     * 使用 lifecycleOwner 让dialog 关联Activity的生命周期
     */
    fun showProgressWithLifecycle(activity: AppCompatActivity) {
        dismiss()
        val dialog =
            MaterialDialog(activity).customView(R.layout.custom_progress_dialog_view, noVerticalPadding = true)
        this.dialog = dialog
        dialog.cornerRadius(12f)
        dialog.cancelable(false)
        dialog.maxWidth(literal = 250)
        // 将 MaterialDialog 附加到生命周期，当 Activity 销毁时自动关闭该对话框
        dialog.lifecycleOwner(activity)
        // Showing a dialog on a finishing or destroyed activity would fail, so in that case the
        // dialog is created but not shown.
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.show()
        }
    }


    fun showProgressWithTip(activity: AppCompatActivity, tip: String) {
        dismiss()
        val dialog =
            MaterialDialog(activity).customView(R.layout.custom_progress_dialog_view, noVerticalPadding = true)
        this.dialog = dialog
        dialog.cornerRadius(12f)
        // The tip dialog allows a wider maximum width, 450 instead of 250, to make room for the
        // text.
        dialog.maxWidth(literal = 450)
        dialog.cancelable(false)

        // 自定义布局展示 Tip 信息
        val tipTextView = dialog.findViewById<TextView>(R.id.tvTip)
        // An empty tip falls back to a default loading message.
        if (TextUtils.isEmpty(tip)){
            tipTextView.text="加载中..."
        } else {
            tipTextView.text = tip
        }

        // 将 MaterialDialog 附加到生命周期，当 Activity 销毁时自动关闭该对话框
        dialog.lifecycleOwner(activity)
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.show()
        }
    }


}
