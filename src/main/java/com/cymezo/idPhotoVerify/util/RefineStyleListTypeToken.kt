/*
 * Captures List<String> as a runtime type for Gson refine-style decoding.
 */
package com.cymezo.idPhotoVerify.util

import com.google.gson.reflect.TypeToken

class RefineStyleListTypeToken : TypeToken<List<String>>()
