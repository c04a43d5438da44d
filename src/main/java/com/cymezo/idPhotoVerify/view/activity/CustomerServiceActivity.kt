/*
 * Shows the customer-service phone text and a list of common problems, both fetched through
 * ServiceViewModel. initUI starts the two requests, the problem one with the intent's "type" or
 * "0" when that extra is absent. initEvent observes the two answers and redraws the matching views
 * on each delivery.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.ServiceViewModel

/**
 * Customer service: the service phone numbers and the common problems of a type (extra "type").
 */
class CustomerServiceActivity : BaseActivity() {

    /**
     * Created lazily through the injected factory on first access and scoped to this activity.
     */
    private val mModel: ServiceViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.serviceViewModel()).get(ServiceViewModel::class.java)
    }

    override fun getView(): Int = R.layout.activity_customer_service

    override fun initUI() {
        mModel.getNumbers()
        mModel.getProblems(intent.getStringExtra("type") ?: "0")
    }

    override fun initEvent() {
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        mModel.numbers.observe(this) {
            if (it.code == 200) findViewById<TextView>(R.id.tv_phone).text = it.result?.toString() ?: ""
            else LogUtils.showMainThreadToast(it.error ?: "")
        }
        mModel.problems.observe(this) {
            val list = findViewById<LinearLayout>(R.id.ll_service)
            // Cleared first so a repeated delivery replaces the list instead of appending to it; a
            // null result leaves the list empty.
            list.removeAllViews()
            it.result?.forEach { problem ->
                list.addView(TextView(this).apply { text = "${problem.title}\n${problem.content}" })
            }
        }
    }
}
