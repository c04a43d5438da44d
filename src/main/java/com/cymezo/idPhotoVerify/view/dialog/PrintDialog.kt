/*
 * Shows a dialog in which the user picks a background picture for printing from a horizontal
 * RecyclerView driven by ScrollZoomLayoutManager. newInstance puts the url list, the size list and
 * the flag into the arguments, and onCreate reads them back before onCreateView builds the views.
 * Once scrolling settles, a scroll listener stores the centered item's index in
 * currentSelectPosition. The confirm button passes that index to the registered OnItemClick, and
 * it can't be clicked while the list is moving.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.PrintPreviewAdapter
import com.cymezo.idPhotoVerify.view.recycleview.CenterScrollListener
import com.cymezo.idPhotoVerify.view.recycleview.ScrollZoomLayoutManager
import com.umeng.analytics.MobclickAgent

class PrintDialog(private var mFlag: Int) : BaseDialogFragment() {

    /**
     * The framework recreates fragments through a no-argument constructor, so this one sets the
     * flag to 0; onCreate then restores the real flag from the arguments.
     */
    constructor() : this(0)


    private var url: ArrayList<String> = arrayListOf()//底图的url
    private var pxSize: ArrayList<Int> = arrayListOf()//底图的尺寸大小
    private var mOnItemClick: OnItemClick? = null
    /**
     * Index into url of the picture last centered. It starts at 0, so confirming before any scroll
     * picks the first picture.
     */
    private var currentSelectPosition = 0

    companion object {
        /**
         * The lists and the flag go into the arguments bundle. The flag is also passed to the
         * constructor.
         */
        fun newInstance(url: ArrayList<String>, pxSize: ArrayList<Int>, i: Int): PrintDialog {
            val fragment = PrintDialog(i)
            val args = Bundle()
            args.putStringArrayList("url", url)
            args.putIntegerArrayList("pxSize", pxSize)
            args.putInt("flag", i)
            fragment.arguments = args
            return fragment
        }
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both lists must be in the arguments, or these non-null assertions throw. Build the
        // dialog with newInstance.
        url = arguments!!.getStringArrayList("url")!!
        pxSize = arguments!!.getIntegerArrayList("pxSize")!!
        // If the key is absent, the value passed to the constructor is kept.
        mFlag = arguments!!.getInt("flag", mFlag)
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_popup, container, false)

        val rvPop = view.findViewById<RecyclerView>(R.id.rv_pop)
        val ivDel = view.findViewById<ImageView>(R.id.iv_del)
        val tvSure = view.findViewById<TextView>(R.id.tv_sure)

        val displayHelper = DisplayHelper(context!!)
        val scrollZoomLayoutManager = ScrollZoomLayoutManager(
            context
            , displayHelper.dp2px(16f)
            , true
        )
        rvPop.layoutManager = scrollZoomLayoutManager
        val adapter = PrintPreviewAdapter(context!!, url, pxSize, rvPop, mFlag)
        rvPop.adapter = adapter

        // Once scrolling settles, remember which picture sits in the center
        val on = CenterScrollListener.ScrollStateListener { _, _ ->
            adapter.notifyDataSetChanged()
            // The layout manager's position can run past the list size, and the modulo maps it
            // back. For example, with 3 urls, position 7 gives index 1.
            currentSelectPosition = (scrollZoomLayoutManager.currentPosition) % url.size
            MobclickAgent.onEvent(context, CountClick.PrintBackground.key)
            LogUtils.logDebug("当前图片序号: ${(scrollZoomLayoutManager.currentPosition) % url.size}")
        }

        rvPop.addOnScrollListener(object : CenterScrollListener(on) {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is the idle scroll state. Allowing taps only then keeps the confirmed
                // index in step with the picture shown in the center.
                if (newState == 0) {
                    tvSure.isClickable = true
                } else {
                    tvSure.isClickable = false
                }
            }
        })

        tvSure.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                // If no listener has been set through setOnItemClick, the tap does nothing.
                if (null != mOnItemClick) {
                    mOnItemClick!!.click(currentSelectPosition)
                }
            }
        })

        ivDel.setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            // This makes the dialog as wide as the screen and as tall as its content. It runs in
            // onStart because the dialog's window exists by then.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setOnItemClick(itemClick: OnItemClick) {
        this.mOnItemClick = itemClick
    }

    interface OnItemClick {
        fun click(position: Int)
    }
}
