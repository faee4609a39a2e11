/*
 * Shows the invite code passed in the starting Intent, fetches the current promotion text and
 * share content in the background, then wires four share buttons. onCreate shows a progress dialog
 * and starts GetInfo. Its onPostExecute either offers a retry-or-close dialog on failure, or
 * stores the result in bean and calls init, so bean is set before any share button works. Each
 * button calls share with a platform name, and share builds a ShareSDK OnekeyShare panel from
 * bean's message and URL. isRun is cleared in onDestroy so that a result arriving afterwards is
 * ignored.
 */
package com.lanvavio.clsp;

import android.app.Activity;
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

import com.lanvavio.clsp.bean.InviteBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class InviteCodeActivity extends Activity implements PlatformActionListener {

	private TextView tText;
	private TextView tCode;
	/**
	 * Set to the current instance in onCreate; the dialogs, toasts and share panel all use it.
	 */
	private static Context context;
	/**
	 * Cleared in onDestroy and checked first in GetInfo.onPostExecute.
	 */
	private boolean isRun = true;

	/**
	 * Null until the first successful fetch; init and share both dereference it.
	 */
	private InviteBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_code);
		context = this;
		findViews();
		// Only the success path of GetInfo.onPostExecute dismisses this dialog.
		CircleDialog.getInstance().showDialog(context, "正在获取最新优惠信息", true);
		new GetInfo().execute();
		// Runs before any share button is wired, because init is called later from onPostExecute.
		ShareSDK.initSDK(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优惠码界面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠码界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	/**
	 * 获取组件
	 */
	private void findViews() {
		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "邀请码");
		tText = (TextView) findViewById(R.id.text);
		tCode = (TextView) findViewById(R.id.code);
		Intent intent = getIntent();
		// Reads the "invite" extra; if it is absent the result is null and the TextView shows
		// empty text.
		String code = intent.getStringExtra("invite");
		tCode.setText(code);
	}

	/**
	 * 初始化
	 */
	private void init() {
		tText.setText(bean.getMsg());

		findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The QQ text is cut to at most 40 characters: a 55-character message sends its
				// first 40, a 30-character one is sent whole, and substring stays in range either
				// way.
				int end = 40;
				if (bean.getShareMsg().length() < 40) {
					end = bean.getShareMsg().length();
				}
				share("乐享驿站", bean.getShareMsg().substring(0, end), null, SharePlatform.QQ_2);
			}
		});
		findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share("乐享驿站", bean.getShareMsg(), null, SharePlatform.WEIBO);
			}
		});
		findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share("乐享驿站", bean.getShareMsg(), null, SharePlatform.WECHAT);
			}
		});
		findViewById(R.id.share_wechatMoments).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share("乐享驿站", bean.getShareMsg(), null, SharePlatform.WECHAT_MOMENTS);
			}
		});
	}

	static class SharePlatform {

		/**
		 * Each constant holds a ShareSDK platform NAME value, which share compares with equals.
		 */
		public static final String WEIBO = SinaWeibo.NAME;
		public static final String WECHAT_MOMENTS = WechatMoments.NAME;
		public static final String WECHAT = Wechat.NAME;
		public static final String QQ_2 = QQ.NAME;
	}

	public void share(String title, String text, String photopath, String platform) {
		OnekeyShare oks = new OnekeyShare();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(text);
		// All four buttons pass null here, so no local image is attached.
		if (photopath != null) {
			oks.setImagePath(photopath);// 确保SDcard下面存在此张图片
		}
		if (platform != null) {
			// With a platform given, the chooser is skipped and the share goes straight to that
			// platform.
			oks.setPlatform(platform);// 隐藏分享面板页 直接分享到指定的平台
		}

		oks.setSilent(false);
		oks.setTitleUrl(bean.getShareURL());

		// 分享到朋友圈后 点击返回按钮跳转到分享页面，设置分享连接即可跳转到指定页面
		if (platform.equals(SharePlatform.WECHAT_MOMENTS)) {
			oks.setUrl(bean.getShareURL());// 设置微信点击进入后的界面 微信好友和朋友圈一样
			oks.setTitle(text);// 设置分享微信
		}

		if (platform.equals(SharePlatform.WECHAT)) {
			oks.setUrl(bean.getShareURL());// 设置微信点击进入后的界面 微信好友和朋友圈一样
		}

		oks.setImageUrl("http://img.share.example/images/share_logo.png");

		// 如果是使用单点登录山则第三方只能用web页面的分享。
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		// 在九宫格设置自定义的图标
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.sharesdk_unchecked);
		String label = getResources().getString(R.string.app_name);
		// Tapping the custom logo in the panel just shows a toast with the ShareSDK version.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				String text = "Customer Logo -- ShareSDK " + ShareSDK.getSDKVersionName();
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		};
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);

		oks.show(context);
	}

	/**
	 * Turns a Platform action code into its constant name for the toast in handleMessage; unknown
	 * codes give "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case Platform.ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case Platform.ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

	public void onCancel(Platform platform, int action) {
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}

	public void onError(Platform platform, int action, Throwable t) {
	}

	/**
	 * msg.arg1 picks the outcome (1 completed, 2 error, 3 canceled), arg2 is the action and obj
	 * the Platform. Any other arg1 leaves just the action name as the toast text.
	 */
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			// 成功
			text = plat.getName() + " completed at " + text;
		}
			break;
		case 2: {
			// 失败
			text = plat.getName() + " caught error at " + text;
		}
			break;
		case 3: {
			// 取消
			text = plat.getName() + " canceled at " + text;
		}
			break;
		}

		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * 异步任务，获取邀请码信息
	 */
	class GetInfo extends AsyncTask<String, String, InviteBean> {

		@Override
		protected InviteBean doInBackground(String... params) {
			// 获取邀请码信息
			return GetData.getInstance().getInviteInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)));

		}

		@Override
		public void onPostExecute(InviteBean result) {
			// Drops the result once the activity has been destroyed, so no dialog opens on a dead
			// window.
			if (!isRun) {
				return;
			}
			if (result == null) {
				// Retry closes this dialog, shows the progress dialog again and starts a fresh
				// GetInfo; cancel closes the screen.
				ClspDialog.getInstance().show(context, "获取最新优惠信息失败，是否重试?", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ClspDialog.getInstance().dismiss();
						CircleDialog.getInstance().showDialog(context, "正在获取最新优惠信息", true);
						new GetInfo().execute();
					}
				});
				ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ClspDialog.getInstance().dismiss();
						finish();
					}
				});
			} else {
				CircleDialog.getInstance().dismiss();
				// bean must be assigned before init, which reads it straight away.
				bean = result;
				init();
			}

		}
	}
}
