/*
 * A ViewPager whose swiping can be switched off at runtime. While the flag is false, both touch
 * handling and interception return false, so the pager neither pages nor takes touches from its
 * children. Exceptions thrown by ViewPager's own touch code are swallowed and reported as not
 * handled.
 */
package com.sellevia.kiralibrary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MScrollViewPager extends ViewPager {
	/**
	 * Starts true, so the pager behaves as a normal ViewPager until setScrollAble(false) is
	 * called.
	 */
	private boolean isCanScroll = true;

	public MScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MScrollViewPager(Context context) {
		super(context);
	}

	public void setScrollAble(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any exception from the parent is caught here so that a touch fault only drops the event.
		try {
			if (this.isCanScroll) {
				return super.onTouchEvent(event);
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			if (this.isCanScroll) {
				return super.onInterceptTouchEvent(event);
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
