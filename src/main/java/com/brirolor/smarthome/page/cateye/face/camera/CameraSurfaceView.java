package com.brirolor.smarthome.page.cateye.face.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The front camera's preview, from which a face photo is taken. A photo can be taken only while
 * no other is being taken (safeToTakePicture).
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";

    private Camera camera;
    private boolean safeToTakePicture;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setSafeToTakePicture(boolean safeToTakePicture) {
        this.safeToTakePicture = safeToTakePicture;
    }

    /**
     * Opens the front camera (the first one when there is none) and shows it on holder.
     */
    public void startPreview(SurfaceHolder holder) {
        try {
            if (camera == null) {
                camera = Camera.open(frontCamera());
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            safeToTakePicture = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview: " + e);
        }
    }

    /**
     * Takes a photo in the preview format given (an ImageFormat) and hands its bytes to callback.
     */
    public void takePhoto(int previewFormat, Camera.PictureCallback callback) {
        if (camera == null || !safeToTakePicture) {
            return;
        }
        safeToTakePicture = false;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(previewFormat);
        camera.setParameters(parameters);
        camera.takePicture(null, null, callback);
    }

    private static int frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        safeToTakePicture = false;
    }
}
