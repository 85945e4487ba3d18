package com.uuzuche.lib_zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for lib_zxing's CameraManager (com.uuzuche.lib_zxing, not served): holds the one camera
 * the scanner has open, so its screen can reach it (e.g. for the torch).
 */
public class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;

    public static CameraManager get() {
        // Created on first use, unlike lib_zxing, which needs CameraManager.init(context) before
        // get().
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /** The open camera, null while the scanner has none open. */
    public Camera getCamera() {
        return camera;
    }

    /**
     * Opens the back camera if it is not open and starts its preview on holder. Throws when the
     * device has no back camera or will not open it.
     */
    public Camera openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        return camera;
    }

    /** Stops the preview and releases the camera. */
    public void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
