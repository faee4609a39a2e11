/*
 * Loads the user's insurance orders from the server one page at a time and shows them in a
 * pull-to-refresh list. Each fetch runs in a GetOrder background task that calls the static
 * getOrders. Pulling down reloads page 1 and replaces the rows; pulling up requests the next page
 * and appends its rows. When the task finishes, onPostExecute updates the list, shows or hides the
 * empty view `dog`, and steps `pageNumber` back when a later page comes back empty or fails. init
 * and setListToSuccessById use the adapter, so onCreateView must run before either is called.
 */
package com.lanvavio.clsp.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.adapter.SafeOrderAdapter;
import com.lanvavio.clsp.bean.SafeOrderBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.fragment.OrderFragment;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InsuranceOrderFragment extends Fragment {
	/**
	 * Static fields set in onCreateView and shared by every instance; dialogs, the adapter and the
	 * detail-screen launch all use them.
	 */
	private static Context context;  
	private static Activity activity;
	
	View view;
	TextView dog;
	PullToRefreshListView listView;
	SafeOrderAdapter adapter;
	List<SafeOrderBean> list = new ArrayList<SafeOrderBean>();
	
	/**
	 * Cleared in onDestroy so that a task finishing later does not touch this fragment's views.
	 */
	private boolean isRun = true;
	private static final int pageSize = 10;
	/**
	 * One-based page index. It is raised before a pull-up request and lowered again if that page
	 * returns nothing or fails.
	 */
	private int pageNumber = 1;
	/**
	 * init fetches only while this is true and then sets it to false, so repeated init calls do
	 * nothing until something sets it back.
	 */
	public boolean isFirstInit = true;
	
	/**
	 * Replaces every entry whose id equals `id` with `bean`, then redraws the list. If no id
	 * matches, the list is unchanged but still refreshed.
	 */
	public void setListToSuccessById(String id, SafeOrderBean bean) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				list.set(i, bean);
			}
		}
		adapter.refresh(list);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_safe_order, null);
		findViews();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}
	
	/**
	 * On the first call, clears the rows and shows a progress dialog before starting the fetch for
	 * the current pageNumber. The adapter is redrawn only when OrderFragment.isInActivity is
	 * false.
	 */
	public void init() {
		if (isFirstInit) {
			list.clear();
			if (!OrderFragment.isInActivity) {
				adapter.refresh(list);
			}
			CircleDialog.getInstance().showDialog(context, "正在获取销售订单列表", true);
			new GetOrder().execute();
			isFirstInit = false;
		}
	}
	
	private void findViews() {
		dog = (TextView) view.findViewById(R.id.dog);
		adapter = new SafeOrderAdapter(context, list);
		listView = (PullToRefreshListView) view.findViewById(R.id.list_order);
		listView.setAdapter(adapter);
		// BOTH enables pull-down (reload) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle data = new Bundle();
				// The clicked position is taken as one ahead of the list index: position 1 opens
				// list.get(0).
				data.putString("id", list.get(arg2-1).getId());
				Intent intent = new Intent();
				intent.setClass(context, SafeOrderDetailsActivity.class);
				intent.putExtras(data);
				context.startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lastPage();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}
		});
	}
	
	/**
	 * Resetting to 1 makes onPostExecute replace the rows instead of appending to them.
	 */
	private void lastPage() {
		pageNumber = 1;
		new GetOrder().execute();
	}

	private void nextPage () {
		pageNumber++;
		new GetOrder().execute();
	}
	
	/**
	 * Sends the AES-encrypted token with the page number and page size as strings; for example,
	 * page 3 with size 10 sends "3" and "10". Returns null if the request throws, since that
	 * exception is swallowed, or if AnalyzeJson.justCode rejects the reply. Otherwise it returns
	 * the parsed orders. It is static and uses no fragment state, so it can run on the worker
	 * thread.
	 */
	public static List<SafeOrderBean> getOrders(String token, int pageNumber, int pageSize) {
		List<SafeOrderBean> list = null;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("security",AES.getInstance().encrypt(token)));
		nvps.add(new BasicNameValuePair("pageNumber", pageNumber+""));
		nvps.add(new BasicNameValuePair("pageSize", pageSize+""));
		JSONObject resJson = null;
		try {
			resJson = NetworkHelper.getJson("user/v2/insurance/getInsuranceOrderList", nvps);
		} catch (Exception e) {}
		if (resJson != null) {
			if (AnalyzeJson.justCode(resJson)) {
				list = SafeOrderBean.analyzeOrders(resJson);
			}
		}
		return list;
	}
	
	class GetOrder extends AsyncTask<String, String, List<SafeOrderBean>> {
		@Override
		protected List<SafeOrderBean> doInBackground(String... params) {
			// pageNumber is read when the task runs, not when it is created.
			return getOrders(ApplicationHelper.getToken(true), pageNumber, pageSize);
		}
		
		@Override
		public void onPostExecute(List<SafeOrderBean> result) {
			if (isRun){
				CircleDialog.getInstance().dismiss();
				listView.onRefreshComplete();
				if (result != null) {
					// The empty view appears only when the first page has zero rows; an empty
					// later page leaves the existing rows visible.
					if (pageNumber == 1 & result.size() == 0) {
						dog.setVisibility(View.VISIBLE);
					} else {
						dog.setVisibility(View.GONE);
					}
					
					// Page 1 swaps in the returned list object; later pages append to whatever
					// list currently holds.
					if (pageNumber == 1) {
						list = result;
					} else {
						list.addAll(result);
					}
					
					// An empty page undoes the increment: if page 3 is empty, pageNumber goes back
					// to 2, so the next pull-up asks for page 3 again.
					if (result.size() == 0) {
						pageNumber--;
					}
					adapter.refresh(list);
				} else if (result == null & pageNumber == 1){
					ClspDialog.getInstance().show(context, "加载订单列表失败，请检查你的网络，是否重试？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
							CircleDialog.getInstance().showDialog(context, "正在加载销售订单列表", true);
							new GetOrder().execute();
						}
					});
					ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
						}
					});
				} else if (result == null & pageNumber > 1) {
					pageNumber--;
				}
			}
		}
	}
}
