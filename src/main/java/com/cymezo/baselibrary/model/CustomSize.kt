/*
 * Serializable holder whose nullable customParams defaults to null, so a no-argument constructor
 * exists.
 */
package com.cymezo.baselibrary.model

import java.io.Serializable

data class CustomSize(var customParams: CustomParams? = null) : Serializable
