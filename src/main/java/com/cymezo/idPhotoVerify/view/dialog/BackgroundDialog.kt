/*
 * Shows a bottom-anchored dialog where the user picks a background color from a JSON list passed
 * in through its arguments. getInstance packs the JSON, the current index and a first-background
 * flag into a Bundle, and onCreate unpacks them. onCreateView binds the views and wires the
 * buttons and color grid, and onStart positions and sizes the window. Each tapped color goes
 * straight to OnChooseListerner.onChoose. The close button reports the index the dialog opened
 * with, so the caller can restore it. The listener has to be set before the user taps anything.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.BackgroundColorAdapter
import com.cymezo.idPhotoVerify.view.CircleButton
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent

class BackgroundDialog : BaseDialogFragment() {
    /**
     * Stays true when no arguments arrive; onClose passes it back to the caller unchanged.
     */
    private var mIsFirstBackground: Boolean = true
    private lateinit var mRvCircle: RecyclerView
    private lateinit var mIvClose: ImageView
    private lateinit var mIvChoose: ImageView
    /**
     * The index the dialog opened with. It never changes afterwards, so onClose can report the
     * original choice.
     */
    private var mSelectedBackNumber: Int = 0
    /**
     * The latest tapped index, reported by onChoose.
     */
    private var mCurrentPosition: Int = 0
    private var mOnChooseListerner: OnChooseListerner? = null
    private var mColorBeans = listOf<SpecColorBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing Bundle, a missing "color" string or a null parse result returns early and
        // leaves mColorBeans empty. In that case initView wires neither the buttons nor the grid.
        val bundle = arguments ?: return
        val color = bundle.getString("color") ?: return
        mIsFirstBackground = bundle.getBoolean("mIsFirstBackground", true)
        mColorBeans = Gson().fromJson<List<SpecColorBean>>(color, object : TypeToken<List<SpecColorBean>>() {}.type) ?: return
        mSelectedBackNumber = bundle.getInt("BackNumber", 0)
        // Starts at the opening index, so pressing choose without tapping a color reports the
        // original selection.
        mCurrentPosition = mSelectedBackNumber
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.dialog_background, container, false)
        mIvClose = view!!.findViewById(com.cymezo.zuimeiphoto.R.id.iv_close)
        mIvChoose = view!!.findViewById(com.cymezo.zuimeiphoto.R.id.iv_choose)
        mRvCircle = view!!.findViewById(com.cymezo.zuimeiphoto.R.id.rv_background)
        initView()
        return view
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.window!!.setGravity(Gravity.BOTTOM)
            dialog!!.window!!.setWindowAnimations(R.style.anim_bottom_dialog)
            // This 280dp height is temporary; the posted block below replaces it with the
            // content's measured height.
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayHelper(context!!).dp2px(280f)
            )
            dialog!!.window!!.setDimAmount(0f)
            // Back presses and outside taps do not dismiss the dialog; only the close and choose
            // buttons do.
            dialog!!.setCancelable(false)

            dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
            dialog!!.window!!.decorView.setBackgroundResource(R.color.transparent)
            // Once laid out, size the window to the content and keep it from taking focus
            view!!.post {
                val params = dialog!!.window!!.attributes
                params.gravity = Gravity.BOTTOM
                params.verticalMargin = 0.0f
                // This assignment replaces every flag already set on the window with
                // FLAG_NOT_FOCUSABLE alone.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                // The view's measured height is only known after layout, which is why this runs
                // inside post.
                params.height = view?.measuredHeight!!
                dialog!!.window!!.attributes = params
            }
        }
    }

    private fun initView() {
        // With no colors to show, the dialog gets no click handlers and no grid adapter.
        if (mColorBeans.isEmpty()) return
        mIvClose.setOnClickListener { view ->
            dissmissDialog()
            MobclickAgent.onEvent(
                context,
                CountClick.ProductBackgroundClose.key
            )
            // Sends the opening index rather than the last tapped one, so the caller can undo any
            // preview.
            mOnChooseListerner?.onClose(mSelectedBackNumber, mIsFirstBackground)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mIvChoose.setOnClickListener { view ->
            dissmissDialog()
            MobclickAgent.onEvent(
                context,
                CountClick.ProductBackgroundChoose.key
            )
            // Confirms the last tapped index, or the opening index if nothing was tapped.
            mOnChooseListerner?.onChoose(mCurrentPosition)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        initRv()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.colorPrimary).init()
    }

    private fun initRv() {
        val adapter = BackgroundColorAdapter(context!!, mColorBeans)
        // Up to 3 colors in one row, more than 10 in rows of 5, otherwise split into two rows
        when {
            mColorBeans.size <= 3 -> mRvCircle.layoutManager =
                GridLayoutManager(context!!, mColorBeans.size)
            mColorBeans.size > 10 -> mRvCircle.layoutManager =
                GridLayoutManager(context!!, 5)
            else -> mRvCircle.layoutManager =
                GridLayoutManager(context, mColorBeans.size / 2 + mColorBeans.size % 2)
        }
        mRvCircle.adapter = adapter
        // Highlights the color that was selected when the dialog opened.
        adapter.setSelectedPosition(mSelectedBackNumber)
        adapter.setColorClickListener(object : BackgroundColorAdapter.ColorClickListener {
            override fun click(position: Int, holders: CircleButton) {
                MobclickAgent.onEvent(
                    context,
                    CountClick.ProductBackgroundColor.key
                )
                mCurrentPosition = position
                // Every tap is reported at once, so the caller can preview a color before it is
                // confirmed.
                mOnChooseListerner?.onChoose(mCurrentPosition)
            }
        })
    }

    interface OnChooseListerner {
        fun onChoose(position: Int)
        fun onClose(mSelectedBackNumber: Int, mIsFirstBackground: Boolean)
    }

    fun setOnChooseListerner(onChooseListerner: OnChooseListerner) {
        mOnChooseListerner = onChooseListerner
    }

    companion object {
        /**
         * Builds the dialog with its arguments in a Bundle, because onCreate reads them back from
         * there.
         */
        fun getInstance(
            color: String,
            mSelectedBackNumber: Int,
            mIsFirstBackground: Boolean
        ): BackgroundDialog {
            val fragment = BackgroundDialog()
            val bundle = Bundle().apply {
                putBoolean("mIsFirstBackground", mIsFirstBackground)
                putString("color", color)
                putInt("BackNumber", mSelectedBackNumber)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
