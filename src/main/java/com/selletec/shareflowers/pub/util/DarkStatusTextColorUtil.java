package com.selletec.shareflowers.pub.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色：switches the platform's light-status-bar flag, so the status bar text and icons
 * are drawn dark (isDark true) or light (false). Works from Android 6.0 on.
 */
public class DarkStatusTextColorUtil {

    public void setDarkStatusTextColor(Activity activity, boolean isDark) {
        // Below Android 6.0 the flag does not exist, and the call changes nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Start from the current flags so that other system UI bits already set are kept.
            int flags = decorView.getSystemUiVisibility();
            if (isDark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
