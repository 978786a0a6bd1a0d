/*
 * A ViewPager whose swipe paging can be turned off at runtime; it starts enabled, and while
 * disabled it neither intercepts nor handles touch events, so drags don't change pages.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SpiderViewPager extends ViewPager {

	private boolean isSwipeEnabled;

	public SpiderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		isSwipeEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isSwipeEnabled ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here leaves touches to the child views, so page content stays usable
		// while paging is off.
		return isSwipeEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	public void setSwipeEnabled(boolean enabled) {
		this.isSwipeEnabled = enabled;
	}
}
