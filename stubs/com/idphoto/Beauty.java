// Stand-in for the com.idphoto beauty SDK (closed native library, not served): returns the photo unchanged.
package com.idphoto;

import android.graphics.Bitmap;

public class Beauty {

    public static Beauty newInstance() {
        return new Beauty();
    }

    /** The SDK retouches the face by the levels and the server's intermediate data; here the photo is returned as it is. */
    public Bitmap beauty(float[] levels, byte[] intermediateResult, Bitmap photo) {
        return photo;
    }
}
