/*
 * Shows a web page from the link passed in the launching intent and lets the user share or copy
 * that link. onCreate reads the title and link into an InviteBean, loads the link in the WebView
 * and builds a full-screen share popup whose four entries each call share with a different
 * platform name. The share button or the menu key opens and closes the popup. The back key closes
 * the popup first and only then steps through web history. share fills a OnekeyShare dialog from
 * the bean's link and message.
 */
package com.lanvavio.clsp.newactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.InviteBean;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 点击链接进入该页面，可以查看链接内容，并且可以通过该界面将内容分享出去
 * 
 */
public class BrwShareActivity extends BaseActivity {
	/**
	 * Assigned in findViews; onCreate dereferences it right after baseInit, so findViews must have
	 * run by then.
	 */
	WebView webview;
	ImageButton share;
	ImageButton copy;
	/**
	 * Created in initPopupWindow; onKeyDown and the share button both read it, so it must exist
	 * before any key or click arrives.
	 */
	PopupWindow pop;
	View view;
	LinearLayout qq;
	LinearLayout weibo;
	LinearLayout wechat;
	LinearLayout moments;
	/**
	 * Set in setupViews and hidden by the chrome client once page progress reaches 100.
	 */
	public ProgressBar loading;
	/**
	 * Fallback title, replaced by the intent's title when that title is non-empty.
	 */
	String titleString = "活动详情";

	private InviteBean bean = new InviteBean();
	
	/**
	 * Starts page tracking under the same page name that onPause ends, so the two names must stay
	 * identical.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动详情");
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动详情");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_brw_share, titleString, true);
		ShareSDK.initSDK(this);
		Intent i = getIntent();
		bean.setMsg(i.getStringExtra("activityNewsTitle"));
		bean.setShareURL(i.getStringExtra("activityNewsLink"));
		// The share text is the title followed directly by the link, with no separator between
		// them.
		bean.setShareMsg(i.getStringExtra("activityNewsTitle")
				+ i.getStringExtra("activityNewsLink"));

		if (!ApplicationHelper.isEmpty(bean.getMsg())) {
			titleString = bean.getMsg();
		}
		tvTitle.setText(titleString);
		webview.loadUrl(bean.getShareURL());
		// initPopupWindow must run before setupViews, which looks up the popup's child views
		// inside view.
		initPopupWindow();
		setupViews();
		webview.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					// Taking focus on press and release lets the page receive key input; returning
					// false leaves the touch for the WebView's own handling.
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		btnRight2.setText("更多活动");
		btnRight2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent inten = new Intent();
				inten.setClass(context, HomePage.class);
				inten.putExtra("do", "events");
				startActivity(inten);

			}
		});
		// The "more" button shows unless the caller explicitly passes needMore as false.
		if (getIntent().getBooleanExtra("needMore", true)) {
			btnRight2.setVisibility(View.VISIBLE);
		} else {
			btnRight2.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is tried in order: close the popup, then step back in page history, then destroy
		// the WebView and close the screen. Menu toggles the popup, and any other key returns
		// false so default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && pop.isShowing()) {
			pop.dismiss();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !webview.canGoBack()) {
			webview.removeAllViews();
			webview.destroy();
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!pop.isShowing())
				pop.showAtLocation(webview, Gravity.BOTTOM, 0, 0);
			else
				pop.dismiss();
		} else {
			return false;
		}
		return true;
	}

	private void initPopupWindow() {
		view = getLayoutInflater().inflate(R.layout.plug_share, null);
		// The popup fills the screen, so tapping the convertView backdrop is the way to close it.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setOutsideTouchable(false);
	}

	private void setupViews() {
		qq = (LinearLayout) view.findViewById(R.id.share_qq);
		weibo = (LinearLayout) view.findViewById(R.id.share_weibo);
		wechat = (LinearLayout) view.findViewById(R.id.share_wechat);
		moments = (LinearLayout) view.findViewById(R.id.share_wechatMoments);
		view.findViewById(R.id.convertView).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						if (pop.isShowing())
							pop.dismiss();

					}
				});
		// Looked up in the activity layout, not in the popup view like the entries above.
		loading = (ProgressBar) findViewById(R.id.brwshare_loading);
		qq.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Text for this platform is capped at 40 characters: a 55-character message is cut
				// to its first 40, while a 30-character one is sent whole.
				int end = 40;
				if (bean.getShareMsg().length() < 40)
					end = bean.getShareMsg().length();

				share("车旦生活", bean.getShareMsg().substring(0, end), null,
						SharePlatform.QQ_2);
			}
		});

		weibo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				share("车旦生活", bean.getShareMsg(), null,
						SharePlatform.WEIBO);
			}
		});

		wechat.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				share("车旦生活", bean.getShareMsg(), null,
						SharePlatform.WECHAT);
			}
		});

		moments.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				share("车旦生活", bean.getShareMsg(), null,
						SharePlatform.WECHAT_MOMENTS);
			}
		});
	}

	/**
	 * 绑定界面控件事件
	 */
	public void findViews() {

		webview = (WebView) findViewById(R.id.brwshare_wv_browser);
		webview.setWebViewClient(new MyWebviewCient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);

		// The spinner shows during any load and hides only at exactly 100 percent.
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100)
					loading.setVisibility(View.GONE);
				else
					loading.setVisibility(View.VISIBLE);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

			}

		});

		share = (ImageButton) findViewById(R.id.brwshare_ib_share);

		copy = (ImageButton) findViewById(R.id.brwshare_ib_copy);

		share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!pop.isShowing())
					pop.showAtLocation(webview, Gravity.BOTTOM, 0, 0);
				else
					pop.dismiss();
			}
		});

		copy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the original link from the intent, not the page currently shown after any
				// in-page navigation.
				cm.setText(bean.getShareURL());
				ToastUtil.showToast(BrwShareActivity.this, "已复制链接");
			}
		});
	}

	/**
	 * 使用sharesdk完成分享
	 * 
	 * @param titleString
	 *            标题
	 * @param textString
	 *            字符串分享内容
	 * @param photopath
	 *            图片路径
	 * @param platform
	 *            选择的分享平台
	 */
	public void share(String titleString, String textString, String photopath,
			String platform) {
		// A fresh dialog is built on every call, so no settings carry over from one share to the
		// next.
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(titleString);
		oks.setText(textString);
		if (photopath != null) {
			oks.setImagePath(photopath);
		}
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setSilent(false);
		// The title link is always the shared URL. WECHAT and WECHAT_MOMENTS also get it as the
		// content URL, and WECHAT_MOMENTS replaces the title with the message text, so the title
		// passed in is not shown there.
		oks.setTitleUrl(bean.getShareURL());
		if (platform.equals(SharePlatform.WECHAT_MOMENTS)) {
			oks.setUrl(bean.getShareURL());
			oks.setTitle(textString);
		}
		if (platform.equals(SharePlatform.WECHAT))
			oks.setUrl(bean.getShareURL());
		oks.setImageUrl("http://assets.example/images/logo.png");

		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// Adds an extra entry to the dialog using the launcher icon and the app name; tapping it
		// only shows a toast with the SDK version.
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.sharesdk_unchecked);
		String label = getResources().getString(R.string.app_name);
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				String text = "Customer Logo -- ShareSDK "
						+ ShareSDK.getSDKVersionName();
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		};
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);
		oks.show(context);
	}

	/**
	 * 在webview内部打开所有链接
	 */
	class MyWebviewCient extends WebViewClient {

		@SuppressLint("NewApi")
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Loading every link in this same WebView keeps navigation inside the screen and builds
		 * the history that the back key walks.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	/**
	 * Maps the names passed to share onto the platform names the share library expects.
	 */
	static class SharePlatform {
		public static final String WEIBO = SinaWeibo.NAME;
		public static final String WECHAT_MOMENTS = WechatMoments.NAME;// 朋友圈
		public static final String WECHAT = Wechat.NAME;
		public static final String QQ_2 = QQ.NAME;
	}

}
