package com.cymezo.idPhotoVerify.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Listener to listen for completion/error of an image load task.
 */
public interface ImageLoaderListener extends Serializable {

    /**
     * Receives the decoded bitmap; the parameter is declared non-null, so failures go to onError
     * instead of a null bitmap.
     */
    void onBitmapLoaded(@NonNull final Bitmap bitmap);

    void onError(Throwable t);
}
