/*
 * Captures List<Layer> as a runtime type for Gson layer-list parsing.
 */
package com.cymezo.idPhotoVerify.util

import com.google.gson.reflect.TypeToken
import com.cymezo.baselibrary.model.Layer

class LayerListTypeToken : TypeToken<List<Layer>>()
