package com.cymezo.idPhotoVerify.util;

/**
 * Holds no members.
 */
public final class AppUtils {
}
