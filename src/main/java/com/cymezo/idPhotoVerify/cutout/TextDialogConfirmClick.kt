/*
 * Confirms the text dialog. Blank input only closes the dialog. Otherwise the trimmed text becomes
 * a bitmap in the activity's selected color, is stored through CacheUtil, and is passed to the
 * ZoomView before the dialog closes.
 */
package com.cymezo.idPhotoVerify.cutout

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.EditText
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.BitmapUtils
import com.cymezo.idPhotoVerify.util.CacheUtil

class TextDialogConfirmClick(
        private val text: EditText,
        private val activity: CutoutActivity,
        private val mode: String) :(View?) -> Unit {
    override fun invoke(v: View?) {
        // Trimming first means whitespace-only input counts as empty, so nothing is drawn, stored
        // or added.
        if (text.getText().toString().trim().isEmpty()) {
            activity.mTextDialog.dismiss()
            return
        }

        val bitmap: Bitmap = activity.generateBitmap(text.getText().toString().trim(), Color.parseColor(activity.mSelectedColor))
        CacheUtil.put("stickers_text", BitmapUtils.encodeBitmapToBase64(bitmap))
        // This stores the untrimmed text, while the bitmap and the ZoomView item use the trimmed
        // text.
        CacheUtil.put("text", text.getText().toString())

        // A non-empty mode edits the selected item instead of adding a new one
        if (mode.isNotEmpty()) {
            activity.findViewById<ZoomView>(R.id.v_zoom).updateTextItem(bitmap, null, text.text.toString().trim())
        } else {
            activity.findViewById<ZoomView>(R.id.v_zoom).addItem(bitmap, "Text", activity.mSelectedColor, text.text.toString().trim())
        }
        activity.mTextDialog.dismiss()
    }
}
