/*
 * Logs the save tap, then either starts an order through the activity's view model or returns the
 * image data to the caller and closes the editor.
 */
package com.cymezo.idPhotoVerify.cartoon.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ProgressDialogHelper

class CartoonAvatarSaveClick(private val activity: CartoonAvatarActivity) {
        /**
         * 保存点击事件
         */
        fun onSaveClicked(view: View?) {
            AnalyticsTracker.trackEvent("漫画头像编辑页", "保存照片")

            // Any other model value skips ordering and returns the result at once.
            if (activity.mImageModel == "动漫头像") {
                ProgressDialogHelper.showProgressWithTip(activity, "正在生成订单...")
                activity.mCartoonAvatarViewModel.createOrder(activity.mImageKey)
            } else {
                val intent = Intent().apply {
                    putExtra("image_pic", activity.mImagePic)
                    putExtra("img_key", activity.mImageKey)
                    putExtra("img_style", activity.mStyleName)
                }
                // The result must be set before finish so the caller receives these extras.
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }

    }
