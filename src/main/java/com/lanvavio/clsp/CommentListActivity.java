/*
 * Lists reviews of a business service in a pull-to-refresh list, ten per page. The intent's ID and
 * BSID select the business and the service, and GetComments fetches page pageNumber off the UI
 * thread. A pull down resets to page 1 and replaces the list, while a pull up moves to the next
 * page and appends. isMore records which of the two applies and is read in onPostExecute. A null
 * result or an empty first page shows an alert whose cancel button closes the screen, and an empty
 * later page steps pageNumber back. CommentAdapter draws each review with its avatar, name, time,
 * rating and text.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.bean.CommentBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.CircleImageView;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy; GetComments.onPostExecute changes the views only
	 * while it is true.
	 */
	private static boolean isRun = true;
	private PullToRefreshListView listView;
	private String businessID;
	private String businessServiceID;
	/**
	 * Sent with every request as the number of reviews per page.
	 */
	private final int pageSize = 10;
	/**
	 * The 1-based page that the next GetComments task requests.
	 */
	private int pageNumber = 1;

	/**
	 * Shared with the adapter. A pull-down refresh points it at the new result, and
	 * adapter.refresh then passes that new reference to the adapter.
	 */
	List<CommentBean> list = new ArrayList<CommentBean>();
	CommentAdapter adapter;
	/**
	 * When true, fetched reviews are appended to the list; when false, they replace it. nextPage
	 * and lastPage set it before each request.
	 */
	public boolean isMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_info);

		isRun = true;

		findViews();
		getValueByIntent();
		CircleDialog.getInstance().showDialog(CommentListActivity.this,
				"正在获取评论列表", true);
		new GetComments().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品评价列表");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品评价列表");
		MobclickAgent.onPause(this);
	}

	private void findViews() {
		TitleWithBack twb = (TitleWithBack) findViewById(R.id.layout_title);
		twb.init(this, "评论");

		adapter = new CommentAdapter(this, list);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH enables both gestures: a pull down calls lastPage and a pull up calls nextPage.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}
		});
		listView.setAdapter(adapter);
	}

	private void nextPage() {
		// For example, on page 2 a pull up requests page 3; if page 3 comes back empty,
		// onPostExecute sets pageNumber back to 2.
		pageNumber++;
		isMore = true;
		
		Log.e("next pageNumber", pageNumber + "");
		
		new GetComments().execute();
	}

	private void lastPage() {
		// Starts again from page 1 and marks the result to replace the current list rather than
		// extend it.
		isMore = false;
		pageNumber = 1;
		new GetComments().execute();
	}

	private void getValueByIntent() {
		Intent intent = this.getIntent();

		businessID = intent.getStringExtra("ID");
		businessServiceID = intent.getStringExtra("BSID");
	}

	class GetComments extends AsyncTask<String, String, List<CommentBean>> {

		@Override
		protected List<CommentBean> doInBackground(String... params) {
			// pageNumber is read when the task runs, so the request uses the value set just before
			// execute.
			return GetData.getInstance().getComments(businessID,
					businessServiceID, pageSize, pageNumber);
		}

		@Override
		public void onPostExecute(List<CommentBean> result) {
			if (isRun) {

				CircleDialog.getInstance().dismiss();
				// Hides the pull indicator before the result is checked, so it also stops when
				// loading fails.
				listView.onRefreshComplete();

				if (result == null) {
					ClspAlert.getInstance()
							.show(CommentListActivity.this,
									"当前网络慢，获取评论列表失败");
					ClspAlert.getInstance().btn_cancel
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspAlert.getInstance().dismiss();
									CommentListActivity.this.finish();
								}
							});
				} else if (result.size() == 0 && pageNumber == 1) {
					ClspAlert.getInstance().show(CommentListActivity.this,
							"暂无任何有效评价");
					ClspAlert.getInstance().btn_cancel
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspAlert.getInstance().dismiss();
									CommentListActivity.this.finish();
								}
							});
				} else  if (pageNumber != 1 && result.size() == 0){
					// no further page, stay on the last one
					pageNumber--;
				}

				// Only a non-empty page changes the list, so an empty later page leaves the shown
				// reviews as they are.
				if (result != null && result.size() > 0) {

					if (isMore) {
						list.addAll(result);
					} else {
						// The old list object is left untouched, and later pull-ups append to this
						// result list.
						list = result;
					}

					// Passes the current reference so the adapter follows a replaced list.
					adapter.refresh(list);
				}
			}
		}
	}

	class CommentAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CommentBean> list;

		public CommentAdapter(Context context, List<CommentBean> list) {
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Swaps in the given list and redraws. This is needed because the activity may assign a
		 * different list object.
		 */
		public void refresh(List<CommentBean> l) {
			this.list = l;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentBean bean = list.get(position);
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_comment, null);

				viewHolder = new ViewHolder();

				viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.imageView = (CircleImageView) convertView.findViewById(R.id.image);
				viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.name.setText(bean.getName());
			viewHolder.comment.setText(bean.getComment());
			viewHolder.time.setText(bean.getTime());
			// The bean's rating is shown directly, with no rounding.
			viewHolder.ratingBar.setRating(bean.getRating());

			// absolute avatar URLs are used as they are, others are relative to the app server
			if (bean.getHead().startsWith("http")) {
				mLoad.getInstance().imageLoader.displayImage(bean.getHead(),
						viewHolder.imageView, mLoad.getInstance().options);
			} else {
				// Any other avatar path is treated as relative to the app server.
				mLoad.getInstance().imageLoader.displayImage("http://mobile.service.example/app/"
						+ bean.getHead(), viewHolder.imageView, mLoad.getInstance().options);
			}

			return convertView;
		}

	}

	/**
	 * Holds the five views of an item_comment row through setTag, so a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder {

		TextView name;
		TextView comment;
		RatingBar ratingBar;
		CircleImageView imageView;
		TextView time;
	}

}
