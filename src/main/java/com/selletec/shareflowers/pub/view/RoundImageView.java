/*
 * Clips the ImageView's drawing to a rounded rectangle that is rebuilt on every draw from the
 * view's current size, with the corner radius turned into pixels once at construction.
 */
package com.selletec.shareflowers.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：an ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundImageView extends ImageView {

    /** Corner radius in dp. */
    private static final float CORNER_RADIUS_DP = 5f;

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted once from dp to pixels; at density 3.0 the 5 dp radius becomes 15 px.
        radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring around super.onDraw limits the clip to the picture, so later
        // drawing on the same canvas is not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
