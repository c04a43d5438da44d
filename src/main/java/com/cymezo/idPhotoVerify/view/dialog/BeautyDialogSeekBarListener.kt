/*
 * One listener serves both seek bars of a BeautyDialog. It tells them apart by identity, logs a
 * Umeng event for each change, and updates the thumb drawables through the dialog. When a drag
 * ends, it passes the bar to the dialog's stop handler and records a Sensors click.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.widget.SeekBar
import com.cymezo.baselibrary.model.CountClick
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent

class BeautyDialogSeekBarListener(private val dialog: BeautyDialog) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
        // Any bar that is not mSbBeauty, including null, is handled as the light bar.
        if (seekBar == dialog.mSbBeauty) {
            // This event is logged on every progress change, including changes made in code, since
            // the fromUser flag is not checked.
            MobclickAgent.onEvent(dialog.context, CountClick.ProductBeautyOther.key)
            dialog.setThumb(i, seekBar, b, dialog.mSeekNormal, dialog.mSeekChoose)
        } else {
            MobclickAgent.onEvent(dialog.context, CountClick.ProductBeautyLight.key)
            dialog.setThumb(i, seekBar, b, dialog.mSeekNormalLight, dialog.mSeekChooseLight)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    @SensorsDataInstrumented
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Runs once when a drag ends, after all progress callbacks for that drag.
        dialog.setStopEvent(seekBar)
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
