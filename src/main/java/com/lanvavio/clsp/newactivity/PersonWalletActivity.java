/*
 * Shows the signed-in user's wallet balance and coupon count, and opens the finance, coupon,
 * recharge and invoice screens from four tappable rows. onCreate builds the layout through
 * baseInit and calls ininView, which binds the views and registers this activity as the click
 * listener for the rows. Both ininView (through initData) and onResume start a fetch. getUseInfrom
 * shows a loading dialog and runs the inner AsyncTask. That task requests a UserBean in the
 * background and, back on the main thread, closes the dialog and either shows an error toast or
 * fills in the two number fields.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.PersonFinanceActivity;
import com.lanvavio.clsp.activity.PersonFinanceRechargeActivity;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.umeng.analytics.MobclickAgent;

public class PersonWalletActivity extends BaseActivity implements OnClickListener {
	/* 优惠券 */
	private TextView mCoupon;
	/* 钱包 */
	private TextView mWallet;
	/* 优惠券 */
	private TextView mCouponNumeber;
	/* 钱包 */
	private TextView mWalletNumeber;
	/* 充值 */
	private TextView mPersonRecharge;
	/* 申请发票 */
	private TextView mPersonBill;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_person_wallte, "我的钱包", true);
		ininView();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的钱包");
		MobclickAgent.onResume(this);
		getUseInfrom();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的钱包");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
	}

	private void ininView() {
		mCoupon = (TextView) findViewById(R.id.tv_person_Coupon);
		mWallet = (TextView) findViewById(R.id.tv_account_balance);
		mCouponNumeber = (TextView) findViewById(R.id.tv_person_couponnumber);
		mWalletNumeber = (TextView) findViewById(R.id.tv_account_balancenumber);
		mPersonRecharge = (TextView) findViewById(R.id.tv_person_Recharge);
		mPersonBill = (TextView) findViewById(R.id.tv_person_bill);

		findViewById(R.id.root_accout_rechange).setOnClickListener(this);
		findViewById(R.id.root_accout_applybill).setOnClickListener(this);
		findViewById(R.id.root_accout_balance).setOnClickListener(this);
		findViewById(R.id.root_accout_coupon).setOnClickListener(this);

		initData();

	}

	private void initData() {
		getUseInfrom();

	}

	/**
	 * The drawable is sized to 60 by 60 pixels before it is attached, because setCompoundDrawables
	 * draws a drawable using only the bounds already set on it.
	 */
	public void setImgSize(int id,TextView view){
		Drawable drawable= getResources().getDrawable(id);
		drawable.setBounds(0, 0, 60, 60);
		view.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Only the four row ids registered in ininView lead anywhere; any other id falls through to
	 * the default case and does nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.root_accout_balance:
			// 跳转到财务信息
			startActivity(new Intent(this, PersonFinanceActivity.class));
			break;
		case R.id.root_accout_coupon:
			// 跳转到优惠券
			startActivity(new Intent(this, PersonCouponActivity.class));
			break;
		case R.id.root_accout_rechange:
			// 跳转到充值
			startActivity(new Intent(this, PersonFinanceRechargeActivity.class));
			break;
		case R.id.root_accout_applybill:
			// 跳转到申请发票
			startActivity(new Intent(this, PersonBillActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * The task is started before the dialog is shown. This order works because onPostExecute is
	 * posted to the main thread, which is still busy here, so dismiss cannot run before
	 * showDialog.
	 */
	public void getUseInfrom(){
		new getUseIoform().execute();
		CircleDialog.getInstance().showDialog(PersonWalletActivity.this.context, "加载数据中", true);
	}

	/**
	 * Runs the user-info request off the main thread and updates the wallet views when it
	 * finishes.
	 */
	class getUseIoform extends AsyncTask<String, String, UserBean>{
		@Override
		protected UserBean doInBackground(String... params) {
			// The token is AES-encrypted before it is passed to GetData. A null result means the
			// request failed.
			UserBean userBean = GetData.getInstance().getUserInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)), true);
			return userBean;

		}

		@Override
		protected void onPostExecute(UserBean result) {
			super.onPostExecute(result);
			if (result==null){
			//更新失败
				CircleDialog.getInstance().dismiss();
				ToastUtil.showToast(context,"更新数据失败");
				return;
			}else {
				CircleDialog.getInstance().dismiss();
				initData(result);
				return;
			}
		}

		/**
		 * For example, a balance of 12.5 is shown as "¥12.5" and a coupon count of 3 as "3".
		 */
		private void initData(UserBean result) {
			mWalletNumeber.setText("\u00a5"+result.getBalance());
			mCouponNumeber.setText(String.valueOf(result.getCouponCount()));
		}
	}
}
