/*
 * Wraps View.postOnAnimation, which needs API 16, so it can run a Runnable on the next animation
 * frame.
 */
package com.sellevia.kiralibrary.multiPhoto.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
