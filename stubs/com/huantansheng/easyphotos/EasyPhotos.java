// Stand-in for EasyPhotos (not served): the album is the system image picker; see Builder.AlbumBuilder.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {
    private EasyPhotos() {
    }

    /** Starts an album request; the camera entry and the engine are not used by the system picker. */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    /** The library scans the media store ahead of time; the system picker needs no such scan. */
    public static void preLoad(Context context) {
    }
}
