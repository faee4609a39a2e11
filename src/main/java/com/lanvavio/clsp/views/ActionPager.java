/*
 * Shows a list of action titles as pages of a ViewPager that move forward on their own every 3
 * seconds. Tapping a page opens BrwShareActivity with that page's link and title. setList inflates
 * one title view per bean into the shared views list, hands the list to the inner Adapter and
 * starts the timer. The runnable moves to the next page and reposts itself through scrollPager. A
 * touch down or move cancels the pending advance, and any other touch action reposts it, so
 * dragging pauses the cycle; the pager stays hidden until setList gets a non-empty list.
 */
package com.lanvavio.clsp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.ActionBean;
import com.lanvavio.clsp.newactivity.BrwShareActivity;

import java.util.ArrayList;
import java.util.List;

public class ActionPager extends ViewPager {

	List<View> views = new ArrayList<View>();
	Context context;
	Adapter adapter;
	/**
	 * Page the timer shows next; both the runnable and Adapter.instantiateItem write it.
	 */
	private int pagerIndex = 0;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			pagerIndex++;
			// Resets only once the index passes views.size(), so with 3 views the timer requests
			// 1, 2, 3 and then 0.
			if (pagerIndex > views.size()) {
				pagerIndex = 0;
			}
			// If setCurrentItem throws, the index resets so the next tick starts from the first
			// page.
			try {
				setCurrentItem(pagerIndex);
			} catch (Exception e) {
				pagerIndex = 0;
			}
			// Removing before reposting drops any other queued advance, so each tick leaves one
			// pending.
			handler.removeCallbacks(runnable);
			scrollPager();
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	public ActionPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adapter = new Adapter(context, views);
		setAdapter(adapter);
		setVisibility(View.GONE);
		// Returning false lets the ViewPager still handle the event, so swiping keeps working
		// while the timer is paused.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					Log.e("onTouch", "move or down");
					handler.removeCallbacks(runnable);
				} else {
					Log.e("onTouch", "else");
					scrollPager();
				}
				return false;
			}
		});
	}

	public void setList(List<ActionBean> list) {

		// Null and empty lists both hide the pager and cancel the timer, leaving the current views
		// and adapter untouched.
		if (list != null) {
			if (list.size() == 0) {
				setVisibility(View.GONE);
				try {
					handler.removeCallbacks(runnable);
				} catch (Exception e) {
				}
				return;
			}
		} else {
			setVisibility(View.GONE);
			try {
				handler.removeCallbacks(runnable);
			} catch (Exception e) {
			}
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		// The adapter received this same list object in the constructor, so clearing it here
		// changes the adapter's data before refresh notifies it.
		views.clear();
		for (int i = 0; i < list.size(); i++) {
			final ActionBean bean = list.get(i);
			View v = inflater.inflate(R.layout.item_action_title, null);
			TextView info = (TextView) v.findViewById(R.id.action_info);
			info.setText(bean.getTitle());
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.isSelfLink()) {
						Intent intent = new Intent();
						intent.putExtra("activityNewsLink", bean.getLink());
						intent.putExtra("activityNewsTitle", bean.getTitle());
						intent.setClass(context, BrwShareActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("activityNewsLink", bean.getLink());
						intent.putExtra("activityNewsTitle", bean.getTitle());
						intent.setClass(context, BrwShareActivity.class);
						context.startActivity(intent);
					}
				}
			});
			views.add(v);
		}

		adapter.refresh(views);
		// Cancelling first keeps repeated setList calls from stacking several timers.
		handler.removeCallbacks(runnable);
		setVisibility(View.VISIBLE);
		scrollPager();
	}

	/**
	 * Each page is one of the given views itself. POSITION_NONE from getItemPosition makes every
	 * notifyDataSetChanged in refresh drop and re-create all pages.
	 */
	class Adapter extends PagerAdapter {

		private Context context;
		private List<View> list = new ArrayList<View>();
		private int count = 0;

		public Adapter(Context context, List<View> list) {
			super();
			this.context = context;
			this.list = list;
			// count caches the size, so the adapter only sees list changes through refresh.
			count = list.size();
		}

		public void refresh(List<View> list) {
			this.list = list;
			count = list.size();
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count == 0 ? 0 : count;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// ViewPager also instantiates neighbouring pages, so pagerIndex follows the pager's
			// current item rather than the instantiated position.
			pagerIndex = getCurrentItem();
			// A View can have only one parent, so a view still inside an earlier container is
			// detached first; removeAllViews clears that whole parent.
			ViewGroup parent = (ViewGroup) list.get(position).getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			container.addView(list.get(position), 0);
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	private void scrollPager() {
		handler.postDelayed(runnable, 3000);
	}

	/**
	 * Empties the pages but leaves the visibility and the timer as they are.
	 */
	public void cleanList() {
		views.clear();
		adapter.refresh(views);
	}
}
