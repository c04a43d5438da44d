/*
 * Holds fixed build settings as compile-time constants: a release build with debugging off, its
 * package name, channel and version, and the base addresses for the API, images and event
 * reporting.
 */
package com.cymezo.idPhotoVerify;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.example.zuimeiphoto";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_CHANNEL = "zuimeiXiaomi";
    /**
     * VERSION_CODE 3224 matches VERSION_NAME 3.2.24 with the dots removed.
     */
    public static final int VERSION_CODE = 3224;
    public static final String VERSION_NAME = "3.2.24";

    public static final String PRODUCT_FLAVOR = "zuimei";
    public static final String CHANNEL = "xiaomi";
    public static final String API_BASE_URL = "https://api.idphoto.example/api/V2/";
    public static final String IMAGE_BASE_URL = "https://image.idphoto.example/ipd/";
    public static final String EVENT_URL = "https://events.idphoto.example/api/APP_ID/event/android";
    public static final String LIBRARY_VERSION = "2.0.0";
}
