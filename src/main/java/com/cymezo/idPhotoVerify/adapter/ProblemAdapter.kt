/*
 * Binds each help entry's title and answer, and makes the title bar show or hide the answer. Each
 * tap logs the title through AnalyticsTracker and sends the service page problem event through
 * MobclickAgent before toggling.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.baselibrary.model.ProblemBean
import com.cymezo.idPhotoVerify.R
import com.umeng.analytics.MobclickAgent

class ProblemAdapter(context: Context, layoutId: Int, data: List<ProblemBean>) : BaseRecyclerAdapter<ProblemBean>(context, layoutId, data) {
    private var context2: Context = context
    override fun convert(holder: BaseViewHolder, position: Int, item: ProblemBean) {
        holder.setText(R.id.tv_question_title,item.title)
        holder.setText(R.id.tv_question_content,item.content)

        val content = holder.getView(R.id.tv_question_content) as TextView
        val question = holder.getView(R.id.iv_question) as ImageView

        val title = holder.getView(R.id.ll_question_title) as LinearLayout
        title.setOnClickListener { it ->
            AnalyticsTracker.trackEvent("", item.title)
            MobclickAgent.onEvent(context2, CountClick.ServicePageProblem.key)


            // Whether the answer is open is read from its view's current visibility, not stored in
            // the item; the arrow switches to the up icon when the answer opens and to the down
            // icon when it closes.
            if (content.visibility == View.VISIBLE) {
                content.visibility = View.GONE
                question.setImageResource(R.mipmap.ic_question_down)
            } else {
                content.visibility = View.VISIBLE
                question.setImageResource(R.mipmap.ic_question_up)
            }
        }

    }
}
