/*
 * Registers each model class as a Koin singleton so that every injection of that type in one Koin
 * container gets the same instance, made lazily with its no-argument constructor on first request.
 * appModule gathers all twelve modules into one list for loading together.
 */
package com.cymezo.idPhotoVerify.di

import com.cymezo.baselibrary.model.BgBitmap
import com.cymezo.baselibrary.model.ColorBean
import com.cymezo.baselibrary.model.CouponResultBean
import com.cymezo.baselibrary.model.CropBitmap
import com.cymezo.baselibrary.model.CustomSize
import com.cymezo.baselibrary.model.DelOptions
import com.cymezo.baselibrary.model.Discount
import com.cymezo.baselibrary.model.GroupNames
import com.cymezo.baselibrary.model.HotSpecs
import com.cymezo.baselibrary.model.ProductResponse
import com.cymezo.baselibrary.model.TaskIdRequest
import com.cymezo.baselibrary.model.UserInfoBean
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * single keeps one ColorBean per container, so changes made through one holder are seen by every
 * other holder.
 */
val bgColors = module { single { ColorBean() } }
val customSize = module { single { CustomSize() } }

val userInfo = module { single { UserInfoBean() } }
val couponBean = module { single { CouponResultBean() } }
val discount = module { single { Discount() } }
val taskIdRequestModel = module { single { TaskIdRequest() } }
val productResponseModel = module { single { ProductResponse() } }
val bgBitmap = module { single { BgBitmap() } }

val groupNames = module { single { GroupNames() } }
val delOptions = module { single { DelOptions() } }
val hotSpecs = module { single { HotSpecs() } }
val cropBitmap = module { single { CropBitmap() } }
/**
 * Each module defines a different type, so list order never decides which definition wins.
 */
val appModule: List<Module> = listOf(
    bgColors, customSize, userInfo, couponBean, taskIdRequestModel,
    productResponseModel, bgBitmap,discount, groupNames, delOptions, hotSpecs, cropBitmap
)
