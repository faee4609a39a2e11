/*
 * Wraps ViewPager with an on/off switch for paging: while isScrollable is false, both touch hooks
 * return false without reaching the pager, so swipes never change the page. Each constructor also
 * stores its context in a static field shared by all instances.
 */
package com.lanvavio.clsp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	private boolean isScrollable = true;;
	public static Context context;
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyViewPager(Context context) {
		super(context);
		this.context = context;
	}

	public void setScrollable(boolean enabled) {
		isScrollable = enabled;
	}

	public boolean isScrollable() {
		return isScrollable;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (isScrollable) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here lets child views receive the touches instead of the pager.
		if (isScrollable) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
}
