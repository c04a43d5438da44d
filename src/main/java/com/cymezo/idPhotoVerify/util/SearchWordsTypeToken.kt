/*
 * Captures List<String> as a runtime type for Gson search-word decoding.
 */
package com.cymezo.idPhotoVerify.util

import com.google.gson.reflect.TypeToken

class SearchWordsTypeToken : TypeToken<List<String>>()
