/*
 * Checks the server for a newer app build and offers the download. findViews reads the local
 * version strings and starts the first check. AsyncCheck then queries the "version" endpoint and
 * fills the online version, changelog, forced flag and download URL. onPostExecute either shows
 * the update dialog or reports that the app is current. The button reuses the last result: it
 * opens the dialog again when an update is known, otherwise it checks again.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspDialogRefresh;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查更新
 *
 */
public class RefreshActivity extends BaseActivity {

	/**
	 * Static, so a found update stays known across new instances of this screen and the button can
	 * reopen the dialog without asking the server.
	 */
	private static boolean haveNew = false;
	/**
	 * Local internal build number read from resources; it is compared as an integer against the
	 * server's "interiorVersion".
	 */
	private static String versionCode = "";
	private static String versionName = "";
	private ImageView circle;
	private String messageOnline = null;
	private String versionCodeOnline = null;
	/**
	 * Set from the server's "forced" field and handed to the update dialog each time it is shown.
	 */
	private boolean isMust = false;
	private String downUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_refresh, getString(R.string.refresh_title), true);
	}

	@Override
	public void findViews() {
		// The version strings must be loaded before checkRefresh, because the background
		// comparison parses versionCode.
		versionCode = getString(R.string.versionCode);
		versionName = getString(R.string.versionName);
		circle = (ImageView) findViewById(R.id.refresh_circle);
		checkRefresh();
		findViewById(R.id.btn_refresh).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (haveNew) {
							getNewApp(versionCodeOnline, messageOnline);
						} else {
							checkRefresh();
						}
					}
				});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("检查更新"); //统计页面
		MobclickAgent.onResume(this); //统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("检查更新");
		MobclickAgent.onPause(this);
	}

	public void checkRefresh() {
		CircleDialog.getInstance().showDialog(this, "正在检查更新，请稍候...", true);
		new AsyncCheck().execute();
	}

	/**
	 * The dialog's confirm button opens downUrl through an ACTION_VIEW intent, leaving the
	 * download to whatever app handles that URL.
	 */
	public void getNewApp(String versionCode, String message) {
		ClspDialogRefresh.getInstance().show(this, versionCode, message,isMust,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ClspDialog.getInstance().dismiss();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(downUrl));
						startActivity(i);
					}
				});
	}

	public void notNewApp() {
		ClspAlert.getInstance().show(this, "已是最新版本");
	}

	class AsyncCheck extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Returns true when the server build is newer and false when it is not or the response
		 * code check fails. It returns null on any exception, including a missing "data" or "log"
		 * array or a non-numeric version. The fields are written here on the worker thread and
		 * read in onPostExecute.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The request carries one "security" parameter, the AES-encrypted token from
			// ApplicationHelper.
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));
			try {
				JSONObject json = NetworkHelper.getJson("version", nvps);
				if (AnalyzeJson.justCode(json)) {
					JSONObject jb = json.optJSONArray("data").getJSONObject(0);
					String code = jb.optString("interiorVersion");
					versionCodeOnline = jb.optString("version");
					downUrl = jb.optString("downloadURL");
					StringBuilder sb = new StringBuilder();
					JSONArray logs = jb.optJSONArray("log");
					// Numbers each changelog line and joins them with newlines, with no trailing
					// newline. Two entries "a" and "b" give "1、a\n2、b".
					for (int i = 0; i < logs.length(); i++) {
						sb.append((i + 1) + "、");
						sb.append(logs.optString(i));
						if (i != logs.length() - 1) {
							sb.append("\n");
						}
					}
					messageOnline = sb.toString();
					if("1".equals( jb.optString("forced"))){

					isMust=true;
					}else{
						isMust=false;
					}
					// Compares the builds as integers. For example, online "12" against local "11"
					// gives true, and equal builds give false.
					return Integer.parseInt(code) > Integer.parseInt(versionCode) ? true
							: false;
				}
			} catch (Exception e) {
				return null;

			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			CircleDialog.getInstance().dismiss();
			// Null is the failure case from doInBackground; haveNew and the indicator keep their
			// previous state, so the button behaves as before.
			if (result == null) {
				ClspAlert.getInstance().show(RefreshActivity.this, "检查更新失败，请稍后重试");
				return;
			}
			// The indicator circle is shown only while an update is available, and haveNew decides
			// what the next button press does.
			haveNew = result;
			if (result) {
				circle.setVisibility(View.VISIBLE);
				getNewApp(versionCodeOnline, messageOnline);
			} else {
				circle.setVisibility(View.GONE);
				notNewApp();
			}
		}

		@Override
		protected void onCancelled() {

		}
	}
}
