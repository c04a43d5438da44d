/*
 * Switches the product screen to the AIGC tab. It restyles the two tab labels, sets selectAigcType
 * to 1 and shows a progress tip. If selectType is 1, it also shows the background panel and resets
 * selectType to 0. It then builds a cache key from selectAigcType, isRefine and mListClothes and
 * looks it up in cutResponseBeanList. On a miss it asks mModel for a new cut; on a hit it resyncs
 * the clothes selection, recomputes mListClothes, takes the cached response into mCutResponseBean
 * and calls initImage. All state it reads and writes lives in the activity.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig

/**
 * Implements the Kotlin function type so it can be passed directly as a click handler; the clicked
 * view is ignored.
 */
class AigcTabSelectListener(private val activity: ProductActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {
        activity.findViewById<TextView>(R.id.txtBase).setTextColor(Color.parseColor("#FF303133"))
        activity.findViewById<TextView>(R.id.txtAigc).setTextColor(Color.parseColor("#FFffff"))
        activity.findViewById<TextView>(R.id.txtAigc).setBackgroundResource(R.drawable.bg_4710ed_4)
        activity.findViewById<TextView>(R.id.txtBase).background = null
        // This must come before the cache lookup, so the key's first part is "true" and requestCut
        // receives mAigcKey with zeroed beauty levels.
        activity.selectAigcType = 1
        ProgressDialogHelper.showProgressWithTip(activity, "正在制作中...")
        activity.findViewById<RelativeLayout>(R.id.rl_beauty).visibility = View.GONE
        // The background panel becomes the active tool and its icon is checked, while the beauty
        // and clothes panels are hidden and their icons unchecked.
        if (activity.selectType == 1) {
            activity.findViewById<LinearLayout>(R.id.ll_fl_bg).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_background).setTextColor(Color.parseColor("#4710ED"))
            activity.findViewById<ImageView>(R.id.iv_background).setImageResource(R.mipmap.beijing_icon_checked)
            activity.findViewById<TextView>(R.id.tv_beauty).setTextColor(Color.parseColor("#35315C"))
            activity.findViewById<ImageView>(R.id.iv_change_beauty).setImageResource(R.mipmap.meiyan_icon_unchecked)
            activity.findViewById<TextView>(R.id.tv_change_clothes).setTextColor(Color.parseColor("#35315C"))
            activity.findViewById<ImageView>(R.id.iv_clothes_choose).setImageResource(R.mipmap.huanzhuang_icon_unchecked)
            activity.findViewById<LinearLayout>(R.id.ll_fl_beauty).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_fl_clothes).visibility = View.GONE
            // The iv_beauty view is shown only when AppConfig reports no watermark.
            activity.findViewById<ImageView>(R.id.iv_beauty).visibility =
                if (!AppConfig.hasWatermark()) View.VISIBLE else View.GONE
            activity.selectType = 0
        }
        // The key joins three parts with commas; for example, selectAigcType 1, isRefine 0 and
        // mListClothes ["abc","-1"] give "true,false,abc,-1".
        if (activity.cutResponseBeanList["${if (activity.selectAigcType == 1) "true" else "false"},${if (activity.isRefine == 1) "true" else "false"},${activity.mListClothes.joinToString(",")}"] == null) {
            // Each beauty level is doubled, so a skinwhite of 3 becomes 6; this bean is sent only
            // when selectAigcType is not 1.
            val beautyLevelBean = BeautyLevelBean()
            beautyLevelBean.coseye = activity.mBeautyLeveBean.coseye * 2
            beautyLevelBean.facelift = activity.mBeautyLeveBean.facelift * 2
            beautyLevelBean.leyelarge = activity.mBeautyLeveBean.leyelarge * 2
            beautyLevelBean.mouthlarge = activity.mBeautyLeveBean.mouthlarge * 2
            beautyLevelBean.reyelarge = activity.mBeautyLeveBean.reyelarge * 2
            beautyLevelBean.skinsoft = activity.mBeautyLeveBean.skinsoft * 2
            beautyLevelBean.skinwhite = activity.mBeautyLeveBean.skinwhite * 2
            // The fifth argument is 1 when no clothes are currently chosen and 0 otherwise. The
            // refine flag and the AIGC boolean are passed alongside the empty string.
            activity.mModel.requestCut(
                activity.mSelectedSpecId,
                if (activity.selectAigcType == 1) activity.mAigcKey else activity.mKey,
                if (activity.selectAigcType == 1) BeautyLevelBean(0, 0, 0, 0, 0, 0, 0) else beautyLevelBean,
                activity.mListClothes,
                if (activity.mCurrentClothes == null) 1 else 0,
                activity.mCustomParams,
                activity.mHasRefine,
                "",
                activity.selectAigcType == 1
            )
        } else {
            // On a cache hit with no current clothes, the no-clothes state is restored, but only
            // if a clothes catalogue has been loaded.
            if (activity.mCurrentClothes == null) {
                if (activity.mClothesBean != null) {
                    activity.mCurrentClothes = null
                    // Clears the selected flag on every item in every group so that no outfit
                    // stays highlighted.
                    activity.mClothesBean?.data?.forEach {
                        it.value.forEach { v ->
                            v.selected = false
                        }
                    }
                    activity.mAdapterClothes.notifyDataSetChanged()
                    activity.mClothes.clear()
                    // Refills the visible list with the group at the position mSelectedGroup holds
                    // in mGroups.
                    activity.mClothesBean!!.data[activity.mGroups.indexOf(activity.mSelectedGroup)].let {
                        activity.mAdapterGroupName.notifyDataSetChanged()
                        activity.mClothes.addAll(it.value)
                        activity.mAdapterClothes.notifyDataSetChanged()
                    }
                    // Marks the no-clothes tile as checked.
                    activity.findViewById<LinearLayout>(R.id.ll_no_clothes)
                        .setBackgroundResource(R.drawable.clothes_bg)
                    activity.findViewById<ImageView>(R.id.iv_clothes)
                        .setImageResource(R.mipmap.no_clothes_checked)
                    activity.findViewById<TextView>(R.id.tv_clothes)
                        .setBackgroundResource(R.drawable.clothes_bottom_checked_bg)
                    activity.findViewById<TextView>(R.id.tv_clothes)
                        .setTextColor(activity.resources.getColor(R.color.white))
                    activity.mHasClothers = false
                    activity.mSelectClothes = null
                    // With mListClothes set to ["-1"], the key below becomes, for example,
                    // "true,false,-1".
                    activity.mListClothes = listOf("-1")
                    activity.mCutResponseBean =
                        activity.cutResponseBeanList["${if (activity.selectAigcType == 1) "true" else "false"},${if (activity.isRefine == 1) "true" else "false"},${activity.mListClothes.joinToString(",")}"]!!
                    activity.initImage()
                }
            } else {
                // When clothes are chosen, mChooseBean is restored as the current outfit.
                activity.mClothes.clear()
                activity.mCurrentClothes = activity.mChooseBean
                activity.mClothesBean?.data?.forEach { clo ->
                    clo.value.forEach { ino ->
                        ino.selected = ino.clothes_key == activity.mCurrentClothes?.clothes_key
                    }
                    // Only the group named mSelectClothesGroupName feeds the visible list.
                    if (clo.group_name == activity.mSelectClothesGroupName) {
                        activity.mClothes.addAll(clo.value)
                    }
                }
                activity.mAdapterClothes.notifyDataSetChanged()
                // Shows the no-clothes tile as unchecked.
                activity.findViewById<LinearLayout>(R.id.ll_no_clothes)
                    .setBackgroundResource(R.drawable.clothes_bg)
                activity.findViewById<ImageView>(R.id.iv_clothes).setImageResource(R.mipmap.no_clothes)
                activity.findViewById<TextView>(R.id.tv_clothes)
                    .setBackgroundResource(R.drawable.clothes_bottom_nor_bg)
                activity.findViewById<TextView>(R.id.tv_clothes)
                    .setTextColor(activity.resources.getColor(R.color.textColorB))
                activity.mHasClothers = true
                activity.mSelectClothes = activity.mCurrentClothes
                // A chosen outfit whose key is "suit1" yields ["suit1","-1"], which gives the key
                // "true,false,suit1,-1".
                activity.mListClothes =
                    if (activity.mCurrentClothes != null) listOf(
                        activity.mCurrentClothes!!.clothes_key,
                        "-1"
                    ) else listOf(
                        "-1"
                    )
                activity.mCutResponseBean =
                    activity.cutResponseBeanList["${if (activity.selectAigcType == 1) "true" else "false"},${if (activity.isRefine == 1) "true" else "false"},${activity.mListClothes.joinToString(",")}"]!!
                // This is called after mCutResponseBean is assigned, so it works from the cached
                // response.
                activity.initImage()
            }
        }
    }
}
