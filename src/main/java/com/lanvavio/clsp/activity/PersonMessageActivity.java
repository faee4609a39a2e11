package com.lanvavio.clsp.activity;

import android.annotation.SuppressLint;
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
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.MessageBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PersonMessageActivity extends BaseActivity {
	private TextView clearMessage;
	private TextView totalMessage;
	private PullToRefreshListView listView;
	private MessageAdapter adapter;
	private List<MessageBean> list = new ArrayList<MessageBean>();
	public static int pageNo = 1;
	public static int pageSize = 10;
	private boolean isRun = true;
	public boolean isMore = true;
	private int messageNumber = 0;
	public static String consumeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_person_message, "我的消息", true);
		CircleDialog.getInstance().showDialog(PersonMessageActivity.this, "正在获取数据", true);
		new GetMessage().execute();
		new getUnReadCount().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的消息");
		MobclickAgent.onResume(this);
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的消息");
		MobclickAgent.onPause(this);
	};

	@Override
	public void findViews() {
		listView = (PullToRefreshListView) findViewById(R.id.message_list);
		totalMessage = (TextView) findViewById(R.id.show_number_message);
		clearMessage = (TextView) findViewById(R.id.clear_message);
		clearMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ClearMessage().execute();
			}
		});

		adapter = new MessageAdapter(this, list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView().setAdapter(adapter);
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
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SuppressLint("ResourceAsColor")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ClspAlert.getInstance().show(PersonMessageActivity.this, list.get(position - 1).getContent());
				if (!list.get(position - 1).getIsRead()) {
					list.get(position - 1).setIsRead(!list.get(position - 1).getIsRead());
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
		PersonMessageActivity.this.messageNumber = messageNumber;
		HomePage.instance.newPerson.messageNumber = PersonMessageActivity.this.messageNumber;
	}

	private void displayMessageNumber() {
		totalMessage.setText(messageNumber + "");

	}

	class ClearMessage extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
			Boolean rtn = false;
			try {
				rtn = AnalyzeJson.justCode(NetworkHelper.getJson("user/msg/cleanAll", nvps));
			} catch (Exception e) {

			}

			return rtn;
		}

		@Override
		protected void onPostExecute(Boolean rtn) {
			if (rtn) {
				ClspAlert.getInstance().show(PersonMessageActivity.this, "消息清空成功");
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

		public MessageAdapter(Context context, List<MessageBean> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		public void refresh(List<MessageBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View convertView, ViewGroup parent) {

			MessageBean bean = list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_person_message, null);
				holder.message_date = (TextView) convertView.findViewById(R.id.message_date);
				holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.message_date.setText(bean.getTime());
			holder.message_content.setText(bean.getContent());
			if (!bean.getIsRead()) {

				holder.message_isRead.setBackgroundColor(Color.rgb(112, 198, 85));
				Log.e("yello", "green");
			} else {
				holder.message_isRead.setBackgroundColor(R.color.message_gray);
			}

			return convertView;
		}

	}

	static class ViewHolder {
		TextView message_date;
		TextView message_content;
		TextView message_time;
		TextView message_isRead;
	}

	class GetMessage extends AsyncTask<String, String, List<MessageBean>> {
		@Override
		protected List<MessageBean> doInBackground(String... params) {
			new getUnReadCount().execute();
			return GetData.getInstance().getMessageList(AES.getInstance().encrypt(ApplicationHelper.getToken(false)),
					pageNo);

		};

		@Override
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
						list = result;
					}

					if (result.size() == 0 && pageNo != 1) {
						pageNo--;
					}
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

	class MakeRead extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
				nvps.add(new BasicNameValuePair("messageID", id));
				NetworkHelper.getJson("user/msg/markRead", nvps);

			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String str) {
			if (isRun) {
				messageNumber--;
				setMessageNumber(messageNumber);
				displayMessageNumber();
			}

		}

	}

	class getUnReadCount extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {
			String stn = null;
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));

				JSONObject json = NetworkHelper.getJson("user/msg/nonReadCount", nvps);
				stn = ((JSONObject) json.getJSONArray("data").get(0)).getString("count");

			} catch (Exception e) {

				e.printStackTrace();
			}
			return stn;
		}

		@Override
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
