/*
 * Captures List<SpecColorBean> for Gson, the same type that SpecColorListImage2TypeToken captures.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.google.gson.reflect.TypeToken
import com.cymezo.baselibrary.model.SpecColorBean

class SpecColorListImage3TypeToken : TypeToken<List<SpecColorBean>>()
