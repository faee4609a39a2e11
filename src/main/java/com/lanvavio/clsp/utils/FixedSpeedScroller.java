/*
 * Makes every scroll last mDuration milliseconds, 600 by default. Both startScroll forms are
 * overridden, and any duration the caller passes is discarded, so the paging speed never varies.
 */
package com.lanvavio.clsp.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager 翻页用的定速 Scroller：每次滚动都用固定时长
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 600;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
