package com.selletec.shareflowers.pub.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View工具：draws a view that is not on screen (e.g. a map marker layout) into a bitmap.
 */
public class ViewUtil {

    /**
     * Measures and lays the view out at exactly width x height pixels and draws it into a new
     * bitmap of that size.
     */
    public Bitmap getViewBitmap(View view, int width, int height) {
        // EXACTLY forces the given size. A view never attached has no parent to size it, so
        // without this it would measure to 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_8888 uses 4 bytes per pixel, so a 100x100 view takes 40,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
