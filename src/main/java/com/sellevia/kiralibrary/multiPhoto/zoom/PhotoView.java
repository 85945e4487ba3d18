package com.sellevia.kiralibrary.multiPhoto.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * A zoomable ImageView for the gallery pages: the image is fitted to the view, then can be
 * pinched between 1x and 3x, dragged while zoomed, and double-tapped to 2x and back. While the
 * image is at a horizontal edge a drag goes to the pager around it.
 */
public class PhotoView extends ImageView {
    /**
     * Scales are those of suppMatrix, so 1 is the fitted image and 3 is three times that.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;
    private static final int ZOOM_DURATION = 200;
    /**
     * baseMatrix fits the image to the view; suppMatrix holds the user's zoom and drag.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * A reused buffer for getValues, so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        // Needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Zooms only when not already at a limit in the pinch's direction. The factor is
                // then clamped so the scale stays within 1 to 3: at 2.8 a factor of 1.2 becomes 3
                // / 2.8, about 1.07, ending at exactly 3.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndApply();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored during a pinch, which already moves the image around its
                // focus.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndApply();
                // At the edge the drag is moving towards, the pager may take the touch.
                RectF rect = getDisplayRect();
                // rect.left >= 0 means the image's left edge is on screen, and distanceX < 0 means
                // the finger moves right.
                boolean atLeft = rect.left >= 0 && distanceX < 0;
                boolean atRight = rect.right <= getWidth() && distanceX > 0;
                ViewParent parent = getParent();
                if (parent != null && (atLeft || atRight)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x a double tap zooms to 2x; at 2x or more it goes back to 1x.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                post(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView.setImageBitmap also ends here, so each new image is fitted afresh and loses
        // any zoom.
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /**
     * Fits the image in the centre of the view and drops any zoom.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        suppMatrix.reset();
        baseMatrix.reset();
        // Before layout the size is 0 and the base stays identity; onSizeChanged fits the image
        // once the size is known.
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // The matrices hold no rotation or skew, so MSCALE_X is the zoom.
        return matrixValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // displayRect is one shared object, overwritten by each call; with no drawable it
            // keeps its last value.
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Keeps the image on screen: an image smaller than the view is centred, a larger one may not
     * leave a gap at its edges.
     */
    private void checkAndApply() {
        // Applied first so the display rect reflects the new suppMatrix.
        applyMatrix();
        RectF rect = getDisplayRect();
        float deltaX = 0;
        float deltaY = 0;
        if (rect.width() <= getWidth()) {
            // A narrow image is centred: a view 1080 wide and an image 800 wide at left 100 give
            // deltaX = 140 - 100 = 40.
            deltaX = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < getWidth()) {
            deltaX = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            deltaY = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < getHeight()) {
            deltaY = getHeight() - rect.bottom;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // The view keeps the touch unless a drag reaches an edge (see onScroll).
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumed, so the view keeps getting the moves of the gesture.
        return true;
    }

    /**
     * Zooms from one scale to another around a point over ZOOM_DURATION, one step per frame.
     */
    private class AnimatedZoom implements Runnable {
        private final float fromScale;
        private final float toScale;
        private final float focalX;
        private final float focalY;
        private final long startTime = System.currentTimeMillis();

        AnimatedZoom(float fromScale, float toScale, float focalX, float focalY) {
            this.fromScale = fromScale;
            this.toScale = toScale;
            this.focalX = focalX;
            this.focalY = focalY;
        }

        @Override
        public void run() {
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            float scale = fromScale + (toScale - fromScale) * t;
            // postScale multiplies, so the factor is taken from the current scale. Halfway from 1
            // to 2 the target is 1.5, and at 1.2 now the factor is 1.25.
            float factor = scale / getScale();
            suppMatrix.postScale(factor, factor, focalX, focalY);
            checkAndApply();
            if (t < 1f) {
                // Reposts until t reaches 1, and the last step lands on toScale exactly.
                SDK16.postOnAnimation(PhotoView.this, this);
            }
        }
    }
}
