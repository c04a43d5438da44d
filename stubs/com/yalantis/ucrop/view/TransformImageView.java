// Stand-in for uCrop (not served): an ImageView that loads its bitmap from a Uri and tells a listener when it is in.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected TransformImageListener transformImageListener;
    protected Bitmap bitmap;
    protected Uri outputUri;
    private int maxBitmapSize;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    public int getMaxBitmapSize() {
        // Returns 0 until a size is set, and 0 then means no limit; uCrop instead computes a size
        // from the device when none is set.
        return maxBitmapSize;
    }

    /** The longest side the loaded bitmap may have (0: no limit); larger images are loaded subsampled. */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    /** Loads the image at inputUri; the crop is later written to outputUri. */
    public void setImageUri(Uri inputUri, Uri outputUri) {
        this.outputUri = outputUri;
        // The bitmap is decoded on the calling thread, with no EXIF rotation applied, so the
        // listener fires before this method returns; uCrop decodes in the background and rotates
        // by EXIF.
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = open(inputUri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            o.inSampleSize = 1;
            while (maxBitmapSize > 0 && Math.max(o.outWidth, o.outHeight) / o.inSampleSize > maxBitmapSize) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            Bitmap decoded;
            try (InputStream in = open(inputUri)) {
                decoded = BitmapFactory.decodeStream(in, null, o);
            }
            if (decoded == null) throw new IOException("cannot decode " + inputUri);
            bitmap = decoded;
            setImageBitmap(decoded);
            onImageLaidOut();
            if (transformImageListener != null) transformImageListener.onLoadComplete();
        } catch (IOException | SecurityException e) {
            if (transformImageListener != null) transformImageListener.onLoadFailure(e);
        }
    }

    protected void onImageLaidOut() {
    }

    InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }
}
