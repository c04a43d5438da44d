/*
 * Shows each SpecColorBean as a CircleButton filled with two colors, start_color and enc_color.
 * onBindViewHolder turns each integer into a '#'-prefixed hex color string and parses it with
 * Color.parseColor. It then hands both values to the button through the shared colors array.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.CircleButton
import java.util.Arrays

class BackColorAdapterBgMulti : RecyclerView.Adapter<BackColorAdapterBgMulti.ColorViewHolder> {
    private val context: Context
    private val inflater: LayoutInflater
    private var backdrops: List<SpecColorBean>
    private var clickListener: ColorClickListener? = null
    /**
     * Scratch buffer reused by every bind: index 0 holds the start color and index 1 the end color
     * of the row being bound.
     */
    private val colors = IntArray(2)
    private var selectedPosition: Int
    private var selectedButton: CircleButton? = null

    constructor(context: Context, backdrops: List<SpecColorBean>) {
        selectedPosition = 0
        this.context = context
        this.backdrops = backdrops
        inflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        return backdrops.size
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.getCircleButton()!!.setInSrc(0)
        // pad the hex value to six digits after '#'
        val sb1 = StringBuilder("#")
        // Integer.toHexString drops leading zeros, so 0x0000FF gives "ff", and the loop below adds
        // 6 - 2 = 4 zeros to make "#0000ff". A value with a set alpha byte, or any negative int,
        // gives eight digits, skips the padding and is read by parseColor as #AARRGGBB.
        val r1 = Integer.toHexString(backdrops[position].start_color!!)
        if (r1.length < 6) {
            val l = 6 - r1.length

            if (l > 0) {
                var i = 0
                   val _this =  sb1

                // The do-while runs its body exactly l times because l is at least 1 here.
                do {
                    ++i
                    _this.append("0")
                } while (i < l)
            }
        }

        sb1.append(r1)
        val sta = sb1
        val sb2 = StringBuilder("#")
        val r2 = Integer.toHexString(backdrops[position].enc_color!!)
        if (r2.length < 6) {
            val l = 6 - r2.length

            if (l > 0) {
                var i = 0
                   val _this =  sb2

                do {
                    ++i
                    _this.append("0")
                } while (i < l)
            }
        }

        sb2.append(r2)
        val end = sb2
        colors[0] = Color.parseColor(sta.toString())
        colors[1] = Color.parseColor(end.toString())
   // Both entries reach the button as a spread copy of the shared array, which the next bind
   // overwrites.
   holder.getCircleButton()!!.setInCircleColor(*Arrays.copyOf(colors, colors.size))
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = inflater.inflate(R.layout.background_back_color_item_bg, parent, false)
        return ColorViewHolder(view)
    }

    /**
     * Only swaps the list reference; rows show the new colors after a notify call on this adapter.
     */
    fun setData(backdrops: List<SpecColorBean>) {
        this.backdrops = backdrops
    }

    fun setColorClickListener(listener: ColorClickListener) {
        clickListener = listener
    }

    interface ColorClickListener {
        fun click(position: Int, circleButton: CircleButton)
    }

  inner class ColorViewHolder : RecyclerView.ViewHolder {
         private var circleButton: CircleButton? = null


        fun getCircleButton(): CircleButton? {
            return circleButton
        }

        fun setCircleButton(circleButton: CircleButton?) {
            this.circleButton = circleButton
        }

        constructor(itemView: View) : super(itemView) {
            // The cast throws if PEB_item_ib_backColor in the item layout is not a CircleButton.
            circleButton = itemView.findViewById(R.id.PEB_item_ib_backColor) as CircleButton
        }
    }
}
