/*
 * Sends the user's feedback text to the "user/feedback" endpoint along with an AES-encrypted
 * token. The submit button rejects empty text, then shows a progress dialog and starts FeedBack.
 * The task yields true only when justCode accepts the response, and false on any exception. Its
 * onPostExecute does nothing once the activity is destroyed; otherwise it confirms or offers a
 * retry with a new task.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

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

public class FeedbackActivity extends Activity {

	private EditText feedback;

	/**
	 * Cleared in onDestroy and checked in onPostExecute, so a late result does not touch dialogs
	 * for a destroyed activity.
	 */
	private boolean isRun = true;

	private static final String url = "user/feedback";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		SysNotMainApplication.getInstance().addActivity(this);

		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "意见反馈");

		findViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("意见反馈");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈");
		MobclickAgent.onPause(this);
	}

	private void findViews() {
		feedback = (EditText) findViewById(R.id.feedback);
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only zero-length text is rejected; text of spaces alone is sent.
				if (feedback.getText().toString().length() == 0)
					ClspAlert.getInstance().show(FeedbackActivity.this,
							"请输入您的意见");
				else {
					CircleDialog.getInstance().showDialog(
							FeedbackActivity.this, "正在提交您的宝贵意见", true);
					new FeedBack().execute();
				}
			}
		});
	}

	class FeedBack extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The text is read when the task runs, so a retry sends whatever the field holds at
			// that moment.
			nvps.add(new BasicNameValuePair("feedBack", feedback.getText()
					.toString()));
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));
			try {
				JSONObject response = NetworkHelper.getJson(url, nvps);
				// A null or failing response is turned into false, either by justCode or by the
				// catch below.
				return AnalyzeJson.justCode(response);
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				if (result)
					ClspAlert.getInstance().show(FeedbackActivity.this,
							"您的意见已提交，我们会认真对待并处理");
				else {
					ClspDialog.getInstance().show(FeedbackActivity.this,
							"意见提交失败，是否重试?", new OnClickListener() {
								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									CircleDialog.getInstance().showDialog(
											FeedbackActivity.this, "正在提交您的宝贵意见",
											true);
									// Each retry uses a new task, since one AsyncTask instance can
									// execute only once.
									new FeedBack().execute();
								}
							});
				}
			}
		}
	}
}
