/*
 * Binds Feedback records into rows showing the date, the order id, the content, the reply text and
 * a reply-status badge. Null text fields are shown as empty strings. replied drives both the
 * badge's visibility and its look, so a hidden badge still carries its text.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.baselibrary.model.Feedback
import com.cymezo.idPhotoVerify.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class AdapterInformation(context: Context, layoutId: Int, data: List<Feedback>) :
    BaseRecyclerAdapter<Feedback>(context, layoutId, data) {
    override fun convert(holder: BaseViewHolder, position: Int, item: Feedback) {
        // create_time is read as yyyy-MM-dd and shown as yyyy年MM月dd日. A null or unparsable
        // create_time is shown as it is given.
        val originalFormat = SimpleDateFormat("yyyy-MM-dd")
        val targetFormat = SimpleDateFormat("yyyy年MM月dd日")
        // A null create_time parses "", which throws ParseException and gives null. parse reads
        // only a leading yyyy-MM-dd, so any text after the date, such as a time, is dropped.
        val originalDate: Date? = try { originalFormat.parse(item.create_time ?: "") } catch (e: ParseException) { null }
        val formattedDate: String = originalDate?.let { targetFormat.format(it) } ?: (item.create_time ?: "")
        holder.setText(R.id.tv_times_information,formattedDate)

        holder.setText(R.id.tv_information_id,item.order_id ?: "")
        holder.setText(R.id.tv_information_content,item.content ?: "")
        holder.getView<TextView>(R.id.tv_watermark).apply {
            // The badge is visible only for replied items.
            this.visibility = if (item.replied) View.VISIBLE else View.GONE
        }
        holder.getView<TextView>(R.id.tv_replied_content).apply {
            this.text = item.replied_content ?: ""
        }
        holder.getView<TextView>(R.id.tv_watermark).apply {
            // Both branches set the badge's text, colour and background. Recycled rows therefore
            // never keep the previous item's badge look, even though unreplied rows hide the
            // badge.
            item.replied.let {
                if (it){
                    this.text = "已回复"
                    this.setTextColor(Color.WHITE)
                    this.setBackgroundResource(R.drawable.bg_information_status)
                    return@apply
                }

                if (!it) {
                    this.text = "未回复"
                    this.setTextColor(Color.BLACK)
                    this.setBackgroundResource(R.drawable.bg_information_status_unread)
                    return@apply
                }
            }
        }
    }


}
