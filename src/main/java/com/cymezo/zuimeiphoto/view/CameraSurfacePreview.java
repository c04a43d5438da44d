/*
 * Registering as its own surface callback ties the camera to the surface's life: creation opens
 * the camera chosen by cameraId and starts the preview, and destruction releases it. camera is
 * null whenever no camera is held, and startPreview, onPause and takePicture check for that.
 */
package com.cymezo.zuimeiphoto.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cymezo.zuimeiphoto.util.Logger;

/**
 * The camera's live preview (android.hardware.Camera on this surface): takes a JPEG picture and
 * switches between the back and the front camera. Without a camera a picture fails.
 */
public class CameraSurfacePreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface TakePictureListener {
        void onSuccess(byte[] bytes);

        void onFailed();
    }

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    public CameraSurfacePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onPause();
    }

    public void startPreview() {
        try {
            // Opens only when none is held, so a call after onPause reopens and sets up the
            // camera, while a call on a held camera just restarts its preview, as needed after a
            // picture stops it.
            if (camera == null) {
                camera = Camera.open(cameraId);
                camera.setDisplayOrientation(getDegree());
                camera.setPreviewDisplay(getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            // A failure to open or start is logged and shown as a toast, then the camera is
            // released, so camera is null and takePicture reports failure.
            Logger.error("camera: " + e);
            onPause();
        }
    }

    public void onPause() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void switchCamera() {
        if (Camera.getNumberOfCameras() > 1) {
            onPause();
            // Flips cameraId between 0 and 1, starting from CAMERA_FACING_BACK, which is 0.
            cameraId = 1 - cameraId;
            startPreview();
        }
    }

    /**
     * Degrees that turn a picture of this camera upright on a portrait screen.
     */
    public int getDegree() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // A front camera's picture is mirrored, so its angle is taken the other way: orientation
        // 270 gives (360 - 270) % 360 = 90, and 0 stays 0 thanks to the modulo.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - info.orientation) % 360 : info.orientation;
    }

    public void takePicture(final TakePictureListener listener) {
        if (camera == null) {
            listener.onFailed();
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                listener.onSuccess(data);
            }
        });
    }
}
