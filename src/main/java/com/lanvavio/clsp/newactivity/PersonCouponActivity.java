/*
 * Coupon screen with three tabs (unused, used and expired), each backed by its own fragment in the
 * cantor_root container. A tab click first recolors the tab labels and their underline views.
 * setTabSelect then hides every fragment that exists and shows or creates the chosen one. Each
 * fragment is therefore built on its first visit and kept afterwards. findViews sets up the title
 * bar with an add icon and selects the unused tab first.
 */
package com.lanvavio.clsp.newactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.fragment.CouponFragment;
import com.lanvavio.clsp.fragment.CouponOverTimeFragment;
import com.lanvavio.clsp.fragment.CouponUsedFragment;
import com.lanvavio.clsp.views.NewTitleWithBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonCouponActivity extends BaseActivity implements View.OnClickListener{
	private TextView mNoUse;
	private TextView mUsed;
	private TextView mOverdue;

	private NewTitleWithBack personTitle;
	private FragmentManager fragmentManager;
	private CouponUsedFragment couponUsedFragment;
	private CouponFragment couponFragment;
	private CouponOverTimeFragment couponOverTimeFragment;
	/**
	 * Tab labels in tab order. showTextColor finds the selected label by comparing references.
	 */
	private List<TextView> mDataList;
	private View mShowView;
	/**
	 * Underline views, one under each tab, in the same order as mDataList.
	 */
	private List<TextView> mDataListColor;
	private View mHintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTabSelect uses this manager, so it has to be assigned before findViews selects the
		// first tab.
		fragmentManager = getSupportFragmentManager();
		baseInit(R.layout.activity_newperson_coupon);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优惠券"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠券");
		MobclickAgent.onPause(this);
	}
	
	// 渲染fragment
	private void setTabSelect(int i) {
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		hideFragment(transaction);
		// An index outside 0 to 2 only hides the existing fragments before the commit.
		switch (i) {
		case 0:
			if (couponFragment == null) {
				couponFragment = new CouponFragment();
				transaction.add(R.id.cantor_root, couponFragment);
			} else
				transaction.show(couponFragment);

			break;
		case 1:
			if (couponUsedFragment == null) {
				couponUsedFragment = new CouponUsedFragment();
				transaction.add(R.id.cantor_root, couponUsedFragment);
			} else
				transaction.show(couponUsedFragment);
			break;
		case 2:
			if (couponOverTimeFragment == null) {
				couponOverTimeFragment = new CouponOverTimeFragment();
				transaction.add(R.id.cantor_root, couponOverTimeFragment);
			} else
				transaction.show(couponOverTimeFragment);
			break;
		}
		transaction.commit();
	}

	// 将所有的fragment都置为hide状态
	private void hideFragment(FragmentTransaction transaction) {
		if (couponFragment != null)
			transaction.hide(couponFragment);
		if (couponOverTimeFragment != null)
			transaction.hide(couponOverTimeFragment);
		if (couponUsedFragment != null)
			transaction.hide(couponUsedFragment);
	}
	@Override
	public void findViews() {
		mDataList = new ArrayList<TextView>();
		personTitle = (NewTitleWithBack) findViewById(R.id.back_title);
		personTitle.init(this, "优惠券");
		personTitle.setBackClick(this);
		personTitle.sartActivity(AddActivateActivity.class);
		personTitle.getViewRight().setImageDrawable(getResources().getDrawable(R.drawable.add_service));
		personTitle.getViewRight().setVisibility(View.VISIBLE);
		mNoUse = (TextView) findViewById(R.id.tv_coupon_nouse);
		mUsed = (TextView) findViewById(R.id.tv_coupon_used);
		mOverdue = (TextView) findViewById(R.id.tv_coupon_overdue);
		mNoUse.setOnClickListener(this);
		mUsed.setOnClickListener(this);
		mOverdue.setOnClickListener(this);
		mHintView = findViewById(R.id.hint_view_page);
		mDataList.add(mNoUse);
		mDataList.add(mUsed);
		mDataList.add(mOverdue);
		mDataListColor = new ArrayList<TextView>();
		TextView showline1 = (TextView) findViewById(R.id.tv_coupon_show1);
		TextView showline2 = (TextView) findViewById(R.id.tv_coupon_show2);
		TextView showline3 = (TextView) findViewById(R.id.tv_coupon_show3);
		mDataListColor.add(showline1);
		mDataListColor.add(showline2);
		mDataListColor.add(showline3);
		showTextColor(R.id.tv_coupon_nouse);
		showLineColor(R.id.tv_coupon_show1);
		setTabSelect(0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_coupon_nouse:
			showTextColor(R.id.tv_coupon_nouse);
			showLineColor(R.id.tv_coupon_show1);
			setTabSelect(0);
			break;
		case R.id.tv_coupon_used:
			showTextColor(R.id.tv_coupon_used);
			showLineColor(R.id.tv_coupon_show2);
			setTabSelect(1);
			break;
		case R.id.tv_coupon_overdue:
			showTextColor(R.id.tv_coupon_overdue);
			showLineColor(R.id.tv_coupon_show3);
			setTabSelect(2);
			break;
		// The title bar's back button is routed here through setBackClick(this) and closes the
		// screen.
		case R.id.btn_newtitle_back:
			finish();
			break;
		}
	}
	
	/**
	 * Looks up the view by id, paints it app_color and paints every other underline view white. An
	 * id that is not in the list turns all of them white.
	 */
	private void showLineColor(int id) {
		TextView tvs = (TextView) findViewById(id);
		for (TextView tv : mDataListColor) {
			if (tvs == tv) {
				tv.setBackgroundColor(getResources().getColor(R.color.app_color));
			} else {
				tv.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Same selection rule as showLineColor, applied to label text: the chosen label gets app_color
	 * and the others get text_666.
	 */
	private void showTextColor(int id) {
		TextView tvs = (TextView) findViewById(id);
		for (TextView tv : mDataList) {
			if (tvs == tv) {
				tv.setTextColor(getResources().getColor(R.color.app_color));
			} else {
				tv.setTextColor(getResources().getColor(R.color.text_666));
			}
		}
	}



}
