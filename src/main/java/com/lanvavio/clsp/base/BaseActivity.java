/*
 * Hosts every screen in one shared layout: a spacer the height of the status bar, a title bar, and
 * a content container that is filled with a subclass layout. Subclasses call one baseInit overload
 * after super.onCreate. Each overload looks up the shared views with baseFindViews, sets up the
 * title bar, fills the content area, and ends with the subclass's findViews hook. The fragment
 * overload puts a two-page pager in the content area instead. Its two center labels switch pages,
 * stay in step with swipes, and report to an optional listener.
 */
package com.lanvavio.clsp.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.utils.StatusBarCompat;
import com.lanvavio.clsp.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
	public FragmentActivity instance;
	public Context context;
	public View baseTop;
	public LinearLayout llTitle;
	public LinearLayout layoutContent;
	public TextView tvTitle;
	public ImageButton btnLeft;
	public ImageButton btnRight;
	public Button btnRight2;

	public LinearLayout llCenter;
	public TextView tvCenterLeft;
	public TextView tvCenterRight;

	List<Fragment> fragments;
	Fragment fragment1;
	Fragment fragment2;
	public MyViewPager viewPager;
	OnFragmentSelectListener onFragmentSelectListener;

	/**
	 * Sets the shared activity_base layout that every baseInit overload searches. It also sets
	 * context, which baseFindViews needs to measure the status bar, so no baseInit call can come
	 * before this method.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_base);
		instance = this;
		context = this;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Runs only after the content area has been filled, so a subclass can look up views from its
	 * own layout here.
	 */
	public abstract void findViews();

	/**
	 * Hides the whole title bar, leaving only the status bar spacer above the content.
	 */
	public void baseInit(int layoutID) {
		baseFindViews();

		llTitle.setVisibility(View.GONE);
		baseContentView(layoutID);
	}

	/**
	 * Both title buttons are hidden, so the title text is the only visible control.
	 */
	public void baseInit(int layoutID, String title) {
		baseFindViews();

		btnLeft.setVisibility(View.GONE);
		btnRight.setVisibility(View.GONE);
		tvTitle.setText(title);
		baseContentView(layoutID);
	}

	public OnClickListener baseFinish = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * When leftFinish is false, the left button stays visible but this method attaches no click
	 * listener to it.
	 */
	public void baseInit(int layoutID, String title, boolean leftFinish) {
		baseFindViews();
		btnRight.setVisibility(View.GONE);
		tvTitle.setText(title);
		if (leftFinish) {
			btnLeft.setOnClickListener(baseFinish);
		}
		baseContentView(layoutID);

	}

	public void baseInit(int layoutID, String title, OnClickListener left) {
		baseFindViews();
		btnRight.setVisibility(View.GONE);
		tvTitle.setText(title);
		btnLeft.setOnClickListener(left);
		baseContentView(layoutID);
	}

	/**
	 * Both title buttons stay visible, and each gets the listener passed in.
	 */
	public void baseInit(int layoutID, String title, OnClickListener left, OnClickListener right) {
		baseFindViews();
		tvTitle.setText(title);
		btnLeft.setOnClickListener(left);
		btnRight.setOnClickListener(right);
		baseContentView(layoutID);
	}

	/**
	 * Must run before any other base method touches these fields. baseTopShow is called before the
	 * title views are fetched, but it only uses baseTop.
	 */
	public void baseFindViews() {
		baseTop = findViewById(R.id.baseTop);
		baseTop.getLayoutParams().height = StatusBarCompat.getStatusBarHeight(context); // 顶部占位高度设为状态栏高度
		baseTopShow();
		llTitle = (LinearLayout) findViewById(R.id.layout_title);
		layoutContent = (LinearLayout) findViewById(R.id.layout_content);
		btnLeft = (ImageButton) findViewById(R.id.btn_left);
		btnRight = (ImageButton) findViewById(R.id.btn_right);
		tvTitle = (TextView) findViewById(R.id.text_title);
		btnRight2 = (Button) findViewById(R.id.btn_right2);
		tvCenterRight = (TextView) findViewById(R.id.tv_center_right);
		tvCenterLeft = (TextView) findViewById(R.id.tv_center_left);
		llCenter = (LinearLayout) findViewById(R.id.llCenter);
	}

	/**
	 * Removes old children first, so calling this again replaces the content instead of stacking
	 * it. The layout is inflated with no parent, so the root's own layout attributes are dropped;
	 * explicit MATCH_PARENT params fill the container instead.
	 */
	public void baseContentView(int layoutID) {
		layoutContent.removeAllViews();
		View view = LayoutInflater.from(this).inflate(layoutID, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutContent.addView(view, params);
		findViews();
	}

	/**
	 * Unlike baseContentView, this overload does not clear layoutContent before adding the pager.
	 */
	public void baseInit(Fragment fragment1, Fragment fragment2, String labelLeft, String labelRight,
			OnFragmentSelectListener onFragmentSelectListener) {
		baseFindViews();

		btnLeft.setOnClickListener(baseFinish);
		btnRight.setVisibility(View.GONE);
		btnRight2.setVisibility(View.GONE);

		tvTitle.setVisibility(View.GONE);
		llCenter.setVisibility(View.VISIBLE);
		tvCenterLeft.setText(labelLeft);
		tvCenterRight.setText(labelRight);

		fragments = new ArrayList<>();
		this.fragment1 = fragment1;
		this.fragment2 = fragment2;
		this.onFragmentSelectListener = onFragmentSelectListener;
		fragments.add(fragment1);
		fragments.add(fragment2);
		viewPager = new MyViewPager(context);
		// A ViewPager used with a FragmentPagerAdapter needs a view id, because the adapter
		// includes that id in its fragment tags.
		viewPager.setId(1);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutContent.addView(viewPager, params);
		// 设置适配器
		FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager());
		mAdapter.setFragments(fragments);
		viewPager.setAdapter(mAdapter);
		// Marks the left label as selected to match page 0, which the pager shows first.
		tvCenterLeft.setSelected(true);
		tvCenterLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching pages makes onPageSelected update the label states. Clicking the label
				// of the current page only fires onLeftClick.
				viewPager.setCurrentItem(0);
				if (BaseActivity.this.onFragmentSelectListener != null) {
					BaseActivity.this.onFragmentSelectListener.onLeftClick(v);
				}
			}
		});
		tvCenterRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				if (BaseActivity.this.onFragmentSelectListener != null) {
					BaseActivity.this.onFragmentSelectListener.onRightClick(v);
				}

			}
		});
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 exist, because the adapter holds exactly two fragments.
				switch (position) {
				case 0:
					tvCenterLeft.setSelected(true);
					tvCenterRight.setSelected(false);
					if (BaseActivity.this.onFragmentSelectListener != null) {
						BaseActivity.this.onFragmentSelectListener.onSelect(position);
					}
					break;
				case 1:
					tvCenterLeft.setSelected(false);
					tvCenterRight.setSelected(true);
					if (BaseActivity.this.onFragmentSelectListener != null) {
						BaseActivity.this.onFragmentSelectListener.onSelect(position);
					}
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		findViews();
	}

	/**
	 * The bundle's entries are copied into the intent as extras for the started activity.
	 */
	public void baseStart(Class cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void baseStart(Class cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);

	}

	public TextView baseTitle() {
		return tvTitle;
	}

	public ImageButton baseBtnLeft() {
		return btnLeft;
	}

	public ImageButton baseBtnRight() {
		return btnRight;
	}

	public LinearLayout baseContent() {
		return layoutContent;
	}

	public void baseTopHidden() {
		baseTop.setVisibility(View.GONE);
	}

	public void baseTopShow() {
		// The spacer is shown only on API level 19 and above; on older versions it is hidden.
		if (Build.VERSION.SDK_INT >= 19) {
			baseTop.setVisibility(View.VISIBLE);
			baseTop.setBackgroundColor(getResources().getColor(R.color.app_title));
		} else {
			baseTop.setVisibility(View.GONE);
		}
	}

	/**
	 * color is a color resource id, not a color value, because it is resolved through
	 * getResources().getColor.
	 */
	public void baseTopShow(int color) {
		if (Build.VERSION.SDK_INT >= 19) {
			baseTop.setVisibility(View.VISIBLE);
			baseTop.setBackgroundColor(getResources().getColor(color));
		} else {
			baseTop.setVisibility(View.GONE);
		}
	}

	/**
	 * Serves pages straight from the shared list. setFragments must be called before setAdapter,
	 * because getCount reads the list.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
		}

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * onSelect fires on every page change, whether from a swipe or a label click. onLeftClick and
	 * onRightClick fire only on label clicks.
	 */
	public interface OnFragmentSelectListener {
		void onSelect(int position);

		void onLeftClick(View view);

		void onRightClick(View view);
	}
}
