/*
 * Displays order photos in a plain RecyclerView, each row loading one image from list and, at the
 * same position, its print version from printUrls. The row count comes only from list.
 */
package com.cymezo.idPhotoVerify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cymezo.idPhotoVerify.R

class PrintPhotoAdapter(private val context: Context, private val list: ArrayList<String>, private val printUrls: ArrayList<String>) :
    RecyclerView.Adapter<PrintPhotoAdapter.PhotoViewHolder>() {
    override fun getItemCount(): Int {
        // Only list sets the count, so printUrls must be empty or at least as long as list.
        return list.size
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        Glide.with(context)
            .load(list[position])
            .into(holder.photo)
        // An empty printUrls hides the print image instead of indexing into it.
        if (printUrls.isEmpty())
            holder.photoPrint.visibility = View.GONE
        else
            Glide.with(context)
                .load(printUrls[position])
                .into(holder.photoPrint)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_detail, parent, false)
        return PhotoViewHolder(convertView)
    }

    /**
     * Looks up both image views once per holder so binds reuse them.
     */
    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo: ImageView = itemView.findViewById(R.id.iv_photo)
        val photoPrint: ImageView = itemView.findViewById(R.id.iv_photo_print)
    }
}
