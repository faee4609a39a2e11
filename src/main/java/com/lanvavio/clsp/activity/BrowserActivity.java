/*
 * Shows a web page in a WebView, either by loading the intent's URL directly or, when the isCheck
 * extra is true, by fetching the page's HTML with a background POST, making every image fit the
 * page width and loading the edited source. onCreate runs baseInit, findViews and init before
 * either loader; a title passed in the intent replaces the page's own title. Back steps through
 * WebView history before closing the screen.
 */
package com.lanvavio.clsp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 网页视图，显示网页内容
 */
public class BrowserActivity extends BaseActivity{
	
	/**页面*/
	public WebView browser;
	/**进度条*/
	public ProgressBar loading;
	/**
	 * Both come from the intent; onReceivedTitle uses the page title only when title is empty.
	 */
	private String title, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.baseInit(R.layout.activity_browser, "网页", true);
		this.findViews();
		this.init();
		if(getIntent().getBooleanExtra("isCheck", false))
			//加载HTML源码
			setHtmlByIntentUrl();
		else 
			//加载网址
			setUrlByIntent();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("浏览器页面（多为第三方服务，如e代驾）");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("浏览器页面（多为第三方服务，如e代驾）"); 
	    MobclickAgent.onPause(this);
	}
	
	@SuppressLint("InflateParams")
	public void findViews() {
		browser = (WebView) this.findViewById(R.id.jhrz_browser);
		loading = (ProgressBar) this.findViewById(R.id.loading);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void init() {
		browser.setWebViewClient(new MyWebviewCient());
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setDomStorageEnabled(true);
		browser.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress bar stays visible until loading reaches 100.
				if (newProgress == 100) {
					loading.setVisibility(View.GONE);
				} else {
					loading.setVisibility(View.VISIBLE);
				}
			}

			public void onReceivedTitle(WebView view, String t) {
				super.onReceivedTitle(view, t);
				if (ApplicationHelper.isEmpty(title))
					baseTitle().setText(t);
			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 网页加载 */
	class MyWebviewCient extends WebViewClient {
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same WebView; returning true tells the WebView the app has
			// handled it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	/**url加载网页*/
	public void setUrlByIntent() {
		Intent intent = this.getIntent();
		url = intent.getStringExtra("URL");
		title = intent.getStringExtra("title");
		if (!ApplicationHelper.isEmpty(title))
			baseTitle().setText(title);
		browser.loadUrl(url);
	}
	
	/**加载源码，进行排版处理*/
	public void setHtmlByIntentUrl() {
		Intent intent = this.getIntent();
		url = intent.getStringExtra("URL");
		title = intent.getStringExtra("title");
		if (!ApplicationHelper.isEmpty(title))
			baseTitle().setText(title);
		new GetHtml().execute(url);
	}
	
	//异步加载网页源码
	class GetHtml extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays null when fetching throws, which makes onPostExecute show a toast and close
			// the screen.
			String html = null;
			try {
				html = getHtml(params[0]);
			} catch (Exception e) {
			}
			return html;
		}

		@Override
		protected void onPostExecute(String result) {
			if(ApplicationHelper.isEmpty(result)){
				ToastUtil.showToast(context, "界面加载失败");
				instance.finish();
			}else{
				//图片宽度适配页面
				String html = result.replaceAll("<img", "<img width=\"100%\" height=\"auto\"");
				browser.loadDataWithBaseURL("fake://not/needed", html, "text/html", "utf-8", "");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes one page back when there is history; otherwise the screen finishes and the key
		// still passes to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (browser.canGoBack()) {
				browser.goBack();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**获取网页源码*/
	public String getHtml(String url) throws Exception {
		HttpClient hc = new DefaultHttpClient();
		ClientConnectionManager mgr = hc.getConnectionManager();
		HttpParams params = hc.getParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		// A second client is built on a thread-safe connection manager, reusing the first client's
		// scheme registry and the params with 10-second connect and read timeouts.
		hc = new DefaultHttpClient(new ThreadSafeClientConnManager(params,mgr.getSchemeRegistry()), params);
		// The address passes through NetworkHelper.url before the request is made.
		HttpPost postMethod = new HttpPost(new URI(NetworkHelper.url(url)));
		postMethod.setHeader("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The POST carries an empty form body.
		postMethod.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));

		String html = null;
		HttpResponse res = hc.execute(postMethod);
		// Only a 404 counts as failure; the body of any other status is returned as HTML.
		if (res.getStatusLine().getStatusCode() != 404) {
			HttpEntity entity = res.getEntity();
			if (entity != null) {
				html = EntityUtils.toString(entity, "UTF-8");// 转成string
			}
		}
		return html;
	}
}
