/*
 * Shows violation records as a list, one row per record. The records come from the static list,
 * which PeccancySearchActivity replaces before starting this screen. The adapter reads that list
 * directly on every call and keeps no copy of its own. Rows reuse recycled views through a
 * ViewHolder stored as each view's tag.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.bean.PeccancyBean;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询结果
 */
public class PeccancySearchInfoActivity extends Activity {

	private ListView listView;

	/**
	 * Starts as an empty list, so opening this screen without a search shows no rows instead of
	 * failing.
	 */
	public static List<PeccancyBean> list = new ArrayList<PeccancyBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peccancy_search_info);
		findViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("违章查询结果"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("违章查询结果");
		MobclickAgent.onPause(this);
	}

	public void findViews() {
		// title
		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "查询结果");
		listView = (ListView) findViewById(R.id.search_list);
		listView.setAdapter(new ListAdapter(this));
	}

	class ListAdapter extends BaseAdapter {
		Context context;
		// 动态加载项目
		LayoutInflater inflater;

		public ListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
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
			// The position doubles as the ID, since the records carry no ID of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PeccancyBean bean = list.get(position);
			ViewHolder holder;
			// A new row view is inflated and its text views are looked up once, then the holder is
			// kept in the tag. Recycled views get the holder back from the tag and skip the
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_search_info, null);

				holder.time = (TextView) convertView.findViewById(R.id.time); // 时间
				holder.address = (TextView) convertView
						.findViewById(R.id.address); // 地址
				holder.action = (TextView) convertView.findViewById(R.id.action); // 具体行为
				holder.code = (TextView) convertView.findViewById(R.id.code); // 规定编码
				holder.koufen = (TextView) convertView.findViewById(R.id.koufen); // 扣分
				holder.fakuan = (TextView) convertView.findViewById(R.id.fakuan); // 罚款
				holder.chuli = (TextView) convertView.findViewById(R.id.chuli); // 处理状态
				holder.bianhao = (TextView) convertView.findViewById(R.id.bianhao); // 罚款编号
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			// Every field is set on each call, because a recycled view still shows the previous
			// record's values.
			holder.time.setText(bean.getDate());
			holder.address.setText(bean.getArea());
			holder.action.setText(bean.getAct());
			holder.code.setText(bean.getCode());
			holder.koufen.setText(bean.getFen());
			holder.fakuan.setText(bean.getMoney());
			holder.chuli.setText(bean.getHandled());
			// The payment number is shown only for a record whose status is not 未处理 and whose pay
			// number is not empty; otherwise the row reads 未缴款.
			if(!bean.getHandled().equals("未处理")&&!ApplicationHelper.isEmpty(bean.getPayNo())){
				holder.bianhao.setText(bean.getPayNo());
			}else{
				holder.bianhao.setText("未缴款");
			}
			return convertView;
		}

	}

	static class ViewHolder {

		TextView time;
		TextView address;
		TextView action;
		TextView code;
		TextView koufen;
		TextView fakuan;
		TextView chuli;
		TextView bianhao;
	}

}
