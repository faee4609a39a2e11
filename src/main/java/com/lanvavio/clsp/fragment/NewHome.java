/*
 * Runs the home screen: tiles that open other activities, a banner pager and a row of hot
 * products, with an analytics event logged for each tap. The first onCreateView inflates the
 * layout once and keeps it in v, and findViews then wires the listeners. findViews shows the
 * cached hot list, then sets the city, which starts network fetches for hot items and banners.
 * Banners come both from a saved JSON string and from the network, and the last non-empty result
 * to arrive is the one shown. bindHot replaces shbs and tags each item with its index, which the
 * item click handler uses to look up the product.
 */
package com.lanvavio.clsp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.AllActivity;
import com.lanvavio.clsp.activity.PeccancySearchActivity;
import com.lanvavio.clsp.activity.ProductInfoActivity;
import com.lanvavio.clsp.activity.SelectLocationActivity;
import com.lanvavio.clsp.bean.BannerBean;
import com.lanvavio.clsp.bean.ServiceHotBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.NewCarHairdressingActivity;
import com.lanvavio.clsp.newactivity.NewMaintainActivity;
import com.lanvavio.clsp.newactivity.NewWashActivity;
import com.lanvavio.clsp.newactivity.SSPSelectBrandActivity;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ScreenUtils;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.BannerPager;
import com.lanvavio.clsp.views.PagerScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHome extends Fragment implements View.OnClickListener {

	private View v;
	public LinearLayout llHot;
	public TextView indexLocation;
	private Context context;
	public PagerScrollView scrollView;

	public BannerPager bannerPager;
	List<BannerBean> banners = new ArrayList<BannerBean>();

	/**
	 * Holds the items currently shown in llHot. Each item view's tag is an index into this list,
	 * so it must be replaced together with the views.
	 */
	List<ServiceHotBean> shbs = new ArrayList<ServiceHotBean>();

	View.OnClickListener onItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the position set in bindHot. For example, the third item has tag 2, logs
			// "爆款：3个" and opens the id of shbs.get(2).
			final int index = (Integer) v.getTag();

			setEventForIndex("爆款：" + (index + 1) + "个");

			Intent in = new Intent();
			in.setClass(context, ProductInfoActivity.class);
			in.putExtra("id", shbs.get(index).getId());
			startActivity(in);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call and reused afterwards, so context and the
		// listeners are also set only once.
		if (v == null) {
			context = this.getActivity();
			v = inflater.inflate(R.layout.fragment_home, null);
			findViews();
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view from its old container lets the next onCreateView return it
		// again. Android rejects adding a view that still has a parent.
		ViewGroup parent = (ViewGroup) v.getParent();
		parent.removeView(v);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void findViews() {
		v.findViewById(R.id.btn_location).setOnClickListener(this);
		v.findViewById(R.id.btn_service_phone).setOnClickListener(this);
		v.findViewById(R.id.home_all).setOnClickListener(this);
		v.findViewById(R.id.home_baoyang).setOnClickListener(this);
		v.findViewById(R.id.home_daijia).setOnClickListener(this);
		v.findViewById(R.id.home_qxkt).setOnClickListener(this);
		v.findViewById(R.id.home_qxnt).setOnClickListener(this);
		v.findViewById(R.id.home_wzcx).setOnClickListener(this);
		v.findViewById(R.id.home_xiche).setOnClickListener(this);
		v.findViewById(R.id.home_zfpq).setOnClickListener(this);
		v.findViewById(R.id.floor_product_more).setOnClickListener(this);

		llHot = (LinearLayout) v.findViewById(R.id.ll_hot);

		indexLocation = (TextView) v.findViewById(R.id.btn_location);
		bannerPager = (BannerPager) v.findViewById(R.id.bannerPager);
		// The pager is initialised before the tasks that call setBannerList are started below.
		bannerPager.init();
		scrollView = (PagerScrollView) v.findViewById(R.id.scrollView);

		// The saved hot list is drawn at once. The setIndexLocation call just after it starts the
		// network refresh.
		setHotByLocation();
		setIndexLocation(ApplicationHelper.getCityName());

		// Counting the GetBanners started inside setIndexLocation, findViews launches two network
		// banner loads and one saved-data load. Whichever non-empty result is delivered last
		// decides what the pager shows.
		new SetBannersByLocation().execute();
		new GetBanners().execute();
	}

	private void setEventForIndex(String event) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("触发事件", event);
		// Every tap is reported under event id "2", with the label as the single "触发事件" value.
		MobclickAgent.onEvent(context, "2", hm);
	}

	/***
	 * 设置当前所在城市，刷新热门业务
	 * 
	 * @param name
	 */
	public void setIndexLocation(String name) {
		// This placeholder is still displayed but is stored as a null city. Name may be null.
		if ("定位失败".equals(name)) {
			ApplicationHelper.setCityName(null);
		} else {
			ApplicationHelper.setCityName(name);
		}
		// The placeholder text is still displayed, while setHot below queries with whatever city
		// was just stored.
		indexLocation.setText(name);
		setHot();
	}

	public void setHot() {
		new GetHot().execute();
		new GetBanners().execute();
	}

	public void setHotByLocation() {
		try {
			// A missing or malformed saved string throws here, and the catch leaves the current
			// hot list untouched.
			List<ServiceHotBean> l = AnalyzeJson.analyzeHotList(new JSONObject(
					ApplicationHelper.readHot()), false);
			if (l != null) {
				bindHot(l);
			}
		} catch (Exception e) {
		}
	}

	public void bindHot(List<ServiceHotBean> list) {
		// shbs is assigned before the views are built, so the index tags set below always refer to
		// this list.
		shbs = list;
		llHot.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < list.size(); i++) {
			ServiceHotBean shb = list.get(i);
			LinearLayout item = (LinearLayout) inflater.inflate(
					R.layout.item_new_hot, null);

			ImageView image = (ImageView) item.findViewById(R.id.image);
			TextView name = (TextView) item.findViewById(R.id.name);
			TextView price = (TextView) item.findViewById(R.id.price);
			TextView priceOld = (TextView) item.findViewById(R.id.price_old);

			name.setText(shb.getName());
			price.setText("￥" + shb.getPrice().toString());
			// The rebate value is shown as the struck-through former price next to the current
			// price.
			priceOld.setText("￥" + shb.getRebate());
			ViewHelper.setDeleteLine(priceOld);

			mLoad.getInstance().imageLoader.displayImage("http://images.example/"
					+ shb.getImgaePath(), image, mLoad.getInstance().options);

			// The tag stores the list position for onItemClick.
			item.setTag(i);

			// The image height scales with screen width. For example, 1080 px / 3.3 = 327.27,
			// which the cast truncates to 327 px.
			image.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) / 3.3);

			item.setOnClickListener(onItemClick);
			llHot.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_location:
			setEventForIndex("选择城市");
			startActivity(new Intent(this.context, SelectLocationActivity.class));
			break;

		case R.id.btn_service_phone:
			setEventForIndex("客服电话");
			ApplicationHelper.callPhone(context,
					getString(R.string.service_phone));
			break;

		case R.id.home_xiche:
			setEventForIndex("20元洗车");
			startActivity(new Intent(context, NewWashActivity.class));
			break;
		case R.id.home_qxnt:
			setEventForIndex("清洗内堂");
			Intent qxntIntent = new Intent();
			qxntIntent.setClass(context, NewCarHairdressingActivity.class);
			qxntIntent.putExtra("ID", "10000004");
			qxntIntent.putExtra("NAME", "清洗内堂");
			startActivity(qxntIntent);
			break;

		case R.id.home_qxkt:
			setEventForIndex("清洗空调");
			Intent qxktIntent = new Intent();
			qxktIntent.setClass(context, NewCarHairdressingActivity.class);
			qxktIntent.putExtra("ID", "10000006");
			qxktIntent.putExtra("NAME", "清洗空调");
			startActivity(qxktIntent);
			break;

		case R.id.home_zfpq:
			// When isLogined returns false, no event is logged and nothing is started from here.
			if (ApplicationHelper.isLogined(getActivity())) {
				setEventForIndex("自费喷漆");
				startActivity(new Intent(getActivity(),
						SSPSelectBrandActivity.class));
			}
			break;

		case R.id.home_daijia:
			// Both branches call getbl on HomePage's instance; only the logged event label
			// differs.
			if (HomePage.isLocationed()) {
				setEventForIndex("E代驾");
				HomePage.instance.getbl();
			} else {
				setEventForIndex("E代驾（未定位）");
				HomePage.instance.getbl();
			}
			break;

		case R.id.home_wzcx:
			// Like the paint tile, the violation search opens only for a logged-in user.
			if (ApplicationHelper.isLogined(context)) {
				setEventForIndex("违章查询");
				startActivity(new Intent(context,
						PeccancySearchActivity.class));
			}
			break;

		case R.id.home_baoyang:
			setEventForIndex("特价保养");
			startActivity(new Intent(context, NewMaintainActivity.class));
			break;

		case R.id.home_all:
			setEventForIndex("全部");
			startActivity(new Intent(getActivity(), AllActivity.class));
			break;

		case R.id.floor_product_more:
			setEventForIndex("手慢无货");
			// Opens the same activity as the maintenance tile but logs a different event label.
			startActivity(new Intent(context, NewMaintainActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		Log.i("info", "home exit");
		super.onDestroy();
	}

	/***
	 * 异步网络获取广告Banner
	 */
	class GetBanners extends AsyncTask<String, String, List<BannerBean>> {

		@Override
		protected List<BannerBean> doInBackground(String... tag) {
			// Runs off the main thread. The result is applied to the pager only in onPostExecute
			// on the UI thread.
			List<BannerBean> list = GetData.getInstance().getBannerList2();
			return list;
		}

		@Override
		public void onPostExecute(List<BannerBean> list) {
			// A null or empty result keeps the banners already shown, so a failed fetch does not
			// blank the pager.
			if (list != null && list.size() > 0) {
				banners = list;
				bannerPager.setBannerList(banners);
			}
		}
	}

	/***
	 * 异步网络获取热门商品列表
	 */
	class GetHot extends AsyncTask<String, String, List<ServiceHotBean>> {

		@Override
		protected List<ServiceHotBean> doInBackground(String... tag) {
			// The city is read when the task runs, not when it was started, so a later
			// setIndexLocation can change which city this request uses.
			return GetData.getInstance().getServiceHotList(
					ApplicationHelper.getCityName());
		}

		@Override
		public void onPostExecute(List<ServiceHotBean> list) {
			// As with banners, only a non-empty list replaces the hot row.
			if (list != null && list.size() != 0) {
				bindHot(list);
			}

		}

	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView priceOld;
	}

	/***
	 * 读取已保存的广告Banner数据并显示
	 */
	class SetBannersByLocation extends
			AsyncTask<String, String, List<BannerBean>> {

		@Override
		protected List<BannerBean> doInBackground(String... tag) {
			List<BannerBean> list = null;
			try {
				String bStr = ApplicationHelper.readBanner();

				// An empty saved string skips parsing and returns null. A JSONException is
				// swallowed, so the task also returns null.
				if (!ApplicationHelper.isEmpty(bStr)) {
					list = AnalyzeJson.analyzeBannerList2(new JSONObject(bStr),
							false);
				}
			} catch (JSONException e) {

			}
			return list;

		}

		@Override
		public void onPostExecute(List<BannerBean> list) {
			// Saved banners are applied only if present. A network result that finishes after this
			// one replaces them.
			if (list != null && list.size() > 0) {
				banners = list;
				bannerPager.setBannerList(banners);
			}
		}
	}

}
