package com.sellevia.kiralibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A banner carousel: each child added to it is one page the size of the banner. Pages turn by a
 * swipe or on their own every few seconds; a tap reports the position of the page shown, and the
 * page position and the touch action are reported to their listeners (the page dots and the
 * pager around the banner listen to these).
 */
public class KiraBannerView extends ViewGroup {
    /**
     * Time each page stays before the banner turns to the next one.
     */
    private static final int AUTO_PLAY_DELAY = 3000;
    private Scroller scroller;
    private int touchSlop;
    private int currentPosition;
    private float downX;
    private float lastX;
    /**
     * The last touch action reported, so each change is reported once.
     */
    private int lastAction = -1;
    private OnBannerItemClickListener onBannerItemClickListener;
    private OnCurrentPositionListener onCurrentPositionListener;
    private OnActionChangeListener onActionChangeListener;

    public KiraBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBannerItenClick(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    public void setOnCurrentPositionListener(OnCurrentPositionListener onCurrentPositionListener) {
        this.onCurrentPositionListener = onCurrentPositionListener;
    }

    public void setOnActionChangeListener(OnActionChangeListener onActionChangeListener) {
        this.onActionChangeListener = onActionChangeListener;
    }

    private Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                // After the last page the banner goes back to the first.
                scrollToPage((currentPosition + 1) % getChildCount());
            }
            // The runnable reposts itself even with one page, so the chain runs until the banner
            // is detached.
            postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto play starts only once the banner is in a window.
        postDelayed(autoPlay, AUTO_PLAY_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending runnable stops page turns once the banner has left the window.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Every page fills the whole banner.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Pages sit side by side; the scroll position decides which one is shown.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // A running turn is not interrupted by layout. Otherwise a new width snaps the scroll to
        // the current page.
        if (scroller.isFinished()) {
            scrollTo(currentPosition * width, 0);
        }
    }

    private void scrollToPage(int page) {
        currentPosition = page;
        // Example: width 1080, page 2, scrollX 1080 gives dx 1080.
        int dx = page * getWidth() - getScrollX();
        // The duration is in ms and equals the distance in pixels, capped at 600. A 200 px move
        // takes 200 ms, and 1080 px takes 600 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 600));
        invalidate();
        // The position is reported when the turn starts, not when it ends. It is also reported
        // when the page springs back unchanged.
        if (onCurrentPositionListener != null) {
            onCurrentPositionListener.onCurrentPosition(currentPosition);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requesting another frame keeps computeScroll running until the scroller finishes.
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The page is held while the finger is down; auto play waits until it is lifted.
                removeCallbacks(autoPlay);
                // Stops a turn in progress; the view keeps its current scroll offset.
                scroller.abortAnimation();
                downX = x;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is clamped between the first and last page, so it never scrolls past
                // either end.
                int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
                // A finger moving left raises scrollX, which shows the next page.
                int scrollX = (int) (getScrollX() + lastX - x);
                scrollTo(Math.max(0, Math.min(scrollX, maxScrollX)), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float distance = x - downX;
                // Only an UP that moved less than the touch slop counts as a tap; a cancelled
                // touch never does.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) < touchSlop) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onBannerItemClick(currentPosition);
                    }
                }
                // A swipe over a quarter of the width turns the page, otherwise it springs back.
                int page = currentPosition;
                // With width 1080 the finger must travel more than 270 px. The first and last
                // pages do not turn beyond the ends.
                if (distance < -getWidth() / 4f && page < getChildCount() - 1) {
                    page++;
                } else if (distance > getWidth() / 4f && page > 0) {
                    page--;
                }
                scrollToPage(page);
                postDelayed(autoPlay, AUTO_PLAY_DELAY);
                break;
        }
        // A cancelled touch has ended as well, so it is reported as ACTION_UP.
        int action = event.getActionMasked() == MotionEvent.ACTION_CANCEL ? MotionEvent.ACTION_UP : event.getActionMasked();
        // A run of MOVE events is reported only once.
        if (action != lastAction) {
            lastAction = action;
            if (onActionChangeListener != null) {
                onActionChangeListener.onActionChange(action);
            }
        }
        // Returning true claims the gesture from DOWN onward, so the later MOVE and UP events
        // arrive here.
        return true;
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int currentPosition);
    }

    public interface OnCurrentPositionListener {
        void onCurrentPosition(int currentPosition);
    }

    /**
     * Receives the MotionEvent action of a touch on the banner each time it changes
     * (ACTION_DOWN, ACTION_MOVE, ACTION_UP when the finger leaves).
     */
    public interface OnActionChangeListener {
        void onActionChange(int action);
    }
}
