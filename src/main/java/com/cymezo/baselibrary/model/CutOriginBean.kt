package com.cymezo.baselibrary.model

/**
 * Request of the smart crop: the spec (or none for a custom size), the uploaded photo's key and
 * the custom size parameters.
 */
class CutOriginBean @JvmOverloads constructor(
    var spec_id: Int?,
    var key: String,
    var custom_params: CustomParams? = null
)
