/*
 * Binds a list of two-color background entries to circular buttons in a RecyclerView and keeps one
 * selected index. Each bind turns the entry's start and end integers into colors and fills the
 * inner circle with them. Only the selected row shows a check mark and outlines the button in the
 * same colors. A tap records an event and, when a listener is set, reports the position, moves the
 * selection and rebinds every row. setSelectedPosition moves the selection from outside in the
 * same way.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.CircleButton

class BackgroundColorAdapter(private val context: Context, private val backdrops: List<SpecColorBean>) : RecyclerView.Adapter<BackgroundColorAdapter.BackgroundViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var colorListener: ColorClickListener? = null
    private var selectedButton: CircleButton? = null
    /**
     * Starts at 0, so the first entry shows as selected until a tap or setSelectedPosition changes
     * it.
     */
    private var selectedPosition = 0
    /**
     * Scratch array that every bind refills; the spread operator hands each call a copy of it.
     */
    private val colors = IntArray(2)

    override fun getItemCount() = backdrops.size

    override fun onBindViewHolder(holder: BackgroundViewHolder, position: Int) {
        holder.circleButton!!.inSrc = 0
        // left-pad the hex values to six digits
        val startHex = Integer.toHexString(backdrops[position].start_color!!)
        // Example: 0x00FF00 becomes "ff00", two zeros are added and "#00ff00" is parsed. A value
        // with bits above 24 set already has eight digits, gets no padding and is read as
        // #AARRGGBB.
        val startPad = StringBuilder()
        if (startHex.length < 6) for (i in 0 until 6 - startHex.length) startPad.append("0")
        val s0 = "#$startPad$startHex"
        val encHex = Integer.toHexString(backdrops[position].enc_color!!)
        val encPad = StringBuilder()
        if (encHex.length < 6) for (i in 0 until 6 - encHex.length) encPad.append("0")
        val s1 = "#$encPad$encHex"
        // Color.parseColor throws IllegalArgumentException for text it cannot read. The !! on
        // start_color and enc_color throws if either one is null.
        colors[0] = Color.parseColor(s0.trim { it <= ' ' })
        colors[1] = Color.parseColor(s1.trim { it <= ' ' })
        holder.circleButton!!.setInCircleColor(*colors)
        if (selectedPosition == position) {
            holder.checkIcon!!.visibility = View.VISIBLE
            // Only an end color of exactly 0xFFFFFF picks the black check icon; every other value,
            // including white with alpha bits set, picks the white one.
            if (backdrops[position].enc_color != 0xFFFFFF) {
                holder.checkIcon!!.setImageResource(R.mipmap.ic_background_check_white)
            } else {
                holder.checkIcon!!.setImageResource(R.mipmap.ic_background_check_black)
            }
            holder.circleButton!!.setOutCircleColor(*colors)
            holder.circleButton!!.visibility = View.VISIBLE
            holder.circleLayout!!.background = context.resources.getDrawable(R.drawable.circle_normal)
        } else {
            // Unselected rows draw the outer ring in the line_color resource rather than the
            // entry's colors.
            holder.circleButton!!.setOutCircleColor(context.resources.getColor(R.color.line_color))
            holder.circleButton!!.visibility = View.VISIBLE
            holder.checkIcon!!.visibility = View.GONE
            holder.circleLayout!!.background = context.resources.getDrawable(R.drawable.circle_normal)
        }
        // position is captured at bind time, and notifyDataSetChanged rebinds every row after a
        // change, so each listener is replaced by a fresh one. Without a listener the tap is only
        // tracked and the selection stays where it is.
        holder.circleButton!!.setOnClickListener {
            AnalyticsTracker.trackEvent("", "${backdrops[position].color_name}")
            colorListener?.let { lis ->
                lis.click(position, holder.circleButton!!)
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundViewHolder {
        val view = inflater.inflate(R.layout.background_back_color_item, parent, false)
        return BackgroundViewHolder(view)
    }

    fun setSelectedPosition(pos: Int) {
        selectedPosition = pos
        notifyDataSetChanged()
    }

    fun setColorClickListener(listener: ColorClickListener) {
        colorListener = listener
    }

    interface ColorClickListener {
        fun click(pos: Int, button: CircleButton)
    }

    inner class BackgroundViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var mainLayout: RelativeLayout? = null
        var circleButton: CircleButton? = null
        var circleLayout: RelativeLayout? = null
        var checkIcon: ImageView? = null

        init {
            // If an id is missing, the field stays null and the !! in onBindViewHolder throws
            // NullPointerException. A view of another type throws ClassCastException here.
            this.mainLayout = v.findViewById<View>(R.id.PEB_item_ll_main) as RelativeLayout?
            this.circleButton = v.findViewById<View>(R.id.PEB_item_ib_backColor) as CircleButton?
            this.circleLayout = v.findViewById<View>(R.id.rl_circle) as RelativeLayout?
            this.checkIcon = v.findViewById<View>(R.id.iv_circle) as ImageView?
        }
    }
}
