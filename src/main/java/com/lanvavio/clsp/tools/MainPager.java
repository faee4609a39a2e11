/*
 * A ViewPager that can be locked against swiping and builds its pages from a list of views passed
 * in by the caller. setViewList installs an adapter over that list and a page-change listener. The
 * adapter attaches a page's view whenever the pager instantiates that page, and for positions 0 to
 * 3 it asks the MainActivity singleton to bind that page's widgets. The listener calls the
 * matching init method on MainActivity when a page becomes selected. Swiping stays off until
 * setScrollable(true) is called.
 */
package com.lanvavio.clsp.tools;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavio.clsp.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MainPager extends ViewPager {

	/**
	 * Static, so every constructor call overwrites it with the context of the most recently
	 * inflated pager.
	 */
	public static Context context = null;

	/**
	 * Starts false, so a newly inflated pager ignores swipe gestures until it is enabled.
	 */
	private boolean isScrollable = false;

	/**
	 * 设置控件是否能滑动
	 * 
	 * @param isScrollable
	 */
	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

	/**
	 * 判断控件否能滑动
	 * 
	 * @return
	 */
	public boolean isScrollable() {
		return isScrollable;
	}

	public MainPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here and in onInterceptTouchEvent means the pager neither consumes nor
		// intercepts the gesture, so its child views still receive the touches.
		if (!isScrollable) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isScrollable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 设置viewList
	 * 
	 * @param list
	 */
	public void setViewList(List<View> list) {
		setAdapter(new MainAdaper(list));
		setOnPageChangeListener(new PagerSelect());
	}

	public class MainAdaper extends PagerAdapter {
		private List<View> listView = new ArrayList<View>();

		public MainAdaper(List<View> viewlist) {
			listView = viewlist;
			// Keeps up to three pages on each side of the current one alive, so with four pages
			// none is destroyed once it has been created.
			setOffscreenPageLimit(3);
		}

		@Override
		public int getCount() {
			return listView.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view by its list position and ignores the object passed in; this matches
			// because instantiateItem returns that same view.
			container.removeView(listView.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Index 0 puts the page's view first among the container's children.
			container.addView(listView.get(position), 0);
			switch (position) {
			case 0:
				// 首页view及控件初始化
				MainActivity.getInstance().findViewForIndex();
				break;
			case 1:
				// 发现view及控件初始化
				MainActivity.getInstance().findViewsForFind();
				break;
			case 2:
				// 关注view及控件初始化
				MainActivity.getInstance().findViewsForPoint();
				break;
			case 3:
				// 个人中心view及控件初始化
				MainActivity.getInstance().findViewsForPerson();
				break;
			}

			return listView.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check, since the key returned by instantiateItem is the page view itself.
			return arg0 == arg1;
		}
	}

	class PagerSelect implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				// Exceptions from the init call are swallowed, so a failure leaves the page
				// selected with nothing reported.
				try {
					MainActivity.getInstance().indexInit();
				} catch (Exception e) {
				}
				break;
			case 1:
				try {
					MainActivity.getInstance().findInit();
				} catch (Exception e) {
				}
				break;
			case 2:
				try {
					MainActivity.getInstance().pointInit();
				} catch (Exception e) {
				}
				break;
			case 3:
				try {
					MainActivity.getInstance().personInit();
				} catch (Exception e) {
				}
				break;
			}
		}

	}
}
