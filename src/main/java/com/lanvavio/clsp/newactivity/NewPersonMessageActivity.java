package com.lanvavio.clsp.newactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.MessageBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Paged, pull-to-refresh list of the user's messages plus an unread counter. Tapping a row shows
 * it and marks it read, and the right button clears everything.
 */
public class NewPersonMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private View mMessagRoot;
	private View mMessagetitle;
	private PullToRefreshListView listView;
	private MessageAdapter adapter;
	private List<MessageBean> list = new ArrayList<MessageBean>();
	/**
	 * Set false in onDestroy so that tasks finishing late do not touch the views of a destroyed
	 * activity.
	 */
	private boolean isRun = true;
	public boolean isMore = true;
	/**
	 * Static, so the page number is shared by every instance; onCreate sets it back to page 1.
	 */
	public static int pageNo = 1;
	public static int pageSize = 10;
	public static String consumeId = null;
	private int messageNumber = 0;

	private TextView totalMessage;
	private Button backButton;
	private ImageButton clearMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_newperson_message, "我的消息", this, this);

		mMessagetitle = findViewById(R.id.message_title);
		mMessagetitle.setVisibility(View.GONE);
		mMessagRoot = findViewById(R.id.message_root);
		mMessagRoot.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		backButton = (Button) findViewById(R.id.btn_message_back);
		backButton.setOnClickListener(this);
		baseBtnRight().setImageDrawable(
				getResources().getDrawable(R.drawable.delete_order));
		baseBtnRight().setPadding(40, 40, 40, 40);
		baseBtnRight().setVisibility(View.VISIBLE);

		baseBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		CircleDialog.getInstance().showDialog(
				NewPersonMessageActivity.this, "正在获取数据", true);
		pageNo = 1;
		new GetMessage().execute();
		new getUnReadCount().execute();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的消息");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的消息");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		listView = (PullToRefreshListView) findViewById(R.id.message_list);
		totalMessage = (TextView) findViewById(R.id.show_number_message);
		clearMessage = baseBtnRight();
		clearMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClspDialog.getInstance().show(context, "是否清除信息", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new ClearMessage().execute();
					}
				});
			}
		});
		

		adapter = new MessageAdapter(NewPersonMessageActivity.this, list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads from page 1 and replaces the list. Pulling up fetches the
				// next page and appends it.
				lastPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}
		});

		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row positions are one ahead of list indices because the refreshable list
						// has a header row, so every lookup subtracts 1.
						ClspAlert.getInstance().show(
								NewPersonMessageActivity.this,
								list.get(position - 1).getContent());
						if (!list.get(position - 1).getIsRead()) {
							list.get(position - 1).setIsRead(true);
							// The row is redrawn at once in the read colour, without waiting for
							// the server call.
							adapter.refresh(list);
							new MakeRead().execute(list.get(position - 1).getId());
						}
					}
				});
	}

	public void nextPage() {
		isMore = true;
		pageNo++;
		new GetMessage().execute();
	}

	public void lastPage() {
		isMore = false;
		pageNo = 1;
		new GetMessage().execute();
	}

	private void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
		// The count is also written into HomePage.instance.newPerson so both screens hold the same
		// number.
		HomePage.instance.newPerson.messageNumber = this.messageNumber;
	}

	private void displayMessageNumber() {
		totalMessage.setText("" + messageNumber);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_message_back:
			finish();
			break;
		}
	}

	class GetMessage extends AsyncTask<String, String, List<MessageBean>> {
		@Override
		protected List<MessageBean> doInBackground(String... params) {
			new getUnReadCount().execute();
			List<MessageBean> temp = GetData.getInstance().getMessageList(
					AES.getInstance()
							.encrypt(ApplicationHelper.getToken(false)),
					NewPersonMessageActivity.pageNo);
			return temp;
		}

		@Override
		public void onPostExecute(List<MessageBean> result) {
			if (isRun && result != null) {
				CircleDialog.getInstance().dismiss();
				if (list == null) {
					mMessagetitle.setVisibility(View.INVISIBLE);
					mMessagRoot.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
				}
				if (list != null) {
					listView.setVisibility(View.VISIBLE);
					mMessagRoot.setVisibility(View.INVISIBLE);
					mMessagetitle.setVisibility(View.VISIBLE);
					listView.onRefreshComplete();
					// isMore is true only after nextPage. The new page is appended to the list.
					// Otherwise the list is replaced and the adapter is pointed at the new one.
					if (isMore) {
						list.addAll(result);
					} else {
						list = result;
					}
					
					// If a later page comes back empty, step back so the next pull asks for that
					// page again. For example, page 3 empty sets pageNo to 2, and the next pull
					// requests 3 again.
					if(result.size() == 0 && pageNo != 1){
						pageNo --;
					}
					
					// Shows the empty-state view only when the first page has no messages.
					if (list.size() == 0 && pageNo == 1) {
						mMessagRoot.setVisibility(View.VISIBLE);
						mMessagetitle.setVisibility(View.INVISIBLE);
					} else {
						mMessagRoot.setVisibility(View.INVISIBLE);
						adapter.refresh(list);
					}
				} else {
					if (pageNo == 1) {
						mMessagRoot.setVisibility(View.VISIBLE);
					}
				}
			} else if (result == null && pageNo != 1) {
				pageNo--;
			}
		}
	}

	class getUnReadCount extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {
			String count = null;
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance()
						.encrypt(ApplicationHelper.getToken(false))));
				JSONObject jsonObject = NetworkHelper.getJson(
						"user/msg/nonReadCount", nvps);
				count = jsonObject.getJSONArray("data").getJSONObject(0)
						.getString("count");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		protected void onPostExecute(String result) {
			if (isRun) {
				if (result == null) {
					setMessageNumber(0);
				} else {
					setMessageNumber(Integer.parseInt(result));
				}

				displayMessageNumber();
			}
		}
	}

	class MakeRead extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String messageId = params[0];
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance()
						.encrypt(ApplicationHelper.getToken(false))));
				nvps.add(new BasicNameValuePair("messageID", messageId));
				NetworkHelper.getJson("user/msg/markRead", nvps);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			if (isRun) {
				// This also runs when the request failed, because doInBackground catches every
				// exception. The counter drops by one for each tapped unread row.
				messageNumber--;
				setMessageNumber(messageNumber);
				displayMessageNumber();
			}
		}
	}

	class ClearMessage extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			try {
				JSONObject json = NetworkHelper.getJson("user/msg/cleanAll", nvps);
				// Any exception counts as failure. On failure nothing is changed and the confirm
				// dialog stays open.
				b = AnalyzeJson.justCode(json);
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		protected void onPostExecute(Boolean rtn) {
			if (rtn) {
				ClspDialog.getInstance().dismiss();
				ClspAlert.getInstance().show(NewPersonMessageActivity.this,
						"消息清空成功");

				mMessagetitle.setVisibility(View.GONE);
				mMessagRoot.setVisibility(View.VISIBLE);
				setMessageNumber(0);
				displayMessageNumber();
				list.clear();
				adapter.refresh(list);
			}
		}

	}

	class MessageAdapter extends BaseAdapter {
		private List<MessageBean> list = new ArrayList<MessageBean>();
		private LayoutInflater mInflater;

		public MessageAdapter(Context context, List<MessageBean> l) {
			mInflater = LayoutInflater.from(context);
			list = l;
		}

		/**
		 * The adapter keeps the caller's list object rather than a copy. It must be refreshed
		 * whenever the activity swaps in a different list.
		 */
		public void refresh(List<MessageBean> newList) {
			list = newList;
			notifyDataSetChanged();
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			MessageBean bean = list.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_person_message,
						null);
				holder.message_date = (TextView) convertView
						.findViewById(R.id.message_date);
				holder.message_content = (TextView) convertView
						.findViewById(R.id.message_content);
				holder.message_time = (TextView) convertView
						.findViewById(R.id.message_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.message_date.setText(bean.getTime());
			holder.message_content.setText(bean.getContent());
			// Colours are set in both branches because recycled rows keep whatever colours they
			// had before.
			if (!bean.getIsRead()) {
				holder.message_date.setTextColor(getResources().getColor(
						R.color.app_color));
				holder.message_time.setTextColor(getResources().getColor(
						R.color.app_color));
				Log.e("yello", "green");
			} else {
				holder.message_date.setTextColor(getResources().getColor(
						R.color.message_gray));
				holder.message_time.setTextColor(getResources().getColor(
						R.color.message_gray));
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView message_content;
		TextView message_date;
		TextView message_time;
	}
}
