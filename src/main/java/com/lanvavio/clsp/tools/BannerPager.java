/*
 * Image banner that advances every three seconds, with a row of indicator dots over its bottom
 * edge. init builds the inner ViewPager and the dot row and must run before setBannerList, which
 * rebuilds the dots and pages from the banner list. The first setBannerList also sets the banner's
 * height, swaps in FixedSpeedScroller and starts the self-rescheduling scroll loop. pagerIndex is
 * shared by that loop and the page listener, so manual swipes and auto-advance stay in step.
 * Detaching clears all handler callbacks, and reattaching restarts the loop once a list has been
 * set.
 */
package com.lanvavio.clsp.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lanvavio.clsp.utils.FixedSpeedScroller;
import com.lanvavio.clsp.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerPager extends RelativeLayout {
	public ViewPager vPager;
	/**
	 * These fields belong to each instance, so the one-time setup below happens once per
	 * banner view.
	 */
	private boolean isFirst = true;
	public LinearLayout lLayout;
	public List<ImageView> listImageView = new ArrayList<ImageView>();
	public List<BannerBean> listBanner = new ArrayList<BannerBean>();
	public Handler handler = new Handler();
	/**
	 * Replacement scroller put into the ViewPager by reflection; it stays null if that fails.
	 */
	FixedSpeedScroller mScroller = null;

	/**
	 * Index of the last page, which is the list size minus one; the loop wraps to 0 after reaching
	 * it.
	 */
	private int pagerCount = 0;
	private int pagerIndex = 0;

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isFirst) {
			// Pending runs are cleared first so that reattaching never leaves two loops posting.
			handler.removeCallbacksAndMessages(null);
			scrollPager();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * The pager fills the layout; the dot row sits on top of it along the bottom, 10 px up,
	 * right-aligned with 50 px of right padding.
	 */
	public void init() {
		vPager = new ViewPager(getContext());
		lLayout = new LinearLayout(getContext());

		RelativeLayout.LayoutParams paramsPager = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		paramsLayout.bottomMargin = 10;

		RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vPager.setId(0);
		lLayout.setId(1);
		lLayout.setGravity(Gravity.RIGHT);
		lLayout.setPadding(0, 0, 50, 0);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		addView(vPager, paramsPager);
		addView(lLayout, paramsLayout);
	}

	private ImageView getImageView() {
		ImageView iView = new ImageView(getContext());
		return iView;
	}

	/**
	 * Requires init first and a non-empty list, since currentDot(0) reads the first dot.
	 */
	public void setBannerList(List<BannerBean> list) {
		vPager.removeAllViews();
		lLayout.removeAllViews();
		listImageView.clear();
		listBanner = list;
		// For example, 3 banners give pagerCount 2 and pages 0, 1 and 2.
		pagerCount = listBanner.size() - 1;
		pagerIndex = 0;
		// Each dot is 12×12 px, and the 5 px left margin spaces the dots apart.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
		params.leftMargin = 5;
		for (int i = 0; i < listBanner.size(); i++) {
			listImageView.add(getImageView());
			lLayout.addView(listImageView.get(i), params);
		}

		List<ImageView> imageListCount = new ArrayList<ImageView>();
		// One page per banner, each showing the launcher icon over a white background, so only the
		// number of banners changes what is displayed.
		for (BannerBean bean : listBanner) {
			ImageView iv = new ImageView(getContext());
			Bitmap bp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
			iv.setBackgroundResource(R.drawable.bg_btn_white);
			iv.setImageBitmap(bp);
			imageListCount.add(iv);
		}
		BannerAdapter adapter = new BannerAdapter(imageListCount);
		Log.w("imageListCount", "" + imageListCount.size());
		vPager.setAdapter(adapter);
		currentDot(pagerIndex);
		if (isFirst) {
			// Height is a quarter of the screen width, so a 1080 px wide screen gives 270 px;
			// getLayoutParams must be non-null here, as it is for a view inflated into a parent.
			getLayoutParams().height = ScreenUtils.getScreenWidth(getContext()) / 4;
			controlViewPagerSpeed();
			scrollPager();
			// Later calls skip this block, so the loop already running is kept and no second loop
			// is started.
			isFirst = !isFirst;
		}
	}

	public void scrollPager() {
		// With 3 banners the index goes 0→1→2→0, and the dot moves before the page does.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pagerIndex == pagerCount) {
					pagerIndex = 0;
				} else {
					pagerIndex++;
				}
				currentDot(pagerIndex);
				vPager.setCurrentItem(pagerIndex);
				// Each run schedules the next one; the loop is cancelled when the view is detached.
				scrollPager();
			}
		}, 3 * 1000);
	}

	public void currentDot(int index) {
		// Every dot is reset to the plain drawable, then only the one at index is marked; index
		// must lie within the dot list.
		for (int i = 0; i < listImageView.size(); i++) {
			listImageView.get(i).setBackgroundResource(
					R.drawable.bg_circle_banner);
		}
		listImageView.get(index).setBackgroundResource(
				R.drawable.bg_circle_banner_on);
	}

	private void controlViewPagerSpeed() {
		try {

			Field mField;

			// ViewPager keeps its scroller in the private field mScroller. Replacing it through
			// reflection drives page changes with an AccelerateInterpolator. Any failure is
			// printed and the default scroller remains.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(getContext(),
					new AccelerateInterpolator());
			mField.set(vPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class BannerAdapter extends PagerAdapter {
		private List<ImageView> listImage = new ArrayList<ImageView>();

		public BannerAdapter(List<ImageView> list) {
			listImage = list;
		}

		@Override
		public int getCount() {
			return listImage.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listImage.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			listImage.get(position).setOnClickListener(new BannerOnClick());
			// destroyItem removes this same ImageView, so each page is in the container at most
			// once at a time.
			container.addView(listImage.get(position), 0);
			return listImage.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	class BannerOnClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Syncs pagerIndex with swipes, so the next automatic step continues from the page the
			// user chose and the dot follows it.
			pagerIndex = vPager.getCurrentItem();
			currentDot(vPager.getCurrentItem());

		}
	}
}
