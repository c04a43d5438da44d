// Stand-in for EasyPhotos (not served): one picked photo, copied to a file of the app.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

public class Photo {
    /** The copy of the picked image in the app's cache dir. */
    public String path;
    /** The Uri the picker answered with. */
    public Uri uri;
    public int width;
    public int height;

    public Photo(String path, Uri uri, int width, int height) {
        this.path = path;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Photo{" + path + ", " + width + "x" + height + "}";
    }
}
