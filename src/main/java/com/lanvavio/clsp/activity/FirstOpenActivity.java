/*
 * Shows a first-run guide of four full-screen images in a ViewPager, with a row of dots beneath
 * it. init builds the image views and one dot per image, lights the first dot and hands the images
 * to BannerAdapter. MyOnPageChangeListener then moves the highlight and shows the end button only
 * on the last page. That button calls ApplicationHelper.setOpened and closes the guide.
 * needDisplay reads a shared-preferences entry to decide whether the guide is needed.
 */
package com.lanvavio.clsp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FirstOpenActivity extends Activity implements View.OnClickListener {

	private ViewPager vPager; // 轮播容器

	private Button btn_end;

	/**
	 * Page views in order; its size sets how many dots are made and which index counts as the last
	 * page.
	 */
	private List<ImageView> list = new ArrayList<ImageView>(); // 轮播阅页面图片集

	public LinearLayout lLayout; // 点图片容器
	/**
	 * One dot per page with matching indices, so currentDot can index this list directly by page
	 * position.
	 */
	public List<ImageView> listImageView = new ArrayList<ImageView>(); // 点图片集
	private BannerAdapter ba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_open);
		findViews();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("引导页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("引导页");
		MobclickAgent.onPause(this);
	}

	private void findViews() {
		vPager = (ViewPager) findViewById(R.id.view_pager);
		btn_end = (Button) findViewById(R.id.btn_end);
		btn_end.setOnClickListener(this);
		lLayout = (LinearLayout) findViewById(R.id.layout_circle);
	}

	@Override
	public void onClick(View v) {
		ApplicationHelper.setOpened();
		finish();
	}

	private void init() {
		// 首次打开，添加引导轮播图
		ImageView banner1 = new ImageView(this);
		banner1.setImageResource(R.drawable.banner1);
		banner1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		list.add(banner1);
		ImageView banner2 = new ImageView(this);
		banner2.setImageResource(R.drawable.banner2);
		banner2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		list.add(banner2);
		ImageView banner3 = new ImageView(this);
		banner3.setImageResource(R.drawable.banner3);
		banner3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		list.add(banner3);
		ImageView banner4 = new ImageView(this);
		banner4.setImageResource(R.drawable.banner4);
		banner4.setScaleType(ImageView.ScaleType.CENTER_CROP);
		list.add(banner4);

		// Each dot is 8 by 8 dp with a 10 dp left gap, converted through ViewHelper.dp2Px; the
		// same params object is reused for every dot.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewHelper.dp2Px(this, 8), ViewHelper.dp2Px(this, 8));
		imageParams.leftMargin = ViewHelper.dp2Px(this, 10);
		for (int i = 0; i < list.size(); i++) {
			listImageView.add(getImageView());
			lLayout.addView(listImageView.get(i), imageParams);
		}

		// The pager starts on page 0 and does not report that starting page to the listener, so
		// the first dot is lit here.
		currentDot(0);

		ba = new BannerAdapter(list);
		vPager.setAdapter(ba);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 高亮当前页对应的点，其余的点恢复默认背景
	public void currentDot(int position) {
		for (int i = 0; i < listImageView.size(); i++) {
			listImageView.get(i).setBackgroundResource(R.drawable.bg_circle_firstopen);
		}
		// All dots are reset first, then one is lit; position must lie between 0 and size minus 1
		// or get throws.
		listImageView.get(position).setBackgroundResource(R.drawable.bg_circle_firstopen_on);
	}

	class BannerAdapter extends PagerAdapter {

		List<ImageView> list = new ArrayList<ImageView>();

		public BannerAdapter(List<ImageView> images) {
			// The adapter keeps the activity's own list, so both refer to the same four views.
			list = images;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page is keyed by its ImageView itself, because instantiateItem returns the very
			// view it added.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed when its page leaves the pager's range; this lets
			// instantiateItem add the same view again later, since a view can have only one
			// parent.
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position), 0);
			return list.get(position);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int i) {
			FirstOpenActivity.this.currentDot(i);

			// With four pages, index 3 shows the button, and swiping back to indices 0 to 2 hides
			// it again.
			if (i == list.size() - 1) {
				btn_end.setVisibility(View.VISIBLE);
			} else {
				btn_end.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}

	private ImageView getImageView() {
		ImageView iView = new ImageView(this);
		return iView;
	}

	/**
	 * 是否需要展示引导页
	 */
	public static boolean needDisplay(Context context) {
		SharedPreferences preferencs = context.getSharedPreferences("firstOpen", Context.MODE_PRIVATE);
		String needDisplay = preferencs.getString("needDisplay", null);

		// Any stored value, whatever it is, means the guide is not needed; only a missing key
		// returns true.
		return needDisplay == null;
	}

	/**
	 * super is not called, so the back key leaves the guide open.
	 */
	@Override
	public void onBackPressed() {

	}
}
