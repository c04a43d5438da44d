/*
 * Loads the pose groups when its view is created. Once they arrive, it fills a fixed hot panel
 * with the first group and a tab-synced pager with every group. Choosing a picture runs a chain of
 * observers: the TAKE_ALBUM event opens the album, the chosen path is uploaded, a successful
 * upload requests the body picture with "0", and that result opens BodyActivity and closes the
 * dialog. A progress dialog covers the network steps and is dismissed when a step fails or the
 * chain ends. All observers are bound to the view lifecycle, so a recreated view does not keep old
 * ones.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.activity.BodyActivity
import com.cymezo.idPhotoVerify.view.activity.MainActivity
import com.cymezo.idPhotoVerify.view.fragment.ModelFragment
import com.cymezo.idPhotoVerify.viewmodel.BodyDialogViewModel
import com.cymezo.idPhotoVerify.viewmodel.FragmentListAdapter
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.cymezo.idPhotoVerify.viewmodel.TabSelectListener
import com.cymezo.idPhotoVerify.viewmodel.TabSyncPageChangeCallback
import com.google.android.material.tabs.TabLayout
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The body-pose picker on MainActivity: the pose groups of body/models, "热门" (the first group)
 * and "更多" (a tab a group, each a ModelFragment). The photo comes from the album (TAKE_ALBUM); it
 * is uploaded and made a body photo (body/pic, no spec yet), which BodyActivity takes on.
 */
class BottomDialog : DialogFragment() {
    /**
     * Assigned first in onViewCreated, before the observer that can call showModels is attached.
     */
    lateinit var mTvGuide: TextView

    /** true while "更多" shows. */
    var mType = false

    val mDialogModel: BodyDialogViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getBodyDialogVMFactory()).get(BodyDialogViewModel::class.java)
    }
    private val mModel: MainViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
    }

    /**
     * Only the first chosen photo is used; with no photo or no path it returns before any progress
     * is shown.
     */
    private val mSelectCallback = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            val path = photos?.firstOrNull()?.path ?: return
            // The cast requires an AppCompatActivity host.
            ProgressDialogHelper.showProgressWithTip(requireActivity() as AppCompatActivity, "正在制作...")
            mModel.uploadImage(path)
        }

        override fun onCancel() {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_body_models, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mTvGuide = view.findViewById(R.id.tv_guide)
        mTvGuide.setOnClickListener(BottomDialogRefreshClick(this))
        view.findViewById<View>(R.id.tv_hot_checked).setOnClickListener(BottomDialogShowHot(this))
        view.findViewById<View>(R.id.tv_more_checked).setOnClickListener(BottomDialogShowMore(this))
        view.findViewById<View>(R.id.tv_album).setOnNoMultiClick(BottomDialogBindTakeAlbum)
        mDialogModel.bodyModels.observe(viewLifecycleOwner) { showModels(it) }
        // The album opens only on this bus event, not directly from a click in this dialog.
        LiveEventBus.get<String>("TAKE_ALBUM").observe(viewLifecycleOwner) {
            BitmapUtils.selectPhotos(requireActivity(), mSelectCallback)
        }
        // A failed upload stops the chain here; after a successful one the progress dialog stays
        // up until picLiveData answers.
        mModel.uploadData().observe(viewLifecycleOwner) {
            if (it) {
                mModel.requestPic("0")
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("图片上传出错，请重试！")
            }
        }
        mModel.picLiveData.observe(viewLifecycleOwner) {
            ProgressDialogHelper.dismiss()
            if (it.code == 200 && it.result != null) {
                // The result goes in the "data" extra, and the picker closes only on success so
                // the user can retry.
                startActivity(Intent(requireContext(), BodyActivity::class.java).putExtra("data", it.result))
                dismiss()
            } else {
                LogUtils.showMainThreadToast(it.error ?: "制作失败，请重试！")
            }
        }
        // Shown before the request; showModels dismisses it on every answer, good or bad.
        ProgressDialogHelper.showProgressWithLifecycle(requireActivity() as AppCompatActivity)
        mDialogModel.refreshData()
    }

    override fun onStart() {
        super.onStart()
        // The window is available once the dialog has started, so gravity and full width are
        // applied here rather than in onCreateView.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun showModels(bean: BodyModelsBean) {
        ProgressDialogHelper.dismiss()
        val groups = bean.result
        // A failed or empty answer only reveals the guide text and leaves the panels untouched.
        if (bean.code != 200 || groups.isNullOrEmpty()) {
            mTvGuide.visibility = View.VISIBLE
            return
        }
        // The first group appears twice: in the hot panel and as the first pager page.
        childFragmentManager.beginTransaction().replace(R.id.cl_hot, ModelFragment.newInstance(groups[0])).commit()
        val fragments = ArrayList<Fragment>(groups.map { ModelFragment.newInstance(it) })
        val tabs = requireView().findViewById<TabLayout>(R.id.tl_models)
        val pager = requireView().findViewById<ViewPager2>(R.id.vp_models)
        // Old tabs are removed so a second answer does not append a duplicate set; tab i is
        // labelled with group i's name, matching page i.
        tabs.removeAllTabs()
        groups.forEach { tabs.addTab(tabs.newTab().setText(it.group_name)) }
        // The adapter needs a MainActivity host; the cast throws with any other.
        pager.adapter = FragmentListAdapter(fragments, requireActivity() as MainActivity)
        // Listeners in both directions keep the selected tab and the visible page in step.
        tabs.addOnTabSelectedListener(TabSelectListener(pager, fragments))
        pager.registerOnPageChangeCallback(TabSyncPageChangeCallback(tabs, fragments))
    }
}
