/*
 * Holds a shared integer constant, the default value zero.
 */
package com.cymezo.idPhotoVerify;

public class DefaultConstants {
    /**
     * 默认数字 0
     */
    public static final int ZERO = 0;
}
