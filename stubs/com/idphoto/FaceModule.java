// Stand-in for the com.idphoto face SDK (closed native library, not served): reports one face and a good environment.
package com.idphoto;

import android.content.Context;
import android.graphics.Bitmap;

public class FaceModule {
    private static final FaceModule INSTANCE = new FaceModule();

    public static FaceModule getInstance() {
        return INSTANCE;
    }

    /** A handle other than 0 (0 means the module did not start). */
    public long LQ_Init(Context context) {
        return 1L;
    }

    public void LQ_Uninit(long handle) {
    }

    /** No detector here: every photo counts as one face. */
    public int LQ_GetFaceNumber(long handle, Bitmap bitmap) {
        return 1;
    }

    /** The seven environment scores the code checks, all 0 (every check passes). */
    public int[] LQ_GetEnvironment(long handle) {
        return new int[7];
    }
}
