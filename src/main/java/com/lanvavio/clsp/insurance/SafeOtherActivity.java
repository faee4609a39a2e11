/*
 * Collects extra policy details into the shared SafeSelfBean2 held by ApplicationHelper: start
 * date, whether the car was transferred, the transfer date and the driving region. init pre-fills
 * the fields from that bean, the pickers write chosen values into the TextViews, and Next checks
 * that none still shows the "请选择" placeholder before writing them back and opening
 * SafeRemarkActivity. The transfer-date row is shown only when transfer is "是", and its visibility
 * decides whether a transfer date is required and saved.
 */
package com.lanvavio.clsp.insurance;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseSafeActivity;
import com.lanvavio.clsp.bean.SafeSelfBean2;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDateDialog;
import com.lanvavio.clsp.views.ClspListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SafeOtherActivity extends BaseSafeActivity {

	/**
	 * Show the picked values; the text "请选择" means nothing was chosen, and Next compares against
	 * it.
	 */
	private TextView tv_qbrq, tv_sfgh, tv_xsqy, tv_ghrq;
	/**
	 * Transfer-date row; it is visible exactly when "是" was chosen for transfer.
	 */
	private RelativeLayout ghrq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_safe_other);
		// Needs the TextViews and ghrq bound in findViews, and ApplicationHelper must already hold
		// a SafeSelfBean2 or init throws.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("保险其他");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("保险其他");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		ghrq = (RelativeLayout) findViewById(R.id.ghrq_l);
		findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked in order start date, transfer, region; the first one missing shows an
				// alert and nothing is saved.
				if(tv_qbrq.getText().toString().equals("请选择")){
					ClspAlert.getInstance().show(SafeOtherActivity.this,
							"请选择起保日期");
				} else if(tv_sfgh.getText().toString().equals("请选择")){
					ClspAlert.getInstance()
					.show(SafeOtherActivity.this, "请选择是否过户");
				} else if(tv_xsqy.getText().toString().equals("请选择")){
					ClspAlert.getInstance()
					.show(SafeOtherActivity.this, "请选择行驶区域");
				} else {
					// A transfer date is required only while its row is visible; otherwise the
					// transfer time is cleared to null so a date picked before switching to "否" is
					// not saved.
					if (ghrq.getVisibility() == View.VISIBLE) {
						if (tv_ghrq.getText().toString().equals("请选择")) {
							ClspAlert.getInstance().show(SafeOtherActivity.this,
									"请选择过户日期");
							// Returns before any setter runs, so a missing transfer date leaves
							// the bean unchanged.
							return;
						}
						ApplicationHelper.getSafeSelfBean().setTransferTime(
								tv_ghrq.getText().toString());
					} else {
						ApplicationHelper.getSafeSelfBean().setTransferTime(null);
					}
					ApplicationHelper.getSafeSelfBean().setStartingtime(
							tv_qbrq.getText().toString());
					// "是" is stored as 1 and anything else as 0, which init maps back to the two
					// choices.
					if (tv_sfgh.getText().equals("是")) {
						ApplicationHelper.getSafeSelfBean().setIsTransfer(1);
					} else {
						ApplicationHelper.getSafeSelfBean().setIsTransfer(0);
					}
					ApplicationHelper.getSafeSelfBean().setDriverArea(
							tv_xsqy.getText().toString());
					baseStart(SafeRemarkActivity.class);
				}
			}
		});
		tv_qbrq = (TextView) findViewById(R.id.qbrq);
		tv_sfgh = (TextView) findViewById(R.id.sfgh);
		tv_xsqy = (TextView) findViewById(R.id.xsqy);
		tv_ghrq = (TextView) findViewById(R.id.ghrq);
		findViewById(R.id.qbrq_l).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClspDateDialog.getInstance().showQbrq(SafeOtherActivity.this,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								tv_qbrq.setText(ClspDateDialog.getInstance()
										.getTime());
								ClspDateDialog.getInstance().dismiss();
							}
						});
			}
		});
		findViewById(R.id.sfgh_l).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads the chosen text by position from this list, e.g. position 0
				// gives "是".
				List<String> list = new ArrayList<String>();
				list.add("是");
				list.add("否");
				ClspListDialog.getInstance().show(SafeOtherActivity.this, list,
						new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								tv_sfgh.setText(list.get(arg2));
								ClspListDialog.getInstance().dismiss();
								// Choosing "是" reveals the transfer-date row and "否" hides it,
								// which also controls whether Next asks for that date.
								if (tv_sfgh.getText().toString().equals("是")) {
									ghrq.setVisibility(View.VISIBLE);
								} else {
									ghrq.setVisibility(View.GONE);
								}
							}
						});
			}
		});
		findViewById(R.id.xsqy_l).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> list = new ArrayList<String>();
				// Two fixed choices; the chosen text is saved verbatim as the driving area.
				list.add("四川");
				list.add("中国境内（不含港澳台）");
				ClspListDialog.getInstance().show(SafeOtherActivity.this, list,
						new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								tv_xsqy.setText(list.get(arg2));
								ClspListDialog.getInstance().dismiss();
							}
						});
			}
		});
		ghrq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClspDateDialog.getInstance().show(SafeOtherActivity.this,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								tv_ghrq.setText(ClspDateDialog.getInstance()
										.getTime());
								ClspDateDialog.getInstance().dismiss();
							}
						});
			}
		});
	}

	/**
	 * Pre-fills from the shared bean: null start time or area leaves the layout text. isTransfer 0
	 * gives "否", hides the row and resets the date to the placeholder; 1 gives "是", shows the row
	 * and the saved date; any other value leaves the layout defaults.
	 */
	private void init() {
		SafeSelfBean2 bean = ApplicationHelper.getSafeSelfBean();
		if (bean.getStartingtime() != null)
			tv_qbrq.setText(bean.getStartingtime());
		switch (bean.getIsTransfer()) {
		case 0:
			tv_sfgh.setText("否");
			ghrq.setVisibility(View.GONE);
			tv_ghrq.setText("请选择");
			break;
		case 1:
			tv_sfgh.setText("是");
			ghrq.setVisibility(View.VISIBLE);
			tv_ghrq.setText(bean.getTransferTime());
			break;
		}
		if (bean.getDriverArea() != null)
			tv_xsqy.setText(bean.getDriverArea());
	}
}
