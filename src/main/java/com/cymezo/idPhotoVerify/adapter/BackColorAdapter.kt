/*
 * Shows a row of round swatches, each filled with a two-colour gradient taken from a
 * SpecColorBean's start and end colours, and rings one chosen swatch. The chosen index is the only
 * state shared between binds. A tap or setSelectedPosition changes it and redraws every row, so
 * the ring moves. Taps do nothing until setListener has been called. After that, a tap logs an
 * analytics event, calls the listener and selects that row.
 */
package com.cymezo.idPhotoVerify.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.CircleButton

class BackColorAdapter(private val context: Context, private val colors: List<SpecColorBean>) : RecyclerView.Adapter<BackColorAdapter.ColorViewHolder>() {
    /**
     * Starts at 0, so the first swatch is ringed before any tap. The value is not range-checked,
     * so an index outside the list rings no row.
     */
    private var selectedPosition = 0
    private var selectedButton: CircleButton? = null
    private var listener: ColorClickListener? = null
    private val inflater: LayoutInflater
    /**
     * Scratch pair of start and end colours, refilled on every bind rather than allocated per row.
     */
    private val colors2 = IntArray(2)

    init {
        inflater = LayoutInflater.from(context)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = inflater.inflate(R.layout.activity_picture_edit_back_color_item, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.colorButton!!.setInSrc(0)

        // Left-pad the hex values to six digits before parsing them as colors
        val startInt = colors[position].start_color!!
        // toHexString drops leading zeros. For example, 0x0000FF becomes "ff", which gets four
        // zeros to make "#0000ff". A value with the alpha byte set already has eight digits, gets
        // no padding and is parsed as ARGB.
        val ss = Integer.toHexString(startInt)
        val sb = StringBuilder()
        if (ss.length < 6) {
            val dir = 6 - ss.length
            if (dir > 0) {
                for (i in 0..dir - 1) sb.append("0")
            }
        }
        val strStartColor = "#$sb$ss"

        val endInt = colors[position].enc_color!!
        val ss2 = Integer.toHexString(endInt)
        val sb2 = StringBuilder()
        if (ss2.length < 6) {
            val dir = 6 - ss2.length
            if (dir > 0) {
                for (i in 0..dir - 1) sb2.append("0")
            }
        }
        val strEndColor = "#$sb2$ss2"

        colors2[0] = Color.parseColor(strStartColor.trim { it <= ' ' })
        colors2[1] = Color.parseColor(strEndColor.trim { it <= ' ' })
        holder.colorButton!!.setInCircleColor(*colors2)
        // Rows other than the selected one get the neutral line colour, so after a rebind only one
        // row carries the primary ring.
        if (selectedPosition == position) {
            holder.colorButton!!.setOutCircleColor(context.resources.getColor(R.color.colorPrimary))
        } else {
            holder.colorButton!!.setOutCircleColor(context.resources.getColor(R.color.line_color))
        }
        // The position is captured at bind time. The listener is called before selectedPosition
        // changes, so during the callback the old selection is still in place. With no listener
        // set, a tap neither tracks nor selects.
        holder.colorButton!!.setOnClickListener {
            if (listener != null) {
                AnalyticsTracker.trackEvent("", colors[position].color_name.toString())
                listener!!.click(position, holder.colorButton!!)
                selectedPosition = position
                notifyDataSetChanged()
            }
        }

    }

    override fun getItemCount(): Int {
        return colors.size
    }

    /**
     * Moves the ring without calling the listener or logging an event.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    fun setListener(listener: ColorClickListener) {
        this.listener = listener
    }

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var colorButton: CircleButton? = null
        var container: LinearLayout? = null

        init {
            container = itemView.findViewById(R.id.PEB_item_ll_main)
            colorButton = itemView.findViewById(R.id.PEB_item_ib_backColor)
        }
    }

    /**
     * Receives the tapped index and its button. It runs before the adapter moves its selection.
     */
    interface ColorClickListener {
        fun click(i: Int, button: CircleButton)
    }
}
