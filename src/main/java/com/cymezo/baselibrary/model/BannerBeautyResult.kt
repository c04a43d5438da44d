/*
 * A plain class, so instances compare by identity; banner_url is required and params may be null.
 */
package com.cymezo.baselibrary.model

class BannerBeautyResult(val banner_url: String, val params: BannerResultParam?)
