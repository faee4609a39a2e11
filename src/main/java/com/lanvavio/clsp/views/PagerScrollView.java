/*
 * ScrollView that does not intercept a gesture while its total horizontal travel is larger than
 * its vertical travel, so those touches go to a horizontally scrolling child. In every other case
 * ScrollView's own interception decides.
 */
package com.lanvavio.clsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 内含横向滑动（ViewPager 广告栏）的 ScrollView：横向为主的滑动不拦截，交给里面的 ViewPager
 */
public class PagerScrollView extends ScrollView {
	private float xDistance, yDistance, xLast, yLast;

	public PagerScrollView(Context context) {
		super(context);
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The running totals start again with each new gesture.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// The totals add up absolute steps, so moving back and forth still counts. Example:
			// moves of (+10, +3) then (-8, +4) give 18 against 7, so the view keeps returning
			// false.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// This check runs on every move. Once the vertical total pulls ahead, super may
			// intercept and take the gesture for scrolling.
			if (xDistance > yDistance) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
