/*
 * Wraps one activity to check and ask for runtime permissions grouped by kind. Each isHas method
 * returns true only when every permission of its group is granted. Each request method asks for
 * the same group under its own request code, so the activity can tell the answers apart. The
 * Bluetooth and album groups are picked by SDK level on every call, so a check and its request
 * always use the same list. A request returns at once; the answer arrives later in the activity.
 */
package com.sellevia.kiralibrary.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Checks and requests the runtime permissions the screens need. The answer comes back to the
 * activity's onRequestPermissionsResult with the request code of the kind asked for.
 */
public class PermissionUtil {
    /**
     * These codes reach the activity's result callback and must stay distinct from one another and
     * from other requests the activity makes.
     */
    private static final int LOCATION_CODE = 1;
    private static final int CAMERA_CODE = 2;
    private static final int BLUETOOTH_CODE = 3;
    private static final int PHONE_CODE = 4;
    private static final int WRITE_EXTERNAL_CODE = 5;

    private Activity activity;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stops at the first permission not granted. An empty array returns true.
     */
    private boolean isHas(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bluetooth LE scanning and connecting need BLUETOOTH_SCAN and BLUETOOTH_CONNECT from Android
     * 12 on, and location before that.
     */
    private String[] getBluetoothPermissions() {
        // For example, SDK 31 or higher gives the two Bluetooth permissions, and SDK 30 gives fine
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public boolean isHasBluetoothPermisson() {
        return isHas(getBluetoothPermissions());
    }

    public void requestBluetoothPermisson() {
        ActivityCompat.requestPermissions(activity, getBluetoothPermissions(), BLUETOOTH_CODE);
    }

    public void showBluetoothPermissonToast() {
        // The message is shown but nothing is requested here.
        Toast.makeText(activity, "请允许蓝牙权限，用于连接花盆底座", Toast.LENGTH_SHORT).show();
    }

    public boolean isHasCameraPermisson() {
        return isHas(new String[]{Manifest.permission.CAMERA});
    }

    public void requestCameraPermisson() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
    }

    /**
     * The album needs READ_MEDIA_IMAGES from Android 13 on, where WRITE_EXTERNAL_STORAGE is no
     * longer granted, and WRITE_EXTERNAL_STORAGE before that.
     */
    private String[] getAlbumPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public boolean isHasWriteExternalPermission() {
        return isHas(getAlbumPermissions());
    }

    public void requestWriteExternalPermisson() {
        ActivityCompat.requestPermissions(activity, getAlbumPermissions(), WRITE_EXTERNAL_CODE);
    }

    public boolean isHasLocationPermisson() {
        // Only fine location is checked, so a user who grants coarse location alone still reads as
        // false.
        return isHas(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    public void requestLocationPermisson() {
        // Fine and coarse location are asked for together, and the answer for both comes back
        // under LOCATION_CODE.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
    }

    public boolean isHasPhonePermission() {
        return isHas(new String[]{Manifest.permission.CALL_PHONE});
    }

    public void requestPhonePermisson() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, PHONE_CODE);
    }
}
