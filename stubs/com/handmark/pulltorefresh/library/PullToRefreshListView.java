// Stand-in for handmark's Android-PullToRefresh PullToRefreshListView: a small working replacement holding a real
// ListView. As in the library, the ListView carries a loading row as its first header and as a footer, so the
// app's items start at position 1 in onItemClick; the rows show a "loading" text only while refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeaderText;
	private TextView mFooterText;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		mHeaderText = loadingText(context);
		mFooterText = loadingText(context);
		listView.addHeaderView(wrap(context, mHeaderText), null, false);
		listView.addFooterView(wrap(context, mFooterText), null, false);
		return listView;
	}

	private static TextView loadingText(Context context) {
		TextView text = new TextView(context);
		// The loading row is a plain line of text, while the library's header has a pull label, an
		// arrow and a spinner that change as it is pulled.
		text.setText("正在加载...");
		text.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setVisibility(View.GONE);
		return text;
	}

	private static FrameLayout wrap(Context context, View view) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() >= list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	protected void showLoading(boolean fromStart) {
		(fromStart ? mHeaderText : mFooterText).setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideLoading() {
		mHeaderText.setVisibility(View.GONE);
		mFooterText.setVisibility(View.GONE);
	}
}
