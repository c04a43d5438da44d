/*
 * Lists editing layers in a RecyclerView whose ItemTouchHelperAdapter callbacks allow
 * drag-reordering and swipe removal on the shared layers list. A drag step swaps two entries in
 * place and posts both the move and the whole list, as JSON, on the LiveEventBus channels
 * "LayerPosition" and "LayerList", so listeners elsewhere can follow the order. A swipe removes
 * the entry and updates the view, but posts nothing. Each row shows the layer name and a preview:
 * a rendered text bitmap, the cached "people" image, or the layer's url loaded through Glide. A
 * dragged row is enlarged 1.2x, and onItemClear restores it.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.cymezo.baselibrary.model.Layer
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.BitmapUtils
import com.cymezo.idPhotoVerify.util.CacheUtil
import touch.helper.callback.ItemTouchHelperAdapter
import java.util.Collections

class LayerAdapter2(var context: Context, var layers: ArrayList<Layer>) :
    RecyclerView.Adapter<LayerAdapter2.LayerViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Payload for the "LayerPosition" channel, carrying the two adapter positions that were
     * swapped.
     */
    class LayerMove(val fromPosition: Int, val toPosition: Int)

    override fun getItemCount() = layers.size

    /**
     * Each call exchanges exactly two entries rather than removing and reinserting one. For
     * example, f=2 and t=3 swaps rows 2 and 3, and every other row keeps its place. A null holder
     * fails at the non-null assertion.
     */
    override fun onItemMove(m: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?) {
        val f = m?.adapterPosition
        val t = target?.adapterPosition
        if ((f!! < layers.size) && (t!! < layers.size)) {
            Collections.swap(layers, f, t)
            notifyItemMoved(f, t)
            val a = LayerMove(f, t)
            // The positions are posted before the list JSON, so subscribers get the move first and
            // the full new order second.
            com.jeremyliao.liveeventbus.LiveEventBus.get<LayerMove>("LayerPosition").post(a)
            com.jeremyliao.liveeventbus.LiveEventBus.get<String>("LayerList").post(Gson().toJson(layers))
        }
        // Runs after every move attempt, swapped or not, so the row goes back to normal size after
        // each step.
        onItemClear(m)
    }

    /**
     * Removal changes only the local list and the view. No LiveEventBus message is posted, unlike
     * a move.
     */
    override fun onItemDismiss(m: RecyclerView.ViewHolder?) {
        val p = m?.adapterPosition
        layers.removeAt(p!!)
        notifyItemRemoved(p)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_change_layer, parent, false)
        return LayerViewHolder(view)
    }

    override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
        val layer = layers[position]
        holder.nameText.text = layer.name
        // Text takes precedence over url. The colour string must be in a form Color.parseColor
        // accepts, otherwise it throws IllegalArgumentException.
        if (layer.text.isNotEmpty()) {
            holder.imageView.setImageBitmap(
                BitmapUtils.createTextBitmap(
                    layer.text,
                    Color.parseColor(layer.color)
                )
            )
        } else if (layer.url.isEmpty()) {
            // A layer with neither text nor url uses whatever is cached under "people" as its
            // source.
            Glide.with(context)
                .asBitmap()
                .load(CacheUtil.getString("people"))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        holder.imageView.setImageBitmap(resource)
                    }
                })
        } else {
            Glide.with(context)
                .asBitmap()
                .load(layer.url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        holder.imageView.setImageBitmap(resource)
                    }
                })
        }
    }

    /**
     * Scales the row up while it is being dragged. onItemClear undoes this.
     */
    override fun onItemSelected(m: RecyclerView.ViewHolder?) {
        m?.itemView?.scaleX = 1.2f
        m?.itemView?.scaleY = 1.2f
    }

    override fun onItemClear(m: RecyclerView.ViewHolder?) {
        m?.itemView?.scaleX = 1.0f
        m?.itemView?.scaleY = 1.0f
    }


    inner class LayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.textView)
        val imageView: ImageView = view.findViewById(com.cymezo.zuimeiphoto.R.id.iv)
    }

}
