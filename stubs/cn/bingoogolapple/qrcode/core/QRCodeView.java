// Stand-in for BGAQRCode-zxing (not served): the scanner view. The camera is a device: no preview, no live scan;
// a picture file is decoded by ZXing (decodeQRCode) and answered through the Delegate as a scan is.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** There is no camera to open: the view stays empty. */
    public void startCamera() {
    }

    public void stopCamera() {
    }

    /** Scanning would start here, but with no camera no frame ever arrives. */
    public void startSpot() {
    }

    public void stopSpot() {
    }

    /** The scan box is part of the camera preview, which does not exist here. */
    public void showScanRect() {
    }

    /** Decodes the QR code in the picture at picturePath; the Delegate gets its text, or null when there is none. */
    public void decodeQRCode(String picturePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        String result = bitmap == null ? null : processBitmapData(bitmap);
        if (delegate != null) delegate.onScanQRCodeSuccess(result);
    }

    protected abstract String processBitmapData(Bitmap bitmap);
}
