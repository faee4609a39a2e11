package com.lanvavio.clsp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.bean.MessageBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.NetworkHelper;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the user's messages in a pull-to-refresh list, with the unread count above it. Pull-down
 * reloads page 1 and pull-up appends the next page.
 */
public class PersonMessageActivity extends Activity {
	public static String consumeId;
	/**
	 * Static, so the page reached survives into the next instance of this activity; onCreate does
	 * not reset it.
	 */
	public static int pageNo = 1;
	public static int pageSize = 10;

	private PullToRefreshListView listView;
	private MessageAdapter adapter;
	private List<MessageBean> list = new ArrayList<MessageBean>();
	/**
	 * Cleared in onDestroy. Task callbacks check it before touching views.
	 */
	private boolean isRun = true;
	private TextView totalMessage;
	private TextView clearMessage;
	/**
	 * True makes the next page append to list; false makes it replace list.
	 */
	public boolean isMore = true;

	private int messageNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_message);
		SysNotMainApplication.getInstance().addActivity(this);
		TitleWithBack title = (TitleWithBack) findViewById(R.id.layout_title);
		title.init(this, "我的消息");
		findViews();

		CircleDialog.getInstance().showDialog(PersonMessageActivity.this, "正在获取数据", true);
		new GetMessage().execute();
		new getUnReadCount().execute();
	}

	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的消息"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的消息"); // 统计页面
		MobclickAgent.onPause(this);
	}

	public void findViews() {
		listView = (PullToRefreshListView) findViewById(R.id.message_list);
		totalMessage = (TextView) findViewById(R.id.show_number_message);
		clearMessage = (TextView) findViewById(R.id.clear_message);
		clearMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ClearMessage().execute();
			}
		});
		adapter = new MessageAdapter(PersonMessageActivity.this, list);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				lastPage();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				nextPage();
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Clicked positions run one ahead of the index in list, so every access subtracts
				// one.
				ClspAlert.getInstance().show(PersonMessageActivity.this, list.get(position - 1).getContent());
				if (!list.get(position - 1).getIsRead()) {
					// Only reached for unread items, so this always sets read to true. Marking
					// locally first keeps a second tap from sending another request.
					list.get(position - 1).setIsRead(!list.get(position - 1).getIsRead());
					new MakeRead().execute(list.get(position - 1).getId());
					// The row is recoloured directly instead of through the adapter.
					view.findViewById(R.id.message_isread).setBackgroundColor(getResources().getColor(R.color.message_gray));
				}

			}
		});
	}

	public void nextPage() {
		isMore = true;
		// Incremented before the fetch; GetMessage steps it back if the page comes back empty.
		pageNo++;
		new PersonMessageActivity.GetMessage().execute();
	}

	public void lastPage() {
		isMore = false;
		pageNo = 1;
		new PersonMessageActivity.GetMessage().execute();
	}

	/**
	 * 设置消息数量
	 */
	private void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
		// Also copied to MainActivity so it can show the same count.
		MainActivity.messageNumber = this.messageNumber;
	}

	/**
	 * 显示消息数量
	 */
	private void displayMessageNumber() {
		totalMessage.setText(messageNumber + "");
	}

	/*
	 * *********************** 清空消息
	 */
	class ClearMessage extends AsyncTask<String, String, Boolean> {
		protected Boolean doInBackground(String... urls) {
			boolean rtn = false;
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The token is AES-encrypted and sent as the "security" parameter.
			nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
			try {
				JSONObject dataObject = NetworkHelper.getJson("user/msg/cleanAll", nvps);
				// Any failure leaves rtn false, so onPostExecute changes nothing.
				rtn = AnalyzeJson.justCode(dataObject);
			} catch (Exception e) {

			}
			return rtn;
		}

		protected void onPostExecute(Boolean rtn) {
			if (rtn) {
				ClspAlert.getInstance().show(PersonMessageActivity.this, "消息清空成功");
				setMessageNumber(0);
				displayMessageNumber();
				// Clears the list the adapter holds, then redraws it empty.
				list.clear();
				adapter.refresh(list);
			}
		}
	}

	/*
	 * *********************** 获取列表
	 */
	class GetMessage extends AsyncTask<String, String, List<MessageBean>> {
		protected List<MessageBean> doInBackground(String... urls) {
			// Every page fetch also refreshes the unread count.
			new getUnReadCount().execute();

			return GetData.getInstance().getMessageList(AES.getInstance().encrypt(ApplicationHelper.getToken(false)), pageNo);
		}

		public void onPostExecute(List<MessageBean> result) {
			if (isRun) {
				CircleDialog.getInstance().dismiss();

				if (list == null) {
					if (pageNo == 1) {
						findViewById(R.id.dog).setVisibility(View.VISIBLE);
					}
				} else {
					listView.onRefreshComplete();
					if (isMore) {
						list.addAll(result);
					} else {
						// The new page replaces the list; the adapter is pointed at it further
						// down.
						list = result;
					}

					// An empty page steps pageNo back so the next pull-up asks for the same page
					// again. For example, if page 3 is empty, pageNo returns to 2 and the next
					// pull-up requests 3.
					if (result.size() == 0) {
						if (pageNo != 1) {
							pageNo--;
						}
					}
					// The empty-state view shows only when page 1 itself has nothing.
					if (list.size() == 0 && pageNo == 1) {
						findViewById(R.id.dog).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.dog).setVisibility(View.GONE);
						adapter.refresh(list);
					}
				}
			}
		}
	}

	/*
	 * ****************************** 标记为已读
	 */
	class MakeRead extends AsyncTask<String, String, String> {
		protected String doInBackground(String... urls) {
			String rec = null;
			String messageId = urls[0];

			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
				nvps.add(new BasicNameValuePair("messageID", messageId));
				NetworkHelper.getJson("user/msg/markRead", nvps);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rec;
		}

		protected void onPostExecute(String result) {
			if (isRun) {
				// Decremented once the request has run, whatever the server answered.
				messageNumber = messageNumber - 1;
				setMessageNumber(messageNumber);
				displayMessageNumber();
			}
		}
	}

	/**
	 * 消息列表adapter
	 */
	class MessageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<MessageBean> list = new ArrayList<MessageBean>();

		public MessageAdapter(Context context, List<MessageBean> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		/**
		 * Swaps the backing list reference rather than copying its items.
		 */
		public void refresh(List<MessageBean> list) {
			this.list = list;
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MessageBean bean = list.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_person_message, null);
				holder.message_date = (TextView) convertView.findViewById(R.id.message_date);
				holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
				holder.message_isRead = (TextView) convertView.findViewById(R.id.message_isread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.message_date.setText(bean.getTime());
			holder.message_content.setText(bean.getContent());
			// Both branches set a colour because recycled rows keep the previous row's background.
			if (!bean.getIsRead()) {
				holder.message_isRead.setBackgroundColor(Color.rgb(112, 198, 85));
				Log.e("yello", "green");
			} else {
				holder.message_isRead.setBackgroundColor(getResources().getColor(R.color.message_gray));
			}
			return convertView;
		}
	}

	/**
	 * 消息界面的viewholder类
	 */
	static class ViewHolder {
		TextView message_date; // 消息的收到日期
		TextView message_content; // 消息的内容
		TextView message_isRead; // 消息的是否已读
		TextView message_time; // 消息的收到时间

	}

	/*
	 * ****************************** 获得未读消息
	 */
	class getUnReadCount extends AsyncTask<Void, String, String> {
		protected String doInBackground(Void... none) {
			String stn = null;

			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
				JSONObject returnObject = NetworkHelper.getJson("user/msg/nonReadCount", nvps);
				// Expects {"data":[{"count":...}]}. A missing key or failed request leaves stn
				// null, which is shown as 0.
				JSONArray dataArray = returnObject.getJSONArray("data");
				JSONObject dataObject = (JSONObject) dataArray.get(0);
				stn = dataObject.getString("count");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return stn;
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
}
