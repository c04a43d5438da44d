/*
 * Shows one round color button per SpecColorBean, filled with the pair built from its start_color
 * and enc_color, and marks the row at selectedPosition with a check image. The selection moves in
 * two ways: a tap reports the row to the ColorSelectListener and then moves the mark, or
 * setSelectedPosition moves it. Both ways redraw every row. colorPair is a single array that every
 * bind reuses.
 */
package com.cymezo.groupphoto.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.groupphoto.R
import com.cymezo.groupphoto.view.GroupCircleButton

/**
 * 背景颜色选择列表
 */
class BackColorAdapter(
    context: Context,
    private val backdrops: List<SpecColorBean>,
    private var selectedPosition: Int
) : RecyclerView.Adapter<BackColorAdapter.ColorViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Without a listener, taps on a button are ignored and the selection does not move.
     */
    private var colorListener: ColorSelectListener? = null
    /**
     * 当前选中按钮
     */
    private var selectedButton: GroupCircleButton? = null

    private val colorPair: IntArray = IntArray(2)
    /**
     * 填充空间
     * @param color Int  0x00FFFFFF   A > R > G > B
     * @return String
     */
    private fun reZero(color: Int): String {
        // Integer.toHexString drops leading zeros, so 0x00FF00 gives "ff00", which is padded here
        // to "#00ff00". Values with alpha bits set, negatives included, already give eight digits
        // and get no padding.
        val iSource = Integer.toHexString(color)
        val sb = StringBuilder()
        if (iSource.length < 6) {
            for (i in 0 until (6 - iSource.length)) {
                sb.append("0")
            }
        }
        return "#" + sb.toString() + iSource
    }

    interface ColorSelectListener {
        fun onColorSelected(position: Int, button: GroupCircleButton)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val itemView =
            inflater.inflate(R.layout.group_background_back_color_item, parent, false)
        return ColorViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.colorButton!!.setInSrc(0)

        // Each row's colors are parsed fresh into the shared colorPair, and the spread operator
        // passes a copy of that array to setInCircleColor.
        val end_color_str = reZero(backdrops[position].start_color!!)
        val enc_color_str = reZero(backdrops[position].enc_color!!)
        colorPair[0] = Color.parseColor(end_color_str.trim { it <= ' ' })
        colorPair[1] = Color.parseColor(enc_color_str.trim { it <= ' ' })
        holder.colorButton!!.setInCircleColor(*colorPair)

        if (selectedPosition == position) {//选中圆圈位置控制
            holder.circleImage!!.visibility = View.VISIBLE
            // A white end color gets its own white check image; every other color uses the default
            // check.
            if (backdrops[position].enc_color == 0xFFFFFF) { //enc_color是#FFFFFF
                holder.circleImage!!.setImageResource(R.mipmap.ic_bacground_check_white)
            } else {
                holder.circleImage!!.setImageResource(R.mipmap.ic_bacground_check)
            }

        } else {
            holder.circleImage!!.visibility = View.INVISIBLE
        }

        // The handler keeps the position from this bind. It calls the listener while
        // selectedPosition still holds the old value, then stores the new one, and
        // notifyDataSetChanged redraws all rows so the check moves.
        holder.colorButton!!.setOnClickListener { v: View? ->
            if (colorListener != null) {
                colorListener!!.onColorSelected(position, holder.colorButton!!)
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return backdrops.size
    }

    /**
     * Lets the owner move the mark without a tap and without calling the listener.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    fun setColorListener(colorListener: ColorSelectListener) {
        this.colorListener = colorListener
    }

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mainLayout: RelativeLayout? = itemView.findViewById<View>(R.id.PEB_item_ll_main) as RelativeLayout?
        var colorButton: GroupCircleButton? = itemView.findViewById<View>(R.id.PEB_item_ib_backColor) as GroupCircleButton?

        var circleLayout: RelativeLayout? = itemView.findViewById<View>(R.id.rl_circle) as RelativeLayout?

        var circleImage: ImageView? = itemView.findViewById<View>(R.id.iv_circle) as ImageView?
    }
}
