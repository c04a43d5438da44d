package com.cymezo.baselibrary.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.cymezo.idPhotoVerify.util.GlideEngine
import com.huantansheng.easyphotos.engine.ImageEngine

/** What the photo pickers are set up with: the album's image engine, and drawables as bitmaps. */
object PickerConfig {

    fun imageEngine(): ImageEngine = GlideEngine.getInstance()

    /** The drawable drawn at its own size (1×1 when it has none) on a new bitmap. */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The drawable's own bitmap is returned, not a copy, so drawing on the result changes the
        // drawable.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // intrinsicWidth and intrinsicHeight are -1 for drawables without a size, such as a color.
        // They are raised to 1 because createBitmap rejects sizes below 1.
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }
}
