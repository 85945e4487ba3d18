package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for lib_zxing's CodeUtils (com.uuzuche.lib_zxing, not served): sets up a
 * CaptureFragment and names the callback it reports a scan to.
 */
public class CodeUtils {

    static final String LAYOUT_ID = "layout_id";

    /** The fragment shows layoutId, which must hold a SurfaceView for the camera preview. */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    public interface AnalyzeCallback {

        /** A code was read: the frame it was read from (greyscale, half size) and its text. */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        /** The camera could not be opened, so nothing can be scanned. */
        void onAnalyzeFailed();
    }
}
