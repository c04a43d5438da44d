/*
 * Shows a bottom-anchored dialog that lists crop sizes: a placeholder entry for a custom size,
 * then the hot specs fetched by the view model. When the view is created, the list is reset to the
 * placeholder and bound to the adapter. The fetch then starts, and its results are appended when
 * the response code is 200. A tap closes the dialog and tells the listener given through
 * setClickListener which kind of choice was made.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterCropSpecInfo
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.CropViewModel
import kotlinx.android.synthetic.main.dialog_size_crop.*

class CropSizeDialog : BaseDialogFragment() {
    private val mModel: CropViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getCropVMFactory())
                .get(CropViewModel::class.java)
    }
    private val mAdapterSpecInfo: AdapterCropSpecInfo by lazy {
        AdapterCropSpecInfo(context!!, R.layout.item_crop_specs, mSpecInfos)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_size_crop, container, false)
    }

    companion object {
        fun newInstance(): CropSizeDialog {
            return CropSizeDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Window settings are applied in onStart because the dialog window exists by then;
            // bottom gravity with match-parent width pins the sheet across the bottom edge.
            dialog!!.window!!.setGravity(Gravity.BOTTOM)
            dialog!!.window!!.setWindowAnimations(R.style.anim_bottom_dialog)
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }


    private var mSpecInfos: ArrayList<SpecInfo> = arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field outlives the view, so clearing it first keeps exactly one placeholder at index
        // 0 when the view is created again.
        mSpecInfos.clear()
        mSpecInfos.add(SpecInfo())
        rv_crop.adapter = mAdapterSpecInfo
        mModel.getHotSpecs()
        // Bound to viewLifecycleOwner, so updates stop with the view rather than the fragment.
        mModel.specs.observe(viewLifecycleOwner, Observer { bean ->
            if (bean.code == 200) {
                if (bean.result != null && bean.result!!.isNotEmpty()) {
                    mSpecInfos.addAll(bean.result!!)
                }
            }
            // Runs on failed or empty responses too, so the list still refreshes, showing only the
            // placeholder.
            mAdapterSpecInfo.notifyDataSetChanged()
        })
        iv_down.setOnClickListener {
            dissmissDialog()
        }
        mAdapterSpecInfo.setOnItemClickListener(object :
                OnItemClickListener<SpecInfo> {
            override fun onItemClick(view: View, position: Int, item: SpecInfo) {
                // Without a listener a tap neither dismisses the dialog nor reports anything.
                if (mCropDialogListener != null) {
                    dissmissDialog()
                    // the first entry is the placeholder for a custom size
                    if (position == 0) {
                        mCropDialogListener!!.openCustom()
                    } else {
                        mCropDialogListener!!.checkSpec(item)
                    }
                }
            }
        })
    }

    private var mCropDialogListener: CropDialogListener? = null
    fun setClickListener(cropDialogListener: CropDialogListener) {
        mCropDialogListener = cropDialogListener
    }

    interface CropDialogListener {
        fun checkSpec(specInfo: SpecInfo)
        fun openCustom()
    }

}
