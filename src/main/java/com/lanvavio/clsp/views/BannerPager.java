/*
 * Builds an image banner: a ViewPager of remote images over a row of dot indicators that loops
 * endlessly and moves forward every 3 seconds. init must run first, because it creates the pager
 * and the dot row and sets the banner height. setBannerList then makes one dot per banner and one
 * image page per banner, and installs a BannerAdapter. The runnable moves one page ahead, and
 * onPageSelected restarts the timer and syncs pagerIndex and the dots, so the loop continues
 * through page changes; vPager, pagerIndex and isFirst are static and shared by every instance.
 */
package com.lanvavio.clsp.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.BannerBean;
import com.lanvavio.clsp.newactivity.BrwShareActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.FixedSpeedScroller;
import com.lanvavio.clsp.utils.ScreenUtils;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerPager extends RelativeLayout {

	public static ViewPager vPager;
	public LinearLayout lLayout;

	public List<ImageView> listImageView = new ArrayList<ImageView>();
	public List<BannerBean> listBanner = new ArrayList<BannerBean>();

	private static int pagerCount = 0;
	private static int pagerIndex = 0;
	private static boolean isFirst = true;
	public Handler handler = new Handler();
	/**
	 * Does not repost itself; the page change it causes calls onPageSelected, which schedules the
	 * next run.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			pagerIndex++;
			currentDot(pagerIndex);
			vPager.setCurrentItem(pagerIndex);
		}
	};
	FixedSpeedScroller mScroller = null;


	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {

		vPager = new ViewPager(getContext());
		lLayout = new LinearLayout(getContext());

		LayoutParams paramsPager = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams paramsLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsLayout.bottomMargin = 20;
		vPager.setId(0);
		lLayout.setId(1);
		lLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		vPager.setOnPageChangeListener(new MyOnPageChangeListener());

		addView(vPager, paramsPager);
		addView(lLayout, paramsLayout);
		// Height is screen width divided by 2.5, so a 1080-pixel-wide screen gives a 432-pixel
		// banner. getLayoutParams needs layout params to be set already, as they are for a view
		// inflated from XML.
		getLayoutParams().height = (int) (ScreenUtils
				.getScreenWidth(getContext()) / 2.5);

	}

	private ImageView getImageView() {
		ImageView iView = new ImageView(getContext());
		return iView;
	}

	public void setBannerList(List<BannerBean> list) {

		// Requires init, since vPager and lLayout are null until it runs.
		vPager.removeAllViews();
		lLayout.removeAllViews();
		listImageView.clear();

		listBanner = list;
		pagerCount = listBanner.size() - 1;
		pagerIndex = 0;
		LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
				ViewHelper.dp2Px(getContext(), 10), ViewHelper.dp2Px(
						getContext(), 10));
		paramsIv.leftMargin = 20;
		// One 10dp dot per banner, each with a 20-pixel left margin.
		for (int i = 0; i < listBanner.size(); i++) {
			listImageView.add(getImageView());
			lLayout.addView(listImageView.get(i), paramsIv);
		}

		List<ImageView> imageList = new ArrayList<ImageView>();
		// With exactly two banners each gets a second page view, so neighbouring positions never
		// need the same view. The dots still follow the banner count.
		List<BannerBean> pageBanners = new ArrayList<BannerBean>(listBanner);
		if (listBanner.size() == 2) {
			pageBanners.addAll(listBanner);
		}
		for (BannerBean bb : pageBanners) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Loads each image from a fixed host plus the banner's image path and keeps the bean
			// in the tag for imageOnclick.
			mLoad.getInstance().imageLoader
					.displayImage("http://img.example/" + bb.getImagePath(), iv, mLoad.getInstance().options);
			iv.setTag(bb);
			iv.setBackgroundResource(R.drawable.bg_btn_white);
			imageList.add(iv);
		}
		BannerAdapter adapter = new BannerAdapter(imageList);

		Log.w("imageListCount",imageList.size()+"");
		vPager.setAdapter(adapter);
		currentDot(pagerIndex);
		// isFirst is static, so only the first call in the process starts the timer; later lists
		// rely on the cycle kept going by onPageSelected.
		if (isFirst) {
			startScrollPager();
			isFirst = !isFirst;
		}

		return;
	}

	/**
	 * Reads the banner from the clicked image's tag and starts BrwShareActivity through
	 * HomePage.context, not this view's context.
	 */
	View.OnClickListener imageOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			BannerBean bb = (BannerBean) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("activityNewsLink", bb.getUrl());
			intent.putExtra("activityNewsTitle", bb.getTitle());
			intent.putExtra("needMore", false);
			intent.setClass(HomePage.context, BrwShareActivity.class);
			HomePage.context.startActivity(intent);
		}
	};

	class BannerAdapter extends PagerAdapter {
		private List<ImageView> listImage = new ArrayList<ImageView>();

		public BannerAdapter(List<ImageView> list) {
			listImage = list;
		}

		// A huge count lets more than one banner loop endlessly
		@Override
		public int getCount() {
			return listImage.size() <= 1 ? listImage.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Nothing is removed here; instantiateItem instead detaches a reused view from its old
		 * parent.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps the virtual position onto the real views: with two banners doubled to four page
			// views, position 5 gives index 1.
			int index = position % listImage.size();
			listImage.get(index).setOnClickListener(imageOnclick);
			if (listImage.get(index).getParent() != null) {
				ViewGroup vg = (ViewGroup) listImage.get(index).getParent();
				vg.removeView(listImage.get(index));
			}
			container.addView(listImage.get(index), 0);
			return listImage.get(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Stopping and then starting means any page change, including a swipe, restarts the
			// full 3-second wait.
			stopScrollPager();
			startScrollPager();
			pagerIndex = vPager.getCurrentItem();
			currentDot(vPager.getCurrentItem());
		}
	}

	public void startScrollPager() {
		stopScrollPager();
		handler.postDelayed(runnable, 3000);
	}

	public void stopScrollPager() {

		handler.removeCallbacks(runnable);
	}

	public void currentDot(int index) {
		if (listImageView.size() == 0) {
			return;
		}
		// Modulo over the banner count picks the dot: position 5 with two banners lights dot 1,
		// even though four page views exist.
		int i = index % listImageView.size();
		for (int a = 0; a < listImageView.size(); a++) {
			listImageView.get(a).setBackgroundResource(
					R.drawable.bg_circle_banner);
		}
		listImageView.get(i).setBackgroundResource(
				R.drawable.bg_circle_banner_on);
	}

	/**
	 * Uses reflection to swap ViewPager's private mScroller field for a FixedSpeedScroller with an
	 * accelerating interpolator; on any failure the stack trace is printed and the default
	 * scroller stays.
	 */
	private void controlViewPagerSpeed() {
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(getContext(),
					new AccelerateInterpolator());
			mField.set(vPager, mScroller);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
