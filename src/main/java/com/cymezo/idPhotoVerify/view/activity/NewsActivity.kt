/*
 * Shows two tabbed lists, information and news, each filled from NewsViewModel LiveData and kept
 * in lists that the adapters share. initUI fires the data and size requests, and initEvent's
 * observers refill the lists and cache the reported sizes in CacheUtil. A red dot on each tab
 * shows whenever the fetched list size differs from the cached size. changeView reads
 * selectInformation and the two empty flags to decide which panel, empty placeholder and copy
 * button are visible, so every data update and tab switch ends by calling it. Long-pressing either
 * copy button puts an account ID on the clipboard, vibrates and may open WeChat.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.OnItemClickListener
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.Feedback
import com.cymezo.idPhotoVerify.IDApplication
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterInformation
import com.cymezo.idPhotoVerify.adapter.AdapterNews
import com.cymezo.idPhotoVerify.util.CacheUtil
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.NewsViewModel
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity() {
    override fun getView(): Int {
        return R.layout.activity_news
    }

    // Created lazily on first access, which is the first request in initUI, through the factory
    // from InjectorUtil.
    private val mModel: NewsViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getNewsVMFactory()).get(NewsViewModel::class.java)
    }
    // Both empty flags start true, so the empty placeholder shows until a non-empty result
    // arrives.
    private var mInformationIsEmpty = true
    private var mNewsIsEmpty = true
    // True while the information tab is selected and false for the news tab; changeView and both
    // tab click handlers read it.
    var selectInformation = true

    // The adapters are built around these exact list instances, so updates must clear and addAll
    // in place. Assigning a new list would leave an adapter showing stale data.
    private val mInformations = ArrayList<Feedback>()
    private val mNews = ArrayList<AdverBean.Result>()
    private val mInfomationAdapter: AdapterInformation by lazy {
        AdapterInformation(this, R.layout.item_information, mInformations)
    }
    private val mNewsAdapter: AdapterNews by lazy {
        AdapterNews(this, R.layout.item_news, mNews)
    }

    override fun initUI() {
        // Only starts the requests. Results reach the UI through the observers registered in
        // initEvent.
        mModel.requestInformation()
        mModel.requestNews()
        mModel.requestNewsCount()
        mModel.requestNewsSize()
        mModel.requestInformationSize()

        rv_information.adapter = mInfomationAdapter
        rv_news.adapter = mNewsAdapter
        onClickChange()
    }

    override fun initEvent() {
        mModel.informationData().observe(this) { information ->

            // the dot stays visible while the count differs from the cached one
            messageDots1.visibility = if (information.result?.size == CacheUtil.getInt("InformationSize")) View.GONE else View.VISIBLE

            // Any code other than 200 is treated like an empty result: the list is cleared and the
            // placeholder can show.
            if (information.code == 200) {
                mInformations.clear()
                if (information.result == null || information.result.isEmpty()) {
                    mInformationIsEmpty = true
                } else {
                    mInformationIsEmpty = false
                    mInformations.addAll(information.result)
                }
                mInfomationAdapter.notifyDataSetChanged()
            } else {
                mInformationIsEmpty = true
                mInformations.clear()
                mInfomationAdapter.notifyDataSetChanged()
            }
            changeView()
            // Runs on both success and failure, so a pull-to-refresh spinner always stops once a
            // response arrives.
            srl_information.finishRefresh()
        }

        mModel.newsData().observe(this) { bean ->
            messageDots2.visibility = if (bean.result?.size == CacheUtil.getInt("NewsSize")) View.GONE else View.VISIBLE

            if (bean.code == 200) {
                mNews.clear()
                if (bean.result == null || bean.result!!.isEmpty()) {
                    mNewsIsEmpty = true
                } else {
                    mNewsIsEmpty = false
                    mNews.addAll(bean.result!!)
                }
                mNewsAdapter.notifyDataSetChanged()
            } else {
                mNewsIsEmpty = true
                mNews.clear()
                mNewsAdapter.notifyDataSetChanged()
            }
            changeView()
            srl_news.finishRefresh()
        }
        // These three observers only write to CacheUtil and do not redraw. The cached sizes are
        // compared on the next data delivery.
        mModel.newsCountData().observe(this) {
            CacheUtil.put("NEWS", it)
        }
        mModel.newsSizeData().observe(this) {
            CacheUtil.put("NewsSize", it)
        }

        mModel.informationSizeData().observe(this) {
            CacheUtil.put("InformationSize", it)
        }
    }

    private fun onClickChange() {
        // A pull to refresh only re-requests that tab's list. The size values are not fetched
        // again, so the dot comparison keeps using the cached sizes.
        srl_information.setOnRefreshListener {
            mModel.requestInformation()
        }

        srl_news.setOnRefreshListener {
            mModel.requestNews()
        }

        rl_system.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                // Tapping the tab that is already selected returns early after tracking, so
                // nothing is restyled or redrawn.
                if (selectInformation) {
                    return@setAction
                }
                selectInformation = true
                tv_information_title.setTextColor(resources.getColor(R.color.theme_button))
                tv_news_title.setTextColor(resources.getColor(R.color.textColor))
                line1.visibility = View.VISIBLE
                line2.visibility = View.INVISIBLE
                changeView()
            }
        }
        rl_exam.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                if (!selectInformation) {
                    return@setAction
                }
                // Flips to the news tab. The title colours and underline visibility mirror the
                // information handler exactly in reverse.
                selectInformation = false
                tv_information_title.setTextColor(resources.getColor(R.color.textColor))
                tv_news_title.setTextColor(resources.getColor(R.color.theme_button))
                line1.visibility = View.INVISIBLE
                line2.visibility = View.VISIBLE
                changeView()
            }
        }
        mNewsAdapter.setOnItemClickListener(object : OnItemClickListener<AdverBean.Result> {
            override fun onItemClick(view: View, position: Int, item: AdverBean.Result) {
                // Items with a null or empty jump_url do nothing on click. Others open
                // PhaseHallActivity with the URL in the "url" extra.
                if (!item.jump_url.isNullOrEmpty()) {
                    AnalyticsTracker.trackEvent("", "")
                    val intent = Intent(this@NewsActivity, PhaseHallActivity::class.java)
                    intent.putExtra("url", item.jump_url)
                    startActivity(intent)
                }
            }

        })
        tv_copy_information.setOnLongClickListener {
            AnalyticsTracker.trackEvent("", "")
            val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("", "demo_wechat_01")
            cm.setPrimaryClip(mClipData)
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // VibrationEffect exists only from API 26 (O), so older devices use the vibrate(long)
            // overload with the same 500 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(500)
            }
            LogUtils.showLongToast("微信号复制成功：demo_wechat_01")

            // WeChat opens only when it is installed and its reported support API is at least
            // 0x21020001. An older version gets a toast, and when WeChat is missing nothing
            // happens after the copy.
            if (IDApplication.wxApi.isWXAppInstalled) {
                if (IDApplication.wxApi.wxAppSupportAPI >= 0x21020001) {
                    IDApplication.wxApi.openWXApp()
                } else {
                    LogUtils.showLongToast("当前微信版本较低")
                }
            }
            // Returning true consumes the long press, so no ordinary click fires afterwards.
            true
        }
        // Does the same as the information copy handler, including the same copied ID.
        tv_copy_news.setOnLongClickListener {
            AnalyticsTracker.trackEvent("", "")
            val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("", "demo_wechat_01")
            cm.setPrimaryClip(mClipData)
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(500)
            }
            LogUtils.showLongToast("微信号复制成功：demo_wechat_01")
            if (IDApplication.wxApi.isWXAppInstalled) {
                if (IDApplication.wxApi.wxAppSupportAPI >= 0x21020001) {
                    IDApplication.wxApi.openWXApp()
                } else {
                    LogUtils.showLongToast("当前微信版本较低")
                }
            }
            true
        }
    }

    // Each branch sets only the views for its own tab plus the shared ll_no_news placeholder,
    // which reflects whichever tab is selected. For example, with news selected and mNewsIsEmpty
    // true, the placeholder shows and tv_copy_news is hidden.
    fun changeView() {
        if (selectInformation) {
            ll_no_news.visibility = if (mInformationIsEmpty) View.VISIBLE else View.GONE
            sv_information.visibility = View.VISIBLE
            rl_news.visibility = View.GONE
            tv_copy_information.visibility = if (mInformationIsEmpty) View.GONE else View.VISIBLE
        } else {
            sv_information.visibility = View.GONE
            rl_news.visibility = View.VISIBLE
            ll_no_news.visibility = if (mNewsIsEmpty) View.VISIBLE else View.GONE
            tv_copy_news.visibility = if (mNewsIsEmpty) View.GONE else View.VISIBLE
        }
    }
}
