/*
 * Runs the personal-centre tab. It shows either a login entry or the signed-in user's name, phone,
 * balance, coupon count, avatar and unread badge, and it routes taps to the account screens.
 * onCreateView inflates and wires the views once. onResume and outside callers go through
 * personInit, which first draws the locally stored user and then starts two AsyncTasks that
 * refresh the user and the unread count. isCreated guards the paths that touch views, and the
 * static messageNumber keeps the badge count between refreshes.
 */
package com.lanvavio.clsp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.LoginActivity;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.newactivity.AboutCheDanActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.NewPersonMessageActivity;
import com.lanvavio.clsp.newactivity.PersonBillActivity;
import com.lanvavio.clsp.newactivity.PersonCouponActivity;
import com.lanvavio.clsp.newactivity.PersonFeedBackActivity;
import com.lanvavio.clsp.newactivity.PersonLoveCarActivity;
import com.lanvavio.clsp.newactivity.PersonWalletActivity;
import com.lanvavio.clsp.newactivity.PersoninformationActivity;
import com.lanvavio.clsp.newactivity.PersonnConnectionUsActivity;
import com.lanvavio.clsp.newactivity.UserSettingActivity;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.TitleWithBack;

/**
 * 个人中心（首页第四个标签）
 */
public class NewPerson extends Fragment implements View.OnClickListener {
	/**
	 * Inflated once and kept for the life of the fragment, so every onCreateView hands back the
	 * same view.
	 */
	private View view;
	private Context context;
	public TitleWithBack personTitle;
	private View llLogined;
	private View btnLogin;
	private ImageView personImage;
	private TextView personName;
	private TextView personPhone;
	private TextView personBalance;
	private TextView personCoupon;
	private TextView messageCount;

	/**
	 * Stays false until the views exist. personInit and signOut return early while it is false,
	 * because the view fields are still null then.
	 */
	public boolean isCreated = false;
	/** 未读消息数，消息界面也会写入 */
	public static int messageNumber = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused across view recreations, so findViews runs only
		// once per instance.
		if (view == null) {
			context = getActivity();
			// A null parent means the layout params of the XML root are not applied here. The
			// fragment attaches the returned view to its container itself.
			view = inflater.inflate(R.layout.fragment_new_person, null);
			findViews();
		}
		// This is set on every call, not only the first, so the flag also holds after the view is
		// recreated.
		isCreated = true;
		return view;
	}

	@Override
	public void onDestroyView() {
		// The kept view is detached from its old container so that the next onCreateView can
		// return it into a new one. A view that still has a parent cannot be added to another.
		super.onDestroyView();
		((ViewGroup) view.getParent()).removeView(view);
	}

	/**
	 * Also runs when the user comes back from login or from a screen opened here, as long as this
	 * tab is the one shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A tab that the host has hidden skips the refresh, so on resume only the visible tab
		// starts network tasks.
		if (!isHidden())
			personInit();
	}

	public void findViews() {
		personTitle = (TitleWithBack) view.findViewById(R.id.person_title);
		personTitle.init(getActivity(), "我的");
		// HomePage.instance must already be set when the views are first built, because its
		// listener is read here.
		personTitle.setBackClick(HomePage.instance.returnHomeOnClickListener);
		llLogined = view.findViewById(R.id.person_logined);
		btnLogin = view.findViewById(R.id.person_login);
		personImage = (ImageView) view.findViewById(R.id.person_image);
		personName = (TextView) view.findViewById(R.id.person_name);
		personPhone = (TextView) view.findViewById(R.id.person_phone);
		personBalance = (TextView) view.findViewById(R.id.person_balance);
		personCoupon = (TextView) view.findViewById(R.id.person_coupon_count);
		messageCount = (TextView) view.findViewById(R.id.person_message_count);

		// Every clickable row shares this fragment as its listener, and onClick tells them apart
		// by view id.
		btnLogin.setOnClickListener(this);
		llLogined.setOnClickListener(this);
		view.findViewById(R.id.person_wallet).setOnClickListener(this);
		view.findViewById(R.id.person_coupon).setOnClickListener(this);
		view.findViewById(R.id.person_bill).setOnClickListener(this);
		view.findViewById(R.id.person_car).setOnClickListener(this);
		view.findViewById(R.id.person_message).setOnClickListener(this);
		view.findViewById(R.id.person_setting).setOnClickListener(this);
		view.findViewById(R.id.person_about).setOnClickListener(this);
		view.findViewById(R.id.person_connection).setOnClickListener(this);
		view.findViewById(R.id.person_feedback).setOnClickListener(this);
		view.findViewById(R.id.person_exit).setOnClickListener(this);
	}

	/**
	 * 刷新个人信息：先显示本地保存的，再从服务器获取
	 */
	public void personInit() {
		// Other screens call this through HomePage even when this tab was never opened.
		if (!isCreated)
			return;
		// The stored user is shown at once, so the page is filled before the network replies
		// arrive. Each task then redraws its own part on the main thread when it returns.
		if (ApplicationHelper.isLogined()) {
			displayUserInfo();
			new GetUserInfo().execute();
			new GetUnReadCount().execute();
		} else {
			// When no one is logged in, the page falls back to the login entry and the badge is
			// cleared.
			signOut();
		}
	}

	/**
	 * 注销后显示登录入口
	 */
	public void signOut() {
		// The count is cleared before the isCreated check, so signing out from another screen
		// resets the number even if this tab was never built.
		messageNumber = 0;
		if (!isCreated)
			return;
		llLogined.setVisibility(View.GONE);
		btnLogin.setVisibility(View.VISIBLE);
		setMessageNumber();
	}

	private void displayUserInfo() {
		// Reads the user saved on the device. After GetUserInfo returns, the same call shows the
		// refreshed copy that task stored.
		UserBean user = ApplicationHelper.getUserInfo(true);
		btnLogin.setVisibility(View.GONE);
		llLogined.setVisibility(View.VISIBLE);
		personName.setText(user.getUserName());
		personPhone.setText(user.getUserPhone());
		// Balance and coupon count are placed into fixed labels. For example, a balance of 12.5
		// and 3 coupons give "余额:12.5元" and "优惠券:3张".
		personBalance.setText("余额:" + user.getBalance() + "元");
		personCoupon.setText("优惠券:" + ApplicationHelper.getCouponCount() + "张");
		mLoad.getInstance().imageLoader.displayImage(user.getUserHeadUrl(), personImage,
				mLoad.getInstance().options);
		setMessageNumber();
	}

	private void setMessageNumber() {
		// A count of zero or below hides the badge. For example, 3 shows "3条未读".
		if (messageNumber > 0) {
			messageCount.setVisibility(View.VISIBLE);
			messageCount.setText(messageNumber + "条未读");
		} else {
			messageCount.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_login:
			startActivity(new Intent(context, LoginActivity.class));
			break;
		case R.id.person_logined:
			// Every account screen is opened only after isLogined(context) passes, while the about
			// and contact rows open for anyone.
			if (ApplicationHelper.isLogined(context))
				startActivity(new Intent(context, PersoninformationActivity.class));
			break;
		case R.id.person_wallet:
			if (ApplicationHelper.isLogined(context))
				startActivity(new Intent(context, PersonWalletActivity.class));
			break;
		case R.id.person_coupon:
			if (ApplicationHelper.isLogined(context))
				startActivity(new Intent(context, PersonCouponActivity.class));
			break;
		case R.id.person_bill:
			if (ApplicationHelper.isLogined(context))
				startActivity(new Intent(context, PersonBillActivity.class));
			break;
		case R.id.person_car:
			if (ApplicationHelper.isLogined(context))
				startActivity(new Intent(context, PersonLoveCarActivity.class));
			break;
		case R.id.person_message:
			if (ApplicationHelper.isLogined(context))
				startActivity(new Intent(context, NewPersonMessageActivity.class));
			break;
		case R.id.person_setting:
			if (ApplicationHelper.isLogined(context))
				startActivity(new Intent(context, UserSettingActivity.class));
			break;
		case R.id.person_feedback:
			if (ApplicationHelper.isLogined(context))
				startActivity(new Intent(context, PersonFeedBackActivity.class));
			break;
		case R.id.person_about:
			startActivity(new Intent(context, AboutCheDanActivity.class));
			break;
		case R.id.person_connection:
			startActivity(new Intent(context, PersonnConnectionUsActivity.class));
			break;
		case R.id.person_exit:
			// Exit goes through HomePage.instance, so that reference must still be set when the
			// row is tapped.
			HomePage.instance.exitApplication();
			break;
		default:
			break;
		}
	}

	/**
	 * 获得最新用户信息
	 */
	class GetUserInfo extends AsyncTask<String, String, UserBean> {
		@Override
		protected UserBean doInBackground(String... params) {
			// The token is AES-encrypted before it is sent. This runs off the main thread, so no
			// views are touched until onPostExecute.
			return GetData.getInstance().getUserInfo(
					AES.getInstance().encrypt(ApplicationHelper.getToken(true)), true);
		}

		@Override
		protected void onPostExecute(UserBean result) {
			// getUserInfo has saved the answer, so displayUserInfo reads it back.
			if (result != null)
				displayUserInfo();
		}
	}

	/**
	 * 获取未读消息数量
	 */
	class GetUnReadCount extends AsyncTask<String, String, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			return GetData.getInstance().getMessageNoReadCount(
					AES.getInstance().encrypt(ApplicationHelper.getToken(true)));
		}

		@Override
		protected void onPostExecute(Integer result) {
			// This runs on the main thread, so the shared count and the badge view can be updated
			// directly. The count stays in the static field, where signOut and other screens read
			// and write it.
			messageNumber = result;
			setMessageNumber();
		}
	}
}
