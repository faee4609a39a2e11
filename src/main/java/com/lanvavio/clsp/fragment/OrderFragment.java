/*
 * Shows four order lists as pages of a ViewPager, with a row of four tab labels; tapping a label
 * jumps to its page, and the selected page's label and indicator are highlighted. onCreateView
 * inflates the layout and builds the four child fragments once. Each call then runs either
 * orderInitOnActivity or orderInit, according to the type set through setType. The first of those
 * calls attaches the adapter; later calls reset every child's isFirstInit, return to page 0 and
 * reload the first list. Selecting a page records its index in the static checkId and asks that
 * child to load, while the static isInActivity tells OrderServerFragment which host it is in.
 */
package com.lanvavio.clsp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.insurance.InsuranceOrderFragment;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.views.TitleWithBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the four order lists in a ViewPager. It can sit inside its own activity (type 0) or
 * inside the home page (any other type), and that choice decides what the back button does.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {
	private View view;
	private Context context;
	/**
	 * Static so child fragments can read it: true while hosted in its own activity, false on the
	 * home page. OrderServerFragment.init skips its early adapter refresh when this is true.
	 */
	public static boolean isInActivity = false;
	private int type = 0;
	/**
	 * Static index of the last page chosen through the pager, 0 to 3 in the page order set in
	 * findViews.
	 */
	public static int checkId = 0;

	/**
	 * Must be called before onCreateView runs for the choice to apply: 0 selects the activity
	 * host, and any other value selects the home page host.
	 */
	public void setType(int types) {
		this.type = types;
	}

	/*
	 * 是否需要加载初始化页面
	 */
	public boolean isFirstInit = true;

	/**
	 * Set once onCreateView has returned the view; nothing in this class resets it.
	 */
	public boolean isCreated = false;

	/**
	 * Marks all four children to reload on their next init call. The fields are null until
	 * findViews runs, and the catch lets an earlier call pass without effect.
	 */
	public void setInit() {
		try {
			orderServerFragment.isFirstInit = true;
			orderCheckedFragment.isFirstInit = true;
			orderBodyPaintFragment.isFirstInit = true;
			insuranceOrderFragment.isFirstInit = true;
		} catch (Exception e) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused, so findViews, which appends to the fragments list,
		// runs only once; a second run would add four more pages.
		if (view == null) {
			context = getActivity();
			view = inflater.inflate(R.layout.activity_all_order, null);
			findViews();
		}

		if (type == 0) {
			orderInitOnActivity();
		} else {
			orderInit();
		}
		isCreated = true;
		return view;
	}

	@Override
	public void onDestroyView() {
		// The cached view is detached from its old parent so the next onCreateView can return the
		// same view without it already having a parent.
		super.onDestroyView();
		((ViewGroup) view.getParent()).removeView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public ViewPager viewPager;
	OrderCheckedFragment orderCheckedFragment;
	OrderBodyPaintFragment orderBodyPaintFragment;
	OrderServerFragment orderServerFragment;
	InsuranceOrderFragment insuranceOrderFragment;
	private TitleWithBack titleWithBack;

	public void findViews() {
		view.findViewById(R.id.tv_order_warsh).setOnClickListener(this);
		view.findViewById(R.id.tv_order_Jianche).setOnClickListener(this);
		view.findViewById(R.id.tv_order_Banpen).setOnClickListener(this);
		view.findViewById(R.id.tv_order_Ins).setOnClickListener(this);

		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// A limit of 4 covers all four pages, so none of the child fragments is destroyed while
		// paging.
		viewPager.setOffscreenPageLimit(4);
		orderServerFragment = new OrderServerFragment();
		orderBodyPaintFragment = new OrderBodyPaintFragment();
		orderCheckedFragment = new OrderCheckedFragment();
		insuranceOrderFragment = new InsuranceOrderFragment();
		// List order fixes the page indices: 0 server, 1 checked, 2 body paint, 3 insurance. The
		// onClick and onPageSelected switches depend on this order.
		fragments.add(orderServerFragment);
		fragments.add(orderCheckedFragment);
		fragments.add(orderBodyPaintFragment);
		fragments.add(insuranceOrderFragment);
	}

	List<Fragment> fragments = new ArrayList<Fragment>();

	public void setFragments(List<Fragment> fragments) {
		// The adapter uses the activity's fragment manager, so the four children are managed at
		// activity level.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentAdapter fa = new FragmentAdapter(fm);
		fa.setFragments(fragments);
		viewPager.setAdapter(fa);
		// The page listener is attached only here, so tab highlighting and child loading start
		// once the adapter is set.
		viewPager.setOnPageChangeListener(new PagerSelect());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_warsh:
			// Passing false switches without the slide animation. The page change then reaches
			// PagerSelect.onPageSelected, which highlights the tab and loads the page. Tapping the
			// label of the page already shown changes nothing, as no selection event follows.
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.tv_order_Jianche:
			viewPager.setCurrentItem(1, false);

			break;
		case R.id.tv_order_Banpen:
			viewPager.setCurrentItem(2, false);
			break;
		case R.id.tv_order_Ins:
			viewPager.setCurrentItem(3, false);
			break;

		default:
			break;
		}

	}

	class PagerSelect implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int id, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int id) {
			changeSelectShow(id);
			checkId = id;
			switch (id) {
			case 0:
				// Each child's init loads only while its isFirstInit flag is true, so revisiting a
				// page that already loaded does not fetch again until setInit resets it.
				orderServerFragment.init();
				break;
			case 1:
				orderCheckedFragment.init();
				break;
			case 2:
				orderBodyPaintFragment.init();
				break;
			case 3:
				insuranceOrderFragment.init();
				break;
			}
		}

	}

	/*
	 * 切换显示图标
	 */
	private void changeSelectShow(int id) {
		((TextView) view.findViewById(R.id.tv_order_warsh))
				.setTextColor(getResources().getColor(R.color.product_name));
		((TextView) view.findViewById(R.id.tv_order_Jianche))
				.setTextColor(getResources().getColor(R.color.product_name));
		((TextView) view.findViewById(R.id.tv_order_Banpen))
				.setTextColor(getResources().getColor(R.color.product_name));
		((TextView) view.findViewById(R.id.tv_order_Ins))
				.setTextColor(getResources().getColor(R.color.product_name));
		// All labels and indicators are first reset, then the one for id is highlighted; for id 2
		// that is the body paint label in app_color with tv_showcolor3 visible. An id outside 0 to
		// 3 leaves none highlighted.
		view.findViewById(R.id.tv_showcolor1).setVisibility(View.GONE);
		view.findViewById(R.id.tv_showcolor2).setVisibility(View.GONE);
		view.findViewById(R.id.tv_showcolor3).setVisibility(View.GONE);
		view.findViewById(R.id.tv_showcolor4).setVisibility(View.GONE);

		switch (id) {
		case 0:
			((TextView) view.findViewById(R.id.tv_order_warsh))
					.setTextColor(getResources().getColor(R.color.app_color));
			view.findViewById(R.id.tv_showcolor1).setVisibility(View.VISIBLE);
			break;
		case 1:
			view.findViewById(R.id.tv_showcolor2).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_order_Jianche))
					.setTextColor(getResources().getColor(R.color.app_color));
			break;
		case 2:
			view.findViewById(R.id.tv_showcolor3).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_order_Banpen))
					.setTextColor(getResources().getColor(R.color.app_color));
			break;
		case 3:
			view.findViewById(R.id.tv_showcolor4).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_order_Ins))
					.setTextColor(getResources().getColor(R.color.app_color));
			break;
		}
	}

	class FragmentAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
		}

		public FragmentAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Returns the prebuilt instance at the position instead of creating one, so the fields in
		 * OrderFragment and the pages shown are the same objects.
		 */
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public int getCount() {
			return fragments.size();
		}
	}

	public void orderInitOnActivity() {
		titleWithBack = (TitleWithBack) view.findViewById(R.id.back_titles);
		titleWithBack.init(getActivity(), "我的订单");
		titleWithBack.setBackClick(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In its own activity the back button closes that activity.
				getActivity().finish();
			}
		});
		isInActivity = true;
		if (!isFirstInit) {
			setInit();
			// If the pager is already on page 0, no selection event fires, so the server list is
			// asked to load directly. If the page did change, onPageSelected has already loaded
			// it, and this second init does nothing because its flag is cleared.
			viewPager.setCurrentItem(0);
			orderServerFragment.init();
		} else {
			// First run only: attaching the adapter creates the pages, and the server page loads
			// from its own onCreateView.
			setFragments(fragments);
			isFirstInit = false;
		}
	}

	public void orderInit() {
		titleWithBack = (TitleWithBack) view.findViewById(R.id.back_titles);
		titleWithBack.init(getActivity(), "我的订单");
		titleWithBack
				.setBackClick(HomePage.instance.returnHomeOnClickListener);
		isInActivity = false;
		if (!isFirstInit) {
			setInit();
			viewPager.setCurrentItem(0);
			orderServerFragment.init();
		} else {
			setFragments(fragments);
			isFirstInit = false;
		}
	}

}
