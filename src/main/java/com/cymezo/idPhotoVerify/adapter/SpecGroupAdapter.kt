/*
 * Shows spec groups as icon-and-label rows and highlights whichever group matches selectedGroup.
 * Each icon comes from a bundled resource when one is present, otherwise from a remote image.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cymezo.baselibrary.base.BaseRecyclerAdapter
import com.cymezo.baselibrary.base.BaseViewHolder
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.db.SpecGroupBean

class SpecGroupAdapter(val context: Context, layoutId: Int, data: List<SpecGroupBean>) :
    BaseRecyclerAdapter<SpecGroupBean>(context, layoutId, data) {

    /**
     * Assigning this does not redraw the rows, so the adapter must be refreshed for the highlight
     * to move. Null leaves every row unhighlighted.
     */
    var selectedGroup:SpecGroupBean? = null

    override fun convert(holder: BaseViewHolder, position: Int, item: SpecGroupBean) {
        val mainView: View = holder.itemView
        mainView.findViewById<TextView>(R.id.txt).text = item.groupName
        // Uses ==, so the match depends on SpecGroupBean's equals.
        if (selectedGroup == item) {
            // The selected row gets the highlight text colour and background, and the other branch
            // restores the default pair so recycled rows lose a stale highlight.
            mainView.findViewById<TextView>(R.id.txt)
                    .setTextColor(Color.parseColor("#5400F7"))
            mainView.findViewById<ImageView>(R.id.img)
                    .setBackgroundResource(R.drawable.bg_4710ed_24)
        } else {
            mainView.findViewById<TextView>(R.id.txt)
                    .setTextColor(Color.parseColor("#303133"))
            mainView.findViewById<ImageView>(R.id.img)
                    .setBackgroundResource(R.drawable.bg_e5e5ea_24)
        }
        // A bundled resource wins over groupIcon. If both are null, the image view's content is
        // left as it was.
        if (item.groupResource != null){
            mainView.findViewById<ImageView>(R.id.img).setImageResource(item.groupResource!!)
        } else if (item.groupIcon != null){
            // The icon is loaded as a bitmap through Glide using the adapter's context.
            Glide.with(context).asBitmap().load(item.groupIcon).into(mainView.findViewById<ImageView>(R.id.img))
        }

    }
}
