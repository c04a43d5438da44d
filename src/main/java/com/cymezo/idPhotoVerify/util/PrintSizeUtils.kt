package com.cymezo.idPhotoVerify.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import com.cymezo.baselibrary.model.SpecInfo

/**
 * Lays ID photos out on a print sheet. The place params give the top-left corner of every copy
 * on the sheet (in print pixels) and whether the copies lie turned by 90 degrees; the size is the
 * photo's width and height in pixels.
 */
object PrintSizeUtils {

    /**
     * The print sheet: one copy of the photo, scaled to the size, at each place. The sheet keeps
     * the same white margin on the right and bottom as on the left and top.
     */
    fun createPrintBitmap(bitmap: Bitmap, placeParams: SpecInfo.PlaceParams, size: List<Int>): Bitmap {
        val rotate = placeParams.is_rotate == true
        // Turned copies swap the sides: size [295, 413] gives cells 413 wide and 295 high.
        val cellWidth = if (rotate) size[1] else size[0]
        val cellHeight = if (rotate) size[0] else size[1]
        // Places with fewer than two numbers are dropped; with none left, one copy goes at the
        // origin.
        val places = (placeParams.params ?: emptyList<List<Int>>()).filter { it.size >= 2 }
            .ifEmpty { listOf(listOf(0, 0)) }

        // A photo whose orientation does not match the cell's is turned to fit it.
        val photo = if ((bitmap.width > bitmap.height) != (cellWidth > cellHeight) && bitmap.width != bitmap.height) {
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(90f) }, true)
        } else {
            bitmap
        }

        val left = places.minOf { it[0] }
        val top = places.minOf { it[1] }
        // Adding left again repeats the left margin on the right: places at x 10 and 320 with
        // 295-wide cells give 320 + 295 + 10 = 625.
        val sheetWidth = places.maxOf { it[0] } + cellWidth + left
        val sheetHeight = places.maxOf { it[1] } + cellHeight + top
        val sheet = Bitmap.createBitmap(sheetWidth, sheetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(sheet)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
        for (place in places) {
            val x = place[0]
            val y = place[1]
            // A null source rect takes the whole photo, scaled into the cell.
            canvas.drawBitmap(photo, null, Rect(x, y, x + cellWidth, y + cellHeight), paint)
        }
        return sheet
    }
}
