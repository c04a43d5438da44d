/*
 * Extends BaseCode with a mutable, non-null result, which the generated copy and equals use.
 */
package com.cymezo.baselibrary.model

data class PhotoSN(var result: PhotoSNResult) : BaseCode()
