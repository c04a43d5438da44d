/*
 * A bottom sheet offering two share targets, where each tap logs a count event and then forwards
 * to the ShareDialogListener registered through setClickListener. A single lazily built instance
 * is handed out by getInstance, so the listener and fragment state carry over between uses. show
 * first removes that instance from the given manager before showing it again, and it only logs any
 * exception. dismissDialog logs an analytics event before dismissing.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.idPhotoVerify.R
import com.umeng.analytics.MobclickAgent
import kotlin.LazyThreadSafetyMode

class ShareDialog : BaseDialogFragment() {

    interface ShareDialogListener {
        fun friend()
        fun moments()
    }

    /**
     * Because the dialog is shared, the listener set most recently receives every click, and it
     * stays referenced until it is replaced.
     */
    private var shareDialogListener: ShareDialogListener? = null
    private lateinit var shareFriend: ImageView
    private lateinit var shareMoments: ImageView

    /**
     * Nothing happens when there is no dialog or it is hidden, so the "返回" event is logged only
     * for a real dismissal.
     */
    fun dismissDialog() {
        if (this.dialog != null) {
            if (this.dialog!!.isShowing) {
                AnalyticsTracker.trackEvent("N推荐给好友弹窗", "返回")
                dialog!!.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isCancelable = true
        setStyle(STYLE_NO_TITLE, R.style.dialogStyles)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This relies on the dialog already existing when the view is created, since the dialog!!
        // call throws otherwise.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This event fires every time the view is inflated, which means once per showing.
        MobclickAgent.onEvent(context, CountClick.ShareDialog.key)
        val view = inflater.inflate(R.layout.dialog_share, container, false)
        shareFriend = view.findViewById(R.id.share_wechat)
        shareMoments = view.findViewById(R.id.share_moments)
        shareFriend.setOnClickListener {
            MobclickAgent.onEvent(context, CountClick.ShareDialogFriends.key)
            // Without a listener, the click is only counted.
            if (shareDialogListener != null) shareDialogListener!!.friend()
        }
        shareMoments.setOnClickListener {
            MobclickAgent.onEvent(context, CountClick.ShareDialogMoments.key)
            if (shareDialogListener != null) shareDialogListener!!.moments()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        //大小自适应
        val window = dialog!!.window
        // The attributes are edited and then assigned back, because the changes take effect only
        // through that assignment.
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wlp
        // 透明背景
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setClickListener(shareDialogListener: ShareDialogListener) {
        this.shareDialogListener = shareDialogListener
    }

    /**
     * Removing the reused instance first clears any earlier attachment, and any exception thrown
     * while showing is only logged, so the caller gets no dialog and no error.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            LogUtils.logErrorWithTag("sfy", "showException")
        }
    }

    companion object {
        /**
         * Renaming the getter avoids a JVM signature clash with the explicit getInstance() below.
         */
        @get:JvmName("sharedInstance")
        private val instance: ShareDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ShareDialog() }

        /**
         * Every call returns the same object.
         */
        fun getInstance(): ShareDialog = instance
    }
}
