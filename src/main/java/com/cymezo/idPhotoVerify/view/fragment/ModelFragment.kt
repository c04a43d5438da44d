/*
 * Shows one group of body models in a list and lets the user pick one. The group arrives as a
 * serializable argument that onCreate reads, so initUI and onResume rely on onCreate having run
 * first. A tap on an item goes to the activity-scoped view model, which changes the selection, and
 * then the list is redrawn. onResume scrolls the list to the item marked selected.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.baselibrary.base.BaseFragment
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.BodyModelsBean
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.BodyModelAdapter
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.view.activity.MainActivity
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.model_item_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ModelFragment : BaseFragment() {

    companion object {
        /**
         * Stores the group under the "data" key that onCreate reads back, so the two keys must
         * match.
         */
        fun newInstance(mData: BodyModelsBean.ResultBean): ModelFragment {
            val bundle = Bundle()
            val cFragment = ModelFragment()
            bundle.putSerializable("data", mData)
            cFragment.arguments = bundle
            return cFragment
        }
    }

    private var mData: BodyModelsBean.ResultBean? = null
    /**
     * Scoped to the hosting MainActivity, so every fragment in that activity gets the same
     * instance. The context must be a MainActivity on first use.
     */
    private val mModel: MainViewModel by lazy {
        ViewModelProviders.of(
            context as MainActivity,
            InjectorUtil.getMainViewModelFactory()
        )
            .get(MainViewModel::class.java)
    }

    /**
     * Lets callers redraw the list after the shared selection changes. It returns quietly when the
     * view does not exist yet or has already been destroyed.
     */
    fun dataChanged() {
        if (vp_list == null) return
        val adapter = vp_list.adapter
        adapter!!.notifyDataSetChanged()
    }

    override fun getViewId(): Int {
        return R.layout.model_item_list
    }

    override fun initUI(view: View) {
        val adapter = BodyModelAdapter(context!!, R.layout.item_dialog_body_models_top, mData!!.getValue()!!)
        vp_list.adapter = adapter
        val onItemClickListener = object : OnItemClickListener<BodyModelsBean.ResultBean.ValueBean> {
            override fun onItemClick(clickedView: View, position: Int, messageBean: BodyModelsBean.ResultBean.ValueBean) {
                // Tapping an item that is already selected does nothing, so the event is not
                // logged again.
                if (messageBean.getSelected()!!) return
                mModel.selectModel(messageBean)
                adapter.notifyDataSetChanged()
                MobclickAgent.onEvent(context, CountClick.ImagePose.key)
                AnalyticsTracker.trackEvent("形象照动作弹窗", messageBean.getGroup_name() + "-姿势背景" + (position + 1))
            }
        }
        adapter.setOnItemClickListener(onItemClickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mData = arguments!!.getSerializable("data") as BodyModelsBean.ResultBean
    }

    override fun initEvent() {
    }

    override fun onResume() {
        super.onResume()
        // Scroll the list to the selected item after a short delay
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            // The view may be gone after the delay, so the check is repeated here.
            if (vp_list == null) return@launch
            // If several items are marked selected, each one triggers a scroll in turn and the
            // last one wins.
            mData!!.getValue()!!.forEach {
                if (it.getSelected()!!) {
                    val indexOf = mData!!.getValue()!!.indexOf(it)
                    (vp_list.layoutManager!! as LinearLayoutManager)
                        .scrollToPositionWithOffset(indexOf, 0)
                }
            }
        }
    }
}
