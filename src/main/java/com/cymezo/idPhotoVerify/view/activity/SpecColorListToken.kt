/*
 * A Gson type token that keeps the List<SpecColorBean> element type for deserialization.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.google.gson.reflect.TypeToken
import com.cymezo.baselibrary.model.SpecColorBean

class SpecColorListToken : TypeToken<List<SpecColorBean>>()
