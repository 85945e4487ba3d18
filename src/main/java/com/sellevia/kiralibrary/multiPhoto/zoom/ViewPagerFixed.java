package com.sellevia.kiralibrary.multiPhoto.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: a pinch can make ViewPager throw IllegalArgumentException
 * (pointerIndex out of range), which is swallowed and the event dropped.
 */
public class ViewPagerFixed extends ViewPager {

    /**
     * Only the layout constructor, so the pager is made from XML.
     */
    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // A dropped event counts as not handled, so the page keeps the touch.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Here a dropped event counts as not intercepted.
        return false;
    }
}
