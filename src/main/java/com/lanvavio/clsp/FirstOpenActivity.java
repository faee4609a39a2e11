/*
 * Shows a four-page swipeable intro of full-screen images with a row of indicator dots, and offers
 * the end button only on the last page. onCreate binds the views in findViews, then init builds
 * the image views, one dot per image and the pager adapter. The page-change listener keeps the
 * dots and the button in step with the pager by calling currentDot on every selection. Tapping the
 * end button marks the app as opened and moves on to MainActivity, while needDisplay lets callers
 * check a shared-preferences flag to decide whether to show this screen at all.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvavio.clsp.utils.ApplicationHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次开启页面
 */
public class FirstOpenActivity extends Activity implements View.OnClickListener {
	// 首页banner
	private ViewPager vPager;
	// banner图片数据集
	private List<ImageView> list = new ArrayList<ImageView>();
	// 适配器
	private BannerAdapter ba;
	/**
	 * Made visible only when the last page is selected; any other selection hides it again.
	 */
	private Button btn_end;

	/**
	 * 作为圆点的View的集合
	 */
	public List<ImageView> listImageView = new ArrayList<ImageView>();
	/**
	 * Filled by init with one dot per page, added in the same order as listImageView, so dot index
	 * equals page index.
	 */
	public LinearLayout lLayout;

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
		// The page name must match the one passed to onPageEnd in onPause so the start and end
		// events pair up.
		MobclickAgent.onPageStart("引导页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("引导页");
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取组件
	 */
	private void findViews() {
		vPager = (ViewPager) findViewById(R.id.view_pager);
		btn_end = (Button) findViewById(R.id.btn_end);
		btn_end.setOnClickListener(this);
		lLayout = (LinearLayout) findViewById(R.id.layout_circle);
	}

	@Override
	public void onClick(View v) {
		// Order matters: record the opened state, launch the main screen, then finish so Back from
		// the main screen does not return here.
		ApplicationHelper.setOpened();	// 设置开启标识
		startActivity(new Intent(this,MainActivity.class));
		finish();
	}

	/**
	 * 初始化banner
	 */
	private void init() {
		ImageView imageView1 = new ImageView(this);
		imageView1.setImageResource(R.drawable.banner1);
		imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		list.add(imageView1);

		ImageView imageView2 = new ImageView(this);
		imageView2.setImageResource(R.drawable.banner2);
		imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		list.add(imageView2);

		ImageView imageView3 = new ImageView(this);
		imageView3.setImageResource(R.drawable.banner3);
		imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		list.add(imageView3);

		ImageView imageView4 = new ImageView(this);
		imageView4.setImageResource(R.drawable.banner4);
		imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
		list.add(imageView4);

		
		/*
		 * 指示点加载
		 */
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
		// A single params object is shared by every dot: 15x15 pixels with a 20 pixel left gap,
		// since LinearLayout.LayoutParams takes pixel sizes.
		layoutParams.leftMargin = 20;
		for (int i = 0; i < list.size(); i++) {
			listImageView.add(getImageView());
			lLayout.addView(listImageView.get(i), layoutParams);
		 }

		// The listener is attached only afterwards, so page 0's dot has to be highlighted here.
		currentDot(0);
		ba = new BannerAdapter(list);
		vPager.setAdapter(ba);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 当前point
	 * @param i
	 */
	public void currentDot(int i) {
		// Resets every dot, then highlights dot i. For example, currentDot(2) leaves dots 0, 1 and
		// 3 plain and turns dot 2 on; i outside 0..size-1 makes get throw.
		for(int j= 0; j<listImageView.size(); j++){
			listImageView.get(j).setBackgroundResource(R.drawable.bg_circle_white);
		}
		listImageView.get(i).setBackgroundResource(R.drawable.bg_circle_white_on);
	}
	
	
	/**
	 * 获取ImageVIew对象
	 * 
	 * @return
	 */
	private ImageView getImageView() {
		ImageView iView = new ImageView(this);
		return iView;
	}

	class BannerAdapter extends PagerAdapter {
		/**
		 * The constructor replaces this with the activity's own list object, so both refer to the
		 * same four views.
		 */
		List<ImageView> list = new ArrayList<ImageView>();

		public BannerAdapter(List<ImageView> image) {
			list = image;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The views stay in the list for good and are only detached here, so a page scrolled
			// back into range reuses the same ImageView.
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
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentDot(position);
			// Here list is the activity's four-image list, so the button appears only at position
			// 3.
			if(position == list.size() -1){
				btn_end.setVisibility(View.VISIBLE);
			}else{
				btn_end.setVisibility(View.GONE);
			}
		
		}
	}
	
	/**
	 * 
	 * @param context
	 * @return true: 第一次开启  false： 已经开启过
	 */
	public static boolean needDisplay(Context context){
		// Only a missing "needDisplay" entry counts as a first launch; any stored value means the
		// intro was already seen.
		String str = context.getSharedPreferences("firstOpen", Context.MODE_PRIVATE).getString("needDisplay", null);
		
		if(str == null){
			return true;
		}else{
			return false;
		}
	}
	
	

}
