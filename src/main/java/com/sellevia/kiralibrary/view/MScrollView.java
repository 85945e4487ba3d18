/*
 * Extends ScrollView so that each scroll change, after the base class has handled it, is passed to
 * one optional listener set through setScrollViewListener, together with the view and its new and
 * old offsets.
 */
package com.sellevia.kiralibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each change of its scroll position to a ScrollViewListener.
 */
public class MScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, the view scrolls as a plain ScrollView, and setting null later
        // stops the reports.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(MScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
