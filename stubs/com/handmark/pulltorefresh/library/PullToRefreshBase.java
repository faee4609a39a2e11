// Stand-in for handmark's Android-PullToRefresh PullToRefreshBase: a small working replacement. It wraps a
// refreshable view; dragging down while that view is at its top (or up while at its bottom, in Mode.BOTH) by more
// than PULL_DISTANCE_DP and letting go starts a refresh: the loading row shows and the refresh listener is called;
// onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 松手即刷新所需的拖动距离（dp） */
	static final int PULL_DISTANCE_DP = 60;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY;
	/** 0 = 未拖动, 1 = 下拉, -1 = 上拉 */
	private int mPulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图已在顶部（可下拉） */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图已在底部（可上拉） */
	protected abstract boolean isReadyForPullEnd();

	/** 显示加载行：fromStart 为 true 时在顶部，否则在底部 */
	protected abstract void showLoading(boolean fromStart);

	protected abstract void hideLoading();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			hideLoading();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mPulling = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mDownY;
				if (dy > mTouchSlop && isReadyForPullStart()) {
					mPulling = 1;
				} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
					mPulling = -1;
				}
				return mPulling != 0;
		}
		return false;
	}

	/**
	 * Nothing moves while the finger drags, and the pulled distance is only checked on release;
	 * the library pulls its header into view so it follows the finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPulling == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
				float pulled = (event.getY() - mDownY) * mPulling;
				float needed = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
				boolean fromStart = mPulling == 1;
				mPulling = 0;
				if (pulled >= needed) {
					startRefresh(fromStart);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mPulling = 0;
				return true;
		}
		return true;
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		showLoading(fromStart);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	public enum Mode {
		/** 只能下拉刷新 */
		PULL_DOWN_TO_REFRESH,
		/** 下拉刷新、上拉加载都可以 */
		BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
