/*
 * Checks the server for a newer app build and offers to open its download link. onCreate loads the
 * local versionCode from resources and starts AsyncCheck, whose result lands in the static haveNew
 * flag. That flag decides whether the refresh button opens the download prompt or runs the check
 * again, and a marker image is shown only while an update is available.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.NetworkHelper;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RefreshActivity extends Activity {
	private ImageView circle;
	/**
	 * Static, so the last check's outcome carries over to later instances of this screen.
	 */
	private static boolean haveNew = false;
	/**
	 * Filled by AsyncCheck from the server reply before the version comparison, even when no newer
	 * build exists.
	 */
	private String downUrl = "";
	private static String versionCode = "";
	private static String versionName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh);
		SysNotMainApplication.getInstance().addActivity(this);
		((TitleWithBack) findViewById(R.id.layout_title)).init(this,
				getString(R.string.refresh_title));
		// The local build number, compared as an integer against the server's interiorVersion.
		versionCode = getString(R.string.versionCode);
		versionName = getString(R.string.versionName);
		circle = (ImageView) findViewById(R.id.refresh_circle);
		checkRefresh();
		findViewById(R.id.btn_refresh).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Once an update has been found, the button goes straight to the download
						// prompt instead of checking again.
						if (haveNew)
							getNewApp();
						else
							checkRefresh();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("检查更新"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("检查更新");
		MobclickAgent.onPause(this);
	}

	public void checkRefresh() {
		CircleDialog.getInstance().showDialog(this, "正在检查更新，请稍候...", true);
		new AsyncCheck().execute();
	}

	public void getNewApp() {
		ClspDialog.getInstance().show(this, "即将下载新版本",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						// Opens downUrl with ACTION_VIEW, leaving the download to whatever app
						// handles the link.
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

		@Override
		protected Boolean doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The token is AES-encrypted and sent as the "security" parameter.
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));
			try {
				JSONObject json = NetworkHelper.getJson("version", nvps);
				if (AnalyzeJson.justCode(json)) {
					// Only the first entry of the "data" array is read.
					JSONObject jb = json.optJSONArray("data").getJSONObject(0);
					String code = jb.optString("interiorVersion");
					jb.optString("version");
					downUrl = jb.optString("downloadURL");
					// Integer comparison: a server code of "12" against a local "10" returns true,
					// while an equal or lower code returns false.
					if (Integer.parseInt(code) > Integer
							.parseInt(versionCode)) {
						return true;
					} else
						return false;
				} else
					return false;
			} catch (Exception e) {
				// Any failure, such as a missing data array or a non-numeric code, is reported as
				// no update.
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			CircleDialog.getInstance().dismiss();
			// Stored before the UI branch so the button's next tap follows this result.
			haveNew = result;
			if (result) {
				circle.setVisibility(View.VISIBLE);
				getNewApp();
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
