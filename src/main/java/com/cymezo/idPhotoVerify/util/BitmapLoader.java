/*
 * Loads a named asset as a bitmap of a given width and height, either directly or through
 * ImageLoaderListener callbacks.
 */
package com.cymezo.idPhotoVerify.util;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapLoader {
    @Nullable
    Bitmap loadBitmap(final String assetName, final int width, final int height);

    void loadBitmapAsync(final String assetName, final int width, final int height, ImageLoaderListener listener);
}
