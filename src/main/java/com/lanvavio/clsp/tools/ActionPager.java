/*
 * Auto-scrolling pager of clickable title rows built from ActionBean items, kept hidden until a
 * non-empty list arrives. setList inflates one row per bean into the shared views list, hands that
 * list to the inner adapter and starts a three-second advance driven by a Handler and one reusable
 * Runnable. Touch down or move pauses that loop and any other touch action restarts it. Attaching
 * to the window restarts the loop when there is content, and detaching cancels it.
 */
package com.lanvavio.clsp.tools;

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

import com.lanvavio.clsp.ActionInfoActivity;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.ActionBean;

import java.util.ArrayList;
import java.util.List;

public class ActionPager extends ViewPager {
	/**
	 * Same list object the adapter holds, so every change to its contents must be followed by
	 * adapter.refresh, which re-reads the size the adapter caches.
	 */
	List<View> views = new ArrayList<View>();
	Adapter adapter;
	Context context;
	/**
	 * Page the next auto-advance moves to; it only counts up from run to run and goes back to 0
	 * once it passes the number of views or when setCurrentItem throws.
	 */
	private int pagerIndex = 0;
	Handler handler = new Handler();

	@SuppressWarnings("deprecation")
	public ActionPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adapter = new Adapter(context, views);
		setAdapter(adapter);
		setVisibility(View.GONE);
		// Returning false leaves the event to ViewPager so the user can still swipe; only the
		// auto-advance timer is paused or rescheduled.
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

	/**
	 * A null or empty list hides the pager and cancels any pending advance instead of showing
	 * empty pages.
	 */
	public void setList(List<ActionBean> list) {
		if (list == null || list.size() == 0) {
			setVisibility(View.GONE);
			try {
				handler.removeCallbacks(runnable);
			} catch (Exception ex) {
			}
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		views.clear();
		for (int i = 0; i < list.size(); i++) {
			final ActionBean bean = list.get(i);
			View v = inflater.inflate(R.layout.item_action_title, null);
			TextView info = (TextView) v.findViewById(R.id.action_info);
			info.setText(bean.getTitle());
			// Clicking a row opens ActionInfoActivity with the bean's link in the "URL" extra.
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.isSelfLink()) {
						Intent intent = new Intent();
						intent.putExtra("URL", bean.getLink());
						intent.setClass(context, ActionInfoActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("URL", bean.getLink());
						intent.setClass(context, ActionInfoActivity.class);
						context.startActivity(intent);
					}
				}
			});
			views.add(v);
		}
		adapter.refresh(views);
		// Removing first keeps a single pending advance when setList is called while a loop is
		// already running.
		handler.removeCallbacks(runnable);
		setVisibility(View.VISIBLE);
		scrollPager();
	}

	/**
	 * Empties the pages but leaves visibility and the timer as they are.
	 */
	public void cleanList(){
		views.clear();
		adapter.refresh(views);
	}
	
	/**
	 * One instance is reused for every run, so removeCallbacks with this reference cancels
	 * whichever copy is pending.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// With 3 views the index steps 1, 2, 3, and the next run, at 4, resets it to 0.
			++pagerIndex;
			if (pagerIndex > views.size())
				pagerIndex = 0;
			try {
				setCurrentItem(pagerIndex);
			} catch (Exception ex) {
				pagerIndex = 0;
			}
			// Clears copies posted by other paths, such as a touch release, so exactly one advance
			// stays queued.
			handler.removeCallbacks(runnable);
			scrollPager();
		}
	};

	private void scrollPager() {
		handler.postDelayed(runnable, 3000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching cancelled the loop, so it is restarted here only when the pager has pages and
		// is showing.
		if (views.size() > 0 && getVisibility() == View.VISIBLE) {
			handler.removeCallbacks(runnable);
			scrollPager();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops posting to the handler once the view has left the window.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	/**
	 * Pages are the pre-built views themselves, so isViewFromObject is a plain identity check.
	 */
	class Adapter extends PagerAdapter {
		private List<View> list = new ArrayList<View>();
		private int count = 0;
		private Context context;

		public Adapter(Context context, List<View> list) {
			this.context = context;
			this.list = list;
			count = list.size();
		}

		/**
		 * count is a snapshot of the list size; later changes to the list only show up after the
		 * next refresh.
		 */
		public void refresh(List<View> list) {
			this.list = list;
			count = list.size();
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count == 0 ? 0 : count;
		}

		/**
		 * 销毁item
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * 初始化item
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A View can have only one parent, so if this page is still attached elsewhere that
			// parent is emptied first; otherwise addView would throw IllegalStateException.
			View parent = (View) list.get(position).getParent();
			if (parent != null) {
				((ViewGroup) parent).removeAllViews();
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
		public void startUpdate(View container) {

		}

	}
}
