/*
 * Shows the user's invite code and lets them share an invitation through ShareSDK's one-key share
 * to four social platforms. The code comes from the launching intent's "invite" extra. onCreate
 * shows a progress dialog and starts GetInfo, which fetches an InviteBean using the AES-encrypted
 * token. A null result opens a retry dialog whose cancel button closes the screen. A non-null
 * result is stored in bean, and init then fills the message and gives the share buttons their
 * handlers. share builds each request from bean's text and link and adds link fields for the two
 * WeChat targets.
 */
package com.lanvavio.clsp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.InviteBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class InviteCodeActivity extends BaseActivity implements PlatformActionListener {

	/**
	 * Set to the current activity in onCreate and used by the dialogs, the share dialog and the
	 * toasts; being static, it holds the most recently created instance.
	 */
	private static Context context;

	private boolean isRun = true;

	private TextView tText; // 文本
	private TextView tCode; // 邀请码

	/**
	 * Null until GetInfo succeeds; init, share and the share button handlers all read it, so none
	 * of them may run before that.
	 */
	private InviteBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.baseInit(R.layout.activity_invite_code, "邀请码", true);

		// Must be assigned before the progress dialog below is shown with it.
		context = this;

		CircleDialog.getInstance().showDialog(context, "正在获取最新优惠信息", true);
		new GetInfo().execute();

		ShareSDK.initSDK(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("优惠码界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("优惠码界面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	@Override
	public void findViews() {
		tText = (TextView) findViewById(R.id.text);
		tCode = (TextView) findViewById(R.id.code);

		Intent intent = getIntent();
		tCode.setText(intent.getStringExtra("invite"));
	}

	class GetInfo extends AsyncTask<String, String, InviteBean> {

		@Override
		protected InviteBean doInBackground(String... arg0) {
			// Whatever getInviteInfo returns is passed on; onPostExecute treats null as failure.
			return GetData.getInstance().getInviteInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)));
		}

		@Override
		public void onPostExecute(InviteBean result) {
			if (isRun) {
				if (result == null) {
					// Retry starts a new GetInfo, since an AsyncTask runs only once.
					ClspDialog.getInstance().show(context, "获取最新优惠信息失败，是否重试?", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ClspDialog.getInstance().dismiss();
							CircleDialog.getInstance().showDialog(context, "正在获取最新优惠信息", true);
							new GetInfo().execute();
						}
					});

					// The cancel handler is set after show and replaces the dialog's default
					// cancel with dismiss plus finish, leaving the screen.
					ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ClspDialog.getInstance().dismiss();
							finish();
						}
					});
				} else {
					CircleDialog.getInstance().dismiss();

					bean = result;

					init();
				}
			}
		}
	}

	private void init() {
		tText.setText(bean.getMsg());

		findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// QQ gets at most the first 40 characters: a 100-character message is cut to 40,
				// and a 25-character one sets len to 25 and is sent whole, so substring never runs
				// past the end.
				int len = 40;
				if (bean.getShareMsg().length() < 40) {
					len = bean.getShareMsg().length();
				}

				// Photo path is null here, so no local image is attached and only the image URL
				// set inside share is used.
				share("车旦生活", bean.getShareMsg().substring(0, len), null, SharePlatform.QQ_2);
			}
		});

		findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share("车旦生活", bean.getShareMsg(), null, SharePlatform.WEIBO);
			}
		});

		findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share("车旦生活", bean.getShareMsg(), null, SharePlatform.WECHAT);
			}
		});

		findViewById(R.id.share_wechatMoments).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share("车旦生活", bean.getShareMsg(), null, SharePlatform.WECHAT_MOMENTS);
			}
		});
	}

	/**
	 * 通过一键分享将内容分享到指定平台
	 */
	public void share(String title, String text, String photopath, String platname) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setText(text);
		if (photopath != null) {
			oks.setImagePath(photopath);
		}
		if (platname != null) {
			oks.setPlatform(platname);
		}
		oks.setSilent(false);
		// The share link from bean is set as the title link for every platform.
		oks.setTitleUrl(bean.getShareURL());

		// 微信好友和朋友圈需要单独设置链接，朋友圈以分享文本作为标题
		if (platname.equals(SharePlatform.WECHAT_MOMENTS)) {
			oks.setUrl(bean.getShareURL());
			oks.setTitle(text);
		}
		if (platname.equals(SharePlatform.WECHAT)) {
			oks.setUrl(bean.getShareURL());
		}
		oks.setImageUrl("http://weixin.appsite.example/images/share_logo.png");
		oks.setDialogMode();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 自定义分享图标
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.sharesdk_unchecked);
		String label = getResources().getString(R.string.app_name);
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				String text = "Customer Logo -- ShareSDK " + ShareSDK.getSDKVersionName();
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		};
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);
		// 启动分享
		oks.show(context);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

	/**
	 * Maps ShareSDK action codes to readable names; any code not listed gives "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 9:
			return "ACTION_SHARE";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		default:
			return "UNKNOWN";
		}
	}

	/**
	 * Builds a toast from msg: obj holds the platform, arg2 the action code, and arg1 picks
	 * completed (1), error (2) or canceled (3). Any other arg1 shows only the action name. It
	 * returns false.
	 */
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: // 成功
		{
			text = plat.getName() + " completed at " + text;
		}
			break;
		case 2: // 失败
		{
			text = plat.getName() + " caught error at " + text;
		}
			break;
		case 3: // 取消
		{
			text = plat.getName() + " canceled at " + text;
		}
			break;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

		return false;
	}

	// 分享平台名称
	static class SharePlatform {
		/**
		 * Platform names taken from the ShareSDK platform classes; share compares its platname
		 * argument against these with equals.
		 */
		public static final String WEIBO = SinaWeibo.NAME;
		public static final String WECHAT_MOMENTS = WechatMoments.NAME;
		public static final String WECHAT = Wechat.NAME;
		public static final String QQ_2 = QQ.NAME;
	}

}
