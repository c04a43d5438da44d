/*
 * Holds two link strings, universal_link and android_scheme, both null until set. It does not
 * extend BaseCode, so it carries no code or error.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BannerResultParam implements Serializable {
    private String universal_link;
    private String android_scheme;

    public BannerResultParam() {
    }

    public String getUniversal_link() {
        return universal_link;
    }

    public void setUniversal_link(String universal_link) {
        this.universal_link = universal_link;
    }

    public String getAndroid_scheme() {
        return android_scheme;
    }

    public void setAndroid_scheme(String android_scheme) {
        this.android_scheme = android_scheme;
    }
}
