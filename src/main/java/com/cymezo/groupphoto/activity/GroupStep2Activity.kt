/*
 * Lets the user pick a photo spec for a group whose GroupCreateRequestBean arrives in the intent,
 * then asks the view model to create that group. initUI registers observers on the model's specs
 * and createResult, styles the search field and binds the adapter to mData, while initEvent shows
 * progress, requests hot specs and wires the Next button. Search results replace mData and drop
 * any selection; tapping an item checks it alone, stores it in selectedSpec and opens
 * SpecDetailDialog2. Choosing in the dialog writes spec_id and back_number into groupBean and
 * calls createGroup, while Next writes the same fields and goes through showTipDialog instead. A
 * successful create opens GroupDetailActivity with the returned result.
 */
package com.cymezo.groupphoto.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.base.OnRecyclerItemClickListener
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.DisplayHelper
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.GroupCreateRequestBean
import com.cymezo.baselibrary.model.GroupCreateResultBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.adapter.SpecAdapter
import com.cymezo.groupphoto.dialog.SpecDetailDialog2
import com.cymezo.groupphoto.ViewModelFactories
import com.cymezo.groupphoto.viewmodel.GroupStep2VM
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent
import java.util.ArrayList

/**
 * Function : 选择拍照规格
 */
class GroupStep2Activity : BaseActivity() {

    /**
     * Created lazily on first access through the shared factory and scoped to this activity, so
     * observers and requests all reach one instance.
     */
    private val mModel by lazy {
        ViewModelProviders.of(this, ViewModelFactories.provideFactory())
            .get(GroupStep2VM::class.java)
    }
    /**
     * Both callbacks keep the dialog's pos, so reopening the dialog for the same spec starts from
     * that index.
     */
    private val onChooseListener = object : SpecDetailDialog2.SpecChooseListener {

        override fun onDismissed(pos: Int) {
            position = pos
        }

        override fun onChoose(pos: Int) {
            position = pos
            // Relies on groupBean having been read in initUI and on selectedSpec being set before
            // the dialog was opened.
            groupBean!!.apply {
                spec_id = selectedSpec!!.photo_params!!.spec_id
                back_number = position
            }
            // The progress stays up until onCreateResult dismisses it.
            ProgressDialogHelper.showProgressWithTip(this@GroupStep2Activity, "正在创建团体...")
            mModel.createGroup(groupBean!!)
        }
    }

    /* data */
    private val mData = ArrayList<SpecInfo>()
    /**
     * Null until an item is tapped, and reset after every successful search so Next cannot submit
     * a spec from an older list.
     */
    private var selectedSpec: SpecInfo? = null

    /* cache*/
    private var groupBean: GroupCreateRequestBean? = null
    /**
     * Index reported by the dialog and copied into back_number; reset to 0 by a new search or by
     * tapping a spec with a different spec_name.
     */
    private var position = 0
    /**
     * Checked by the Next click handler, because the button keeps its listener even while it looks
     * disabled.
     */
    private var canNext = false

    /* widget */
    private lateinit var searchAutoComplete: SearchView.SearchAutoComplete
    private var specDialog: SpecDetailDialog2? = null
    private var displayHelper: DisplayHelper? = null


    //region _model
    private fun onSearchResult(bean: SearchSpecKeyBean?) {
        findViewById<SearchView>(R.id.group_sv_search).clearFocus()
        ProgressDialogHelper.dismiss()
        // With a null bean the progress is dismissed but the list and selection are left as they
        // were.
        if (bean == null) return

        if (bean.code == 200) {
            mData.clear()
            position = 0

            // An empty or missing result shows the error overlay over an empty list.
            if (bean.result.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.group_error_root).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.group_error_root).visibility = View.GONE
                mData.addAll(bean.result!!)
            }
            mAdapter.notifyDataSetChanged()
            // Old selection and indices no longer match the new list, so Next is disabled until
            // another tap.
            setNextEnabled(false)
            selectedSpec = null
        } else {
            // On a non-200 code the current list stays and the error text is shown, or an empty
            // toast if none was sent.
            LogUtils.showMainThreadToast(bean.error ?: "")
        }
    }


    private fun onCreateResult(bean: GroupCreateResultBean) {
        ProgressDialogHelper.dismiss()
        LogUtils.logError(bean.result.toString())
        // Both a 200 code and a non-null result are needed; the "from" extra of "step2" tells the
        // next screen where it was opened from, and this activity stays on the back stack.
        if (bean.code == 200 && bean.result != null) {
            LogUtils.showLongToast("创建团体成功！")
            //umeng
            MobclickAgent.onEvent(this, CountClick.GroupDetail.key)

            val intent = Intent(this, GroupDetailActivity::class.java)
            intent.putExtra("createBean", bean.result!!)
            intent.putExtra("from", "step2")
            startActivity(intent)

        } else {
            LogUtils.showMainThreadToast(bean.error ?: "")
        }
    }

    //endregion


    //region _UI
    private lateinit var mAdapter: SpecAdapter

    private val onItemChosenListener = object : OnRecyclerItemClickListener {
        override fun OnRecyclerItemClick(view: View, position: Int) {
            // The event name is the tapped spec's spec_name.
            AnalyticsTracker.trackEvent(
                pageName = "",
                eventName = mData[position].photo_params!!.spec_name,
            )

            // Single selection: after the loop only the tapped index has hasChecked true, for
            // example tapping index 2 of 4 unchecks 0, 1 and 3.
            for (i in 0..(mData.size - 1)) {
                mData[i].hasChecked = i == position
            }
            // position survives only when the tapped spec has the same spec_name as the current
            // one; if the dialog last returned 3 for spec A, tapping A again reopens at 3, while
            // tapping B starts at 0.
            if (selectedSpec == null) {
                this@GroupStep2Activity.position = 0
            } else if (selectedSpec!!.photo_params!!.spec_name != mData[position].photo_params!!.spec_name) {
                this@GroupStep2Activity.position = 0
            }
            selectedSpec = mData[position]
            mAdapter.notifyDataSetChanged()
            setNextEnabled(true)

            // Every tap opens the dialog, including a repeat tap on the already selected item.
            showDetailDialog()

        }


    }


    private fun initModel() {
        // Both observers follow this activity's lifecycle, so results arriving while it is stopped
        // are delivered on restart.
        mModel.specs.observe(this, { onSearchResult(it) })
        mModel.createResult.observe(this, { onCreateResult(it) })
    }


    private fun initRv() {
        mAdapter = SpecAdapter(this@GroupStep2Activity, mData)
        findViewById<RecyclerView>(R.id.group_rv_spec).adapter = mAdapter
        mAdapter.setItemClickListener(this.onItemChosenListener)
    }


    private fun initSv() {
        displayHelper = DisplayHelper(this)

        searchAutoComplete =
            findViewById<SearchView>(R.id.group_sv_search).findViewById(R.id.search_src_text)
        val clearButton =
            findViewById<SearchView>(R.id.group_sv_search).findViewById<ImageView>(R.id.search_close_btn)

        searchAutoComplete.setTextColor(resources.getColor(R.color.textColor))
        searchAutoComplete.setHintTextColor(resources.getColor(R.color.textColorHint))
        searchAutoComplete.textSize = displayHelper!!.dp2px(5f).toFloat()


        findViewById<SearchView>(R.id.group_sv_search)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    AnalyticsTracker.trackEvent(
                        pageName = "",
                        eventName = "",
                    )

                    // query is asserted non-null; returning false leaves the SearchView's own
                    // submit handling in place.
                    searchSpec(query!!)
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return false
                }
            })


        clearButton.setOnClickListener { onClearClick(it) }
    }

    /**
     * Only the flag and the button's colours change; the click listener itself is never removed.
     */
    private fun setNextEnabled(enabled: Boolean) {
        canNext = enabled
        findViewById<TextView>(R.id.group_tv_step2_next).apply {
            setTextColor(
                resources.getColor(
                    if (enabled) R.color.white else R.color.group_hint
                )
            )
            background = resources.getDrawable(
                if (enabled) R.drawable.group_second_bg_6dp else R.drawable.group_grey_bg_6dp
            )
        }

    }

    //endregion

    private fun showDetailDialog() {
        // A new dialog is built on each tap from the selected spec and the remembered position,
        // and its listener is attached right after show.
        specDialog = SpecDetailDialog2.of(
            selectedSpec!!,
            position
        )
        specDialog!!.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog)
        specDialog!!.show(supportFragmentManager, "searchDialog")
        specDialog!!.setOnChooseListener(onChooseListener)
    }

    /**
     * The page event is sent each time the base class asks for the layout.
     */
    override fun getView(): Int {

        MobclickAgent.onEvent(this, CountClick.GroupStep2.key)

        return R.layout.activity_group_step2
    }

    override fun initUI() {
        // The cast throws if the extra is missing or of another type, so this screen must be
        // started with a "groupBean" extra.
        groupBean = intent.getSerializableExtra("groupBean") as GroupCreateRequestBean


        initModel()
        initSv()
        initRv()
    }

    override fun initEvent() {
        // This progress is dismissed in onSearchResult when the specs data emits.
        ProgressDialogHelper.showProgressWithLifecycle(this)
        mModel.getHotSpec()

        findViewById<TextView>(R.id.group_tv_step2_next).setOnClickListener(object :
            NoMultiClickListener() {
            override fun onNoMultiClick(v: View) {
                AnalyticsTracker.trackEvent(
                    pageName = "",
                    eventName = "",
                )

                // canNext stays false until an item is tapped and goes back to false after each
                // successful search.
                if (!canNext) return
                /* next */
                groupBean!!.apply {
                    spec_id = selectedSpec!!.photo_params!!.spec_id
                    back_number = position
                }
                // Unlike the dialog's choose path, creation is left to the model's tip dialog
                // rather than calling createGroup here.
                mModel.showTipDialog(this@GroupStep2Activity, groupBean!!)
            }
        })
    }

    /**
     * Every key is consumed by returning true; only Back has an effect, and all other keys are
     * ignored.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }
    override fun onBackPressed() {
        AnalyticsTracker.trackEvent(
            pageName = "",
            eventName = "",
        )
        super.onBackPressed()
    }
    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //handle presses on action bar items
        if (item.itemId == android.R.id.home && findViewById<View>(R.id.toolbar) != null) {
            AnalyticsTracker.trackEvent(
                pageName = "",
                eventName = "",
            )
            finish()
        }
        val result = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this,item!!);
        return result;
    }

    fun searchSpec(keyWord: String) {
        // An empty query shows an info toast with an empty message and sends no request.
        if (keyWord.isEmpty()) {
            LogUtils.showInfoToast("")
            return
        }

        ProgressDialogHelper.showProgressWithLifecycle(this)

        // A query made only of characters at or below a space, such as "   ", dismisses the
        // progress just shown and asks for valid input.
        if (keyWord.trim { it <= ' ' }.isEmpty()) {
            ProgressDialogHelper.dismiss()
            LogUtils.showInfoToast("请输入有效内容")
            return
        }
        // Progress is shown again before the request; onSearchResult dismisses it.
        ProgressDialogHelper.showProgressWithLifecycle(this)
        mModel.requestSpecs(keyWord)
    }

    @SensorsDataInstrumented
    private fun onClearClick(v: View?) {
        // Clearing the text leaves the last results and selection on screen, and no new search is
        // made.
        searchAutoComplete.setText("")
        searchAutoComplete.requestFocus()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
