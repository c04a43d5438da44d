/*
 * Handles a tap on the base tab: restyles both tab labels, sets the activity to type 0, shows a
 * progress tip and the beauty panel, then looks up a cached cut result for the current flags and
 * clothes. With no cached result, or with a watermark, it asks the model for a new cut; otherwise
 * it restores the clothes panel and reuses the cached result via initImage. All shared state lives
 * on the activity.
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
import com.cymezo.baselibrary.model.ClothesBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig

internal class ProductTabClickListener(private val activity: ProductActivity) :
    (View) -> Unit {
    override fun invoke(v: View) {
        onTabClick(v)
    }

    fun onTabClick(v: View) {
        activity.findViewById<TextView>(R.id.txtAigc).setTextColor(Color.parseColor(""))
        activity.findViewById<TextView>(R.id.txtBase).setTextColor(Color.parseColor(""))
        activity.findViewById<TextView>(R.id.txtBase).setBackgroundResource(R.drawable.bg_4710ed_4)
        activity.findViewById<TextView>(R.id.txtAigc).background = null

        // Set before the key is built, so the key's first field is always false here, e.g.
        // isRefine 1 with clothes [c1, -1] gives false,true,c1,-1.
        activity.selectAigcType = 0
        ProgressDialogHelper.showProgressWithTip(activity, "")
        activity.findViewById<RelativeLayout>(R.id.rl_beauty).visibility = View.VISIBLE
        // Cached results are keyed by aigc flag, refine flag and the selected clothes keys
        val cacheKey = "${if (activity.selectAigcType == 1) true else false},${if (activity.isRefine == 1) true else false}," + activity.mListClothes.joinToString(",")
        val mCutResponseBean = activity.cutResponseBeanList[cacheKey]
        if (mCutResponseBean == null || AppConfig.hasWatermark()) {
            val mAgicBeauty = BeautyLevelBean()
            // Each beauty level sent for the base type is twice the activity's value, e.g.
            // skinsoft 3 is sent as 6.
            mAgicBeauty.coseye = activity.mBeautyLeveBean.coseye * 2
            mAgicBeauty.facelift = activity.mBeautyLeveBean.facelift * 2
            mAgicBeauty.leyelarge = activity.mBeautyLeveBean.leyelarge * 2
            mAgicBeauty.mouthlarge = activity.mBeautyLeveBean.mouthlarge * 2
            mAgicBeauty.reyelarge = activity.mBeautyLeveBean.reyelarge * 2
            mAgicBeauty.skinsoft = activity.mBeautyLeveBean.skinsoft * 2
            mAgicBeauty.skinwhite = activity.mBeautyLeveBean.skinwhite * 2
            // With type 0 this sends mKey and the doubled levels; the clothes argument is 1 when
            // nothing is worn and 0 otherwise.
            activity.mModel.requestCutPhoto(
                activity.mSelectedSpecId,
                if (activity.selectAigcType == 1) activity.mAigcKey else activity.mKey,
                if (activity.selectAigcType == 1) BeautyLevelBean(0, 0, 0, 0, 0, 0, 0)
                else mAgicBeauty,
                activity.mListClothes,
                if (activity.mCurrentClothes == null) 1 else 0,
                activity.mCustomParams,
                activity.mHasRefine,
                "",
                activity.selectAigcType == 1
            )
        } else {
            // Cached path: rebuilds the clothes panel to match the cached result instead of
            // requesting a new cut.
            if (activity.mCurrentClothes == null) {
                // Nothing is reset until clothes data has loaded; with no data this branch does
                // nothing.
                if (activity.mClothesBean != null) {
                    activity.mCurrentClothes = null
                    activity.mClothesBean?.data?.forEach {
                        it.value.forEach {
                            it.selected = false
                        }
                    }
                    activity.mAdapterClothes.notifyDataSetChanged()
                    activity.mClothes.clear()

                    // Reads the data group at the same position as the selected group in mGroups,
                    // so the two lists are treated as parallel.
                    val data = activity.mClothesBean!!.data[activity.mGroups.indexOf(activity.mSelectedGroup)]
                    activity.mAdapterGroupName.notifyDataSetChanged()
                    activity.mClothes.addAll(data.value)
                    activity.mAdapterClothes.notifyDataSetChanged()
                    activity.findViewById<LinearLayout>(R.id.ll_no_clothes).setBackgroundResource(R.drawable.clothes_bg)
                    activity.findViewById<ImageView>(R.id.iv_clothes).setImageResource(R.mipmap.no_clothes_checked)
                    activity.findViewById<TextView>(R.id.tv_clothes).setBackgroundResource(R.drawable.clothes_bottom_checked_bg)
                    activity.findViewById<TextView>(R.id.tv_clothes).setTextColor(activity.getResources().getColor(R.color.white))
                    activity.mHasClothers = false
                    activity.mSelectClothes = null
                    // "-1" alone marks the no-clothes choice, and the cache key below is rebuilt
                    // from it.
                    activity.mListClothes = listOf("-1")
                    // The !! requires a cached no-clothes result for the current flags; a missing
                    // entry throws.
                    activity.mCutResponseBean = activity.cutResponseBeanList["${if (activity.selectAigcType == 1) true else false},${if (activity.isRefine == 1) true else false}," + activity.mListClothes.joinToString(",")]!!
                    activity.initImage()
                }
            } else {
                activity.mClothes.clear()
                // Restores the last chosen clothes as current; it must be non-null for the key
                // comparison below.
                activity.mCurrentClothes = activity.mChooseBean
                // Marks only items whose key matches the current clothes, across all groups, while
                // listing only the items of the selected clothes group.
                activity.mClothesBean?.data?.forEach { group ->
                    group.value.forEach { clothes ->
                        clothes.selected = clothes.clothes_key == activity.mCurrentClothes!!.clothes_key
                        if (group.group_name == activity.mSelectClothesGroupName) {
                            activity.mClothes.add(clothes)
                        }
                    }
                }
                activity.mAdapterClothes.notifyDataSetChanged()
                activity.findViewById<LinearLayout>(R.id.ll_no_clothes).setBackgroundResource(R.drawable.clothes_bg)
                activity.findViewById<ImageView>(R.id.iv_clothes).setImageResource(R.mipmap.no_clothes)
                activity.findViewById<TextView>(R.id.tv_clothes).setBackgroundResource(R.drawable.clothes_bottom_nor_bg)
                activity.findViewById<TextView>(R.id.tv_clothes).setTextColor(activity.getResources().getColor(R.color.textColorB))
                activity.mHasClothers = true
                activity.mSelectClothes = activity.mCurrentClothes
                // The key list becomes [clothes key, -1], e.g. [c1, -1], and the cached result for
                // that key must exist or the next line throws.
                activity.mListClothes = listOf(activity.mCurrentClothes!!.clothes_key, "-1")
                activity.mCutResponseBean =  activity.cutResponseBeanList["${if (activity.selectAigcType == 1) true else false},${if (activity.isRefine == 1) true else false}," + activity.mListClothes.joinToString(",")]!!
                activity.initImage()
            }
        }
    }

}
