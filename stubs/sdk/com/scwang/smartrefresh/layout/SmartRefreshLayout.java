package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a container for one
 * scrolling child. Dragging the child down by TRIGGER_DP while it shows its top calls onRefresh,
 * dragging it up by TRIGGER_DP while it shows its bottom calls onLoadmore; each only while it is
 * enabled and no refresh or load is still unfinished. The child follows the finger at half speed
 * and springs back on release.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int TRIGGER_DP = 60;
    private static final float DRAG_RATE = 0.5f;

    private OnRefreshLoadmoreListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void finishRefresh() {
        // Only clears the flag, because the content already sprang back on release. The library
        // instead keeps its header open until this call.
        refreshing = false;
    }

    @Override
    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - downY);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pull = (ev.getY() - downY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the press, e.g. an empty list
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev.getY() - downY);
                }
                if (dragging && getContent() != null) {
                    // Only the content moves here, and no header or footer view is drawn, unlike
                    // the library, which shows one above or below the content while dragging.
                    getContent().setTranslationY(pullingDown ? Math.max(0, pull) : Math.min(0, pull));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getContent() != null) {
                        getContent().setTranslationY(0);
                    }
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                        if (pullingDown && pull >= triggerDistance) {
                            refreshing = true;
                            listener.onRefresh(this);
                        } else if (!pullingDown && -pull >= triggerDistance) {
                            loading = true;
                            listener.onLoadmore(this);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A move past the touch slop starts a drag when its direction is enabled, the content cannot
     * scroll further that way and nothing is still refreshing or loading.
     */
    private void startDragIfPulled(float dy) {
        if (Math.abs(dy) <= touchSlop || refreshing || loading) {
            return;
        }
        View content = getContent();
        if (dy > 0) {
            dragging = enableRefresh && (content == null || !content.canScrollVertically(-1));
        } else {
            dragging = enableLoadmore && (content == null || !content.canScrollVertically(1));
        }
        pullingDown = dy > 0;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
